/*
 * Builds a config upload whose body is {requestApi, responseApi, data:{config:[object]}} around
 * one caller-supplied JSON object. Its headers add the device and customer ids to those from
 * ApiRequest. The inner payload is built once in the constructor, while the outer envelope is
 * rebuilt on each getJsonBody call.
 */
package de.i42.mdm.notfallapp.core.api;

import de.i42.libapi.ApiRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigRequest extends ApiRequest {
  JSONObject jsonObject;
  String headerDeviceId;
  String headerCustomerId;
  String url;

  public ConfigRequest(String deviceId, String customerId, String url, JSONObject jsonObject) {
    this.headerCustomerId = customerId;
    this.headerDeviceId = deviceId;
    this.url = url;
    this.jsonObject = buildPayload(jsonObject);
  }

  @Override
  public String getUrlString() {
    return url;
  }

  @Override
  public String getJsonBody() {
    // This local shadows the field of the same name; this.jsonObject below is the prebuilt
    // payload.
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
    Map<String, String> headers = super.getHeaders();

    // The ids are added to whatever map super.getHeaders returned, under the two custom header
    // names.
    headers.put("X-i42Device", headerDeviceId);
    headers.put("X-i42Customer", headerCustomerId);

    return headers;
  }

  /**
   * Wraps the single object in a one-element array, so {a:1} becomes {config:[{a:1}]}.
   */
  private JSONObject buildPayload(JSONObject jsonObject) {
    JSONArray configArray = new JSONArray();
    configArray.put(jsonObject);

    JSONObject payload = new JSONObject();
    try {
      payload.put("config", configArray);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return payload;
  }
}
