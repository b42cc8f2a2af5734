/*
 * Holds a fixed URL and JSON body for one authentication call and returns both unchanged from the
 * ApiRequest getters; Authenticator passes it to Api.execute.
 */
package de.i42.mdm.notfallapp.core.api;

import de.i42.libapi.ApiRequest;

public class AuthenticationRequest extends ApiRequest {
  private final String urlString;
  private final String jsonBody;

  public AuthenticationRequest(String urlString, String jsonBody) {
    this.urlString = urlString;
    this.jsonBody = jsonBody;
  }

  @Override
  public String getUrlString() {
    return this.urlString;
  }

  @Override
  public String getJsonBody() {
    return jsonBody;
  }
}
