/*
 * Concrete AuthenticatorConfiguration that adds nothing, so the base builds the request JSON from
 * the Config device id, the given method and the stored pin.
 */
package de.i42.mdm.notfallapp.core.authenticator;

import android.content.Context;

import de.i42.mdm.notfallapp.core.authenticator.definition.AuthenticatorConfiguration;
import de.i42.mdm.notfallapp.core.authenticator.definition.AuthenticatorMetod;
import de.i42.mdm.notfallapp.core.util.Config;

public class DefaultAuthenticatorConfiguration extends AuthenticatorConfiguration {
  public DefaultAuthenticatorConfiguration(Context context, Config config,
                                           AuthenticatorMetod metod) {
    super(context, config, metod);
  }
}
