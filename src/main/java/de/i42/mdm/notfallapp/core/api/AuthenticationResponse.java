/*
 * Parses the authentication reply. It keeps the whole JSON object and copies the news URI,
 * emergency number and customer id into fields that Authenticator reads in its onFinish callback.
 * Each field stays null when its key is absent or getString throws.
 */
package de.i42.mdm.notfallapp.core.api;

import de.i42.libapi.ApiResponse;
import de.i42.libapi.ApiResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationResponse extends ApiResponse {
  String newsUrlString;
  String emergencyNumberString;
  String customerId;
  JSONObject responseObject;

  public AuthenticationResponse(ApiResponseListener listener) {
    super(listener);
  }

  public void handleResponse(JSONObject jsonObject) {
    responseObject = jsonObject;

    if (jsonObject.has("newsUri")) {
      try {
        this.newsUrlString = jsonObject.getString("newsUri");
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    if (jsonObject.has("emergencyNumber")) {
      try {
        this.emergencyNumberString = jsonObject.getString("emergencyNumber");
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    // Unlike the two optional keys above, customer is read without a has check, so a missing key
    // throws here, the trace is printed and customerId stays null.
    try {
      customerId = jsonObject.getString("customer");
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public void handleError(Exception e) {

  }

  public String getNewsUrlString() {
    return newsUrlString;
  }

  public String getEmergencyNumberString() {
    return emergencyNumberString;
  }

  public String getCustomerId() {
    return customerId;
  }

  public JSONObject getResponseObject() {
    return responseObject;
  }
}
