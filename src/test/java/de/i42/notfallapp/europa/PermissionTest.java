/*
 * Robolectric tests of PermissionMDMActivity. Each of its three switches must ask for its own
 * permissions. The continue button must stay hidden until all five permissions are granted, and it
 * must then start MainActivity once and finish. A denied permission the system will no longer ask
 * about must offer the app's settings page. Grants are made through the shadow application and
 * only take effect on screen after the activity is paused and resumed.
 */
package de.i42.notfallapp.europa;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.MODIFY_AUDIO_SETTINGS;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import de.i42.mdm.notfallapp.core.util.GlobalConfig;
import de.i42.mdm.notfallapp.core.util.Preferences;
import de.i42.notfallapp.europa.activity.EntryPointActivity;
import de.i42.notfallapp.europa.activity.MainActivity;
import de.i42.notfallapp.europa.activity.PermissionMDMActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 4: the permission screen's three switches and its continue button.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.resetAppState();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void switchesRequestTheirPermissionsAndContinueStartsTheMainScreenOnce() {
        // With the terms accepted and a customer id stored, EntryPointActivity's next started
        // intent is used to open the permission screen.
        Preferences.set(GlobalConfig.getInstance(app).getPrefTermsOfUse(), "true", app);
        Preferences.set(GlobalConfig.getInstance(app).getPrefCustomerId(), "4711", app);
        EntryPointActivity entry = Robolectric.buildActivity(EntryPointActivity.class).setup().get();
        Intent permissionIntent = shadowOf(entry).getNextStartedActivity();
        // The controller is kept so the test can pause and resume the activity after granting
        // permissions.
        ActivityController<PermissionMDMActivity> controller = Robolectric.buildActivity(PermissionMDMActivity.class, permissionIntent).setup();
        PermissionMDMActivity activity = controller.get();
        View continueButton = activity.findViewById(R.id.permissionButton);
        assertEquals(View.GONE, continueButton.getVisibility());

        assertRequests(activity, R.id.switchLocation, ACCESS_FINE_LOCATION);
        assertRequests(activity, R.id.switchCamera, CAMERA, WRITE_EXTERNAL_STORAGE);
        assertRequests(activity, R.id.switchMicro, RECORD_AUDIO, MODIFY_AUDIO_SETTINGS);

        // Four of the five granted, with MODIFY_AUDIO_SETTINGS still missing, so the button must
        // stay hidden.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, CAMERA, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        controller.pause().resume();
        assertEquals(View.GONE, continueButton.getVisibility());
        shadowOf(app).grantPermissions(MODIFY_AUDIO_SETTINGS);
        controller.pause().resume();
        assertEquals(View.VISIBLE, continueButton.getVisibility());
        // On resume the micro switch shows its permissions as granted.
        assertTrue(((SwitchCompat) activity.findViewById(R.id.switchMicro)).isChecked());

        // Drains the intents queued so far, such as the permission requests, so only what the
        // continue button starts is compared.
        TestSupport.startedActivities();
        continueButton.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(List.of(MainActivity.class.getName()), TestSupport.startedActivities());
    }

    @Test
    public void permissionDeniedForGoodOffersTheAppSettings() {
        PermissionMDMActivity activity = Robolectric.buildActivity(PermissionMDMActivity.class).setup().get();
        String[] location = {ACCESS_FINE_LOCATION};
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // While the system may still show a rationale, a denial brings no dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        activity.onRequestPermissionsResult(1, location, denied);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, false);
        // Without a rationale the denial is treated as final and the settings dialog appears.
        activity.onRequestPermissionsResult(1, location, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permission_header), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent names this app's package as a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    /**
     * Taps the switch and checks that it stays off, because nothing is granted yet, and that
     * exactly the given permissions were requested in this order.
     */
    private static void assertRequests(PermissionMDMActivity activity, int switchId, String... permissions) {
        SwitchCompat permissionSwitch = activity.findViewById(switchId);
        permissionSwitch.performClick();
        assertFalse(permissionSwitch.isChecked());
        assertArrayEquals(permissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
