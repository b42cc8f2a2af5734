/*
 * Reads the optional apiTimestamp and reset keys from a reply into fields the caller queries
 * afterwards. A key that is absent or unreadable keeps its constructor default: -1 for the
 * timestamp and false for reset.
 */
package de.i42.mdm.notfallapp.core.api;

import de.i42.libapi.ApiResponse;
import de.i42.libapi.ApiResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RingResponse extends ApiResponse {
  boolean reset;
  long apiTimestamp;

  public RingResponse(ApiResponseListener listener) {
    super(listener);
    this.reset = false;
    // -1 marks that no timestamp has been received, since any parsed value replaces it.
    this.apiTimestamp = -1;
  }

  public void handleResponse(JSONObject responseObject) {
    if (responseObject.has("apiTimestamp")) {
      try {
        this.apiTimestamp = responseObject.getLong("apiTimestamp");
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    if (responseObject.has("reset")) {
      try {
        this.reset = responseObject.getBoolean("reset");
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  public void handleError(Exception error) {

  }

  public boolean isReseted() {
    return reset;
  }

  public long getApiTimestamp() {
    return apiTimestamp;
  }
}
