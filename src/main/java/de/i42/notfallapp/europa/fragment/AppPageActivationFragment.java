/*
 * Supplies the app-specific pieces that the shared onboarding activation page asks for: the
 * registration key and register URL read from the AppConfig singleton, an authenticator built for
 * the customer-group method, and the step that leaves activation for the permission screen.
 */
package de.i42.notfallapp.europa.fragment;

import android.content.Context;
import android.content.Intent;

import de.i42.mdm.notfallapp.core.authenticator.DefaultAuthenticator;
import de.i42.mdm.notfallapp.core.authenticator.DefaultAuthenticatorConfiguration;
import de.i42.mdm.notfallapp.core.authenticator.definition.Authenticator;
import de.i42.mdm.notfallapp.core.authenticator.definition.AuthenticatorMetod;
import de.i42.mdm.notfallapp.core.util.GlobalConfig;
import de.i42.mdm.notfallapp.onboarding.fragment.PageActivationFragment;
import de.i42.notfallapp.europa.activity.PermissionMDMActivity;
import de.i42.notfallapp.europa.util.AppConfig;

/**
 * The type App page activation fragment.
 */
public class AppPageActivationFragment extends PageActivationFragment {

    @Override
    protected String getActivationKey() {
        // The first AppConfig call anywhere creates the singleton with the context given then, and
        // later calls reuse it.
        return AppConfig.getInstance(this.getActivity()).getRegisterKey();
    }

    @Override
    protected String getRegisterUrlString() {
        return AppConfig.getInstance(this.getActivity()).getUrlRegister();
    }

    @Override
    protected Authenticator getAuthenticator() {

        Context appContext = this.getContext();

        GlobalConfig globalConfig = GlobalConfig.getInstance(getContext());

        DefaultAuthenticatorConfiguration authenticatorConfiguration = new DefaultAuthenticatorConfiguration(this.getContext(), globalConfig, AuthenticatorMetod.CUSTOMER_GROUP);

        // A new authenticator is built on each call, and it receives this fragment as well as the
        // context.
        Authenticator authenticator = new DefaultAuthenticator(authenticatorConfiguration, this, appContext);

        return authenticator;
    }

    @Override
    protected void startPermissionActivity() {
        Intent permissionActivityIntent = new Intent(this.getActivity(), PermissionMDMActivity.class);
        this.getActivity().startActivity(permissionActivityIntent);
        // Finishing the host activity after launching the permission screen keeps the back button
        // from returning to activation.
        this.getActivity().finish();
    }
}
