package de.i42.mdm.notfallapp.core.api;

import de.i42.libapi.ApiRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RingRequest extends ApiRequest {
  JSONObject jsonObject;
  String headerDeviceId;
  String headerCustomerId;
  String url;

  public RingRequest(String deviceId, String customerId, String url, double lat, double lon,
                     int checkinId, int emergencyId) {
    this.headerCustomerId = customerId;
    this.headerDeviceId = deviceId;
    this.url = url;
    // data becomes {"ring": {"latitude", "longitude", "checkinId", "emergencyId"}}.
    this.jsonObject = buildPayload(lat, lon, checkinId, emergencyId);
  }

  @Override
  public String getUrlString() {
    return url;
  }

  /**
   * The same envelope as ConfigRequest, rebuilt on each call. A failed put is only logged.
   */
  @Override
  public String getJsonBody() {
    JSONObject jsonObject = new JSONObject();

    try {
      jsonObject.put("requestApi", "1.0");
      jsonObject.put("responseApi", "0.0.0");
      jsonObject.put("data", this.jsonObject);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return jsonObject.toString();
  }

  @Override
  public Map<String, String> getHeaders() {
    // Extends the base class's header map with the device and customer IDs.
    Map<String, String> headers = super.getHeaders();

    headers.put("X-i42Device", headerDeviceId);
    headers.put("X-i42Customer", headerCustomerId);

    return headers;
  }

  private JSONObject buildPayload(double lat, double lon, int checkinId, int emergencyId) {
    JSONObject ring = new JSONObject();
    JSONObject payload = new JSONObject();
    try {
      ring.put("latitude", lat);
      ring.put("longitude", lon);
      ring.put("checkinId", checkinId);
      ring.put("emergencyId", emergencyId);
      payload.put("ring", ring);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return payload;
  }
}
