package de.i42.mdm.notfallapp.core.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ConfigRequest's URL, envelope and headers with a ring in place of the config.
 */
public class RingRequest extends ConfigRequest {

  public RingRequest(String deviceId, String customerId, String url, double lat, double lon,
                     int checkinId, int emergencyId) {
    super(deviceId, customerId, url, null);
    // data becomes {"ring": {"latitude", "longitude", "checkinId", "emergencyId"}}.
    this.jsonObject = buildPayload(lat, lon, checkinId, emergencyId);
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
