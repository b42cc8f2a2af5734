/*
 * Response type for config requests that hands its listener to ApiResponse and leaves both the
 * parsed reply and any error unused.
 */
package de.i42.mdm.notfallapp.core.api;

import de.i42.libapi.ApiResponse;
import de.i42.libapi.ApiResponseListener;

import org.json.JSONObject;

public class ConfigResponse extends ApiResponse {
  public ConfigResponse(ApiResponseListener listener) {
    super(listener);
  }

  @Override
  public void handleResponse(JSONObject jsonResponse) {

  }

  @Override
  public void handleError(Exception e) {

  }
}
