/*
 * Concrete Authenticator that adds nothing, so the abstract base can be instantiated; the base
 * constructor throws IllegalArgumentException if the configuration, listener or context is null.
 */
package de.i42.mdm.notfallapp.core.authenticator;

import android.content.Context;

import de.i42.mdm.notfallapp.core.authenticator.definition.Authenticator;
import de.i42.mdm.notfallapp.core.authenticator.definition.AuthenticatorConfiguration;
import de.i42.mdm.notfallapp.core.authenticator.definition.AuthenticatorListener;

public class DefaultAuthenticator extends Authenticator {
  public DefaultAuthenticator(AuthenticatorConfiguration configuration,
                              AuthenticatorListener listener, Context context) {
    super(configuration, listener, context);
  }
}
