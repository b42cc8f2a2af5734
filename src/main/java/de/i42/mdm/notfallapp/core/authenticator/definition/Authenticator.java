/*
 * Runs one authentication round trip. authenticate serializes the configuration into an
 * AuthenticationRequest sent to the configured auth URL. The response callback stores the returned
 * customer id, news URI and emergency number in Preferences and then notifies the listener, while
 * failures go straight to onAuthenticationFail. The configuration, listener and context are fixed
 * at construction and shared by every call.
 */
package de.i42.mdm.notfallapp.core.authenticator.definition;

import android.content.Context;

import de.i42.libapi.Api;
import de.i42.libapi.ApiResponse;
import de.i42.libapi.ApiResponseListener;
import de.i42.mdm.notfallapp.core.api.AuthenticationRequest;
import de.i42.mdm.notfallapp.core.api.AuthenticationResponse;
import de.i42.mdm.notfallapp.core.util.Config;
import de.i42.mdm.notfallapp.core.util.GlobalConfig;
import de.i42.mdm.notfallapp.core.util.Preferences;

public abstract class Authenticator {
  private final AuthenticatorConfiguration configuration;
  private final AuthenticatorListener listener;
  private final Context context;

  protected  Authenticator(final AuthenticatorConfiguration configuration,
                           AuthenticatorListener listener, Context context) {
    if (configuration == null || listener == null || context == null) {
      throw new IllegalArgumentException(
        "AuthenticatorConfiguration, AuthenticatorListener and Context must be valid values.");
    }

    this.configuration = configuration;
    this.listener = listener;
    this.context = context;
  }

  public void authenticate() {
    final Config config = GlobalConfig.getInstance(context);
    String url = GlobalConfig.getInstance(context).getUrlAuth();

    new Api().execute(
      new AuthenticationRequest(url, configuration.toJSON().toString()),
      new AuthenticationResponse(new ApiResponseListener() {
        public void onFinish(ApiResponse response) {
          AuthenticationResponse authenticationResponse = (AuthenticationResponse) response;
          // Preferences
          String pinCode = Preferences.get(config.getPrefPinCodeId(), "", context);
          Preferences.set(config.getPrefPinCodeId(), pinCode, context);

          // These values can be null when the reply lacked them; they are passed to
          // Preferences.set as they are, before the listener runs, so the listener can read them.
          Preferences.set(config.getPrefCustomerId(), authenticationResponse.getCustomerId(), context);
          Preferences.set(config.getPrefNewsUri(), authenticationResponse.getNewsUrlString(), context);
          Preferences.set(config.getPrefPhone(), authenticationResponse.getEmergencyNumberString(), context);

          Authenticator.this.listener.onAuthenticationSuccess(authenticationResponse.getResponseObject());
        }

        public void onFail(Exception error) {
          Authenticator.this.listener.onAuthenticationFail(error);
        }
      })
    );
  }
}
