/*
 * Callback pair for Authenticator: success receives the full reply object and failure receives the
 * error.
 */
package de.i42.mdm.notfallapp.core.authenticator.definition;

import org.json.JSONObject;

public interface AuthenticatorListener {
  void onAuthenticationSuccess(JSONObject responseObject);
  void onAuthenticationFail(Exception error);
}
