/*
 * Routes app launch to the next screen based on stored preferences. With no customer id saved it
 * goes to onboarding; with an id saved but a permission missing, it goes to the permission screen;
 * whenever terms are not yet accepted, it goes to the terms of use screen. With a customer id and
 * all three permissions granted, it jumps straight to MainActivity and finishes. Otherwise it
 * stays alive and registered on the EventBus, so later StartOnBoardingEvent or StartAppEvent posts
 * can start onboarding or the main app.
 */
package de.i42.notfallapp.europa.activity;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import de.i42.mdm.notfallapp.core.util.DisplayHelper;
import de.i42.mdm.notfallapp.core.util.GlobalConfig;
import de.i42.mdm.notfallapp.core.util.Preferences;
import de.i42.mdm.notfallapp.core.util.StringHelper;
import de.i42.mdm.notfallapp.onboarding.activity.TermsOfUseActivity;
import de.i42.mdm.notfallapp.onboarding.event.StartAppEvent;
import de.i42.mdm.notfallapp.onboarding.event.StartOnBoardingEvent;
import de.i42.notfallapp.activity.OnBoardingActivity;
import de.i42.notfallapp.europa.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EntryPointActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("EUROPA", "-----------------------");
        Log.d("EUROPA", "Density: " + DisplayHelper.getDensity(this));
        Log.d("EUROPA", "-----------------------");

        //check if sharedpreferences has registration-uuid/id and has accepted terms of use
        String customerId = Preferences.get(GlobalConfig.getInstance(this).getPrefCustomerId(), "", this);
        // The stored value is a string; a missing entry defaults to "false", and Boolean.valueOf
        // treats anything other than "true", ignoring case, as false.
        Boolean terms = Boolean.valueOf(Preferences.get(GlobalConfig.getInstance(this).getPrefTermsOfUse(), "false", this));
        Intent intent = new Intent(this, OnBoardingActivity.class);
        if (!customerId.equals("")) {
            intent = new Intent(this, PermissionMDMActivity.class);
            // all permissions already granted: start the app directly
            if(this.checkCallingOrSelfPermission(ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && this.checkCallingOrSelfPermission(CAMERA) == PackageManager.PERMISSION_GRANTED && this.checkCallingOrSelfPermission(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // The event argument is unused, so null is passed; returning here skips the terms
                // check and the EventBus registration.
                onStartAppEvent(null);
                return;
            }
        }
        if (!terms) {
            // Unaccepted terms override either earlier choice: for example, a saved customer id,
            // camera denied and terms false lead to TermsOfUseActivity, not PermissionMDMActivity.
            intent = new Intent(this, TermsOfUseActivity.class);
            String termsOfUseText = StringHelper.getStringFromRawRes(R.raw.terms_of_use, this);
            intent.putExtra(GlobalConfig.getInstance(this).getExtraMenuTextResource(), termsOfUseText);
        }
        startActivity(intent);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /*
     * EventBus Listeners
     *
     */
    @Subscribe
    public void onStartOnBoarding(StartOnBoardingEvent event) {
        Intent intent = new Intent(this, OnBoardingActivity.class);
        startActivity(intent);
    }

    @Subscribe
    public void onStartAppEvent(StartAppEvent event) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
