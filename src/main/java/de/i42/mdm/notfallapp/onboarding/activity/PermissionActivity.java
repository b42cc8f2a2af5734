/*
 * Onboarding screen with three switches for location, camera plus external storage, and microphone
 * plus audio settings. Turning a switch on while its permission is missing flips it back off and
 * asks the system for that permission. On every resume all three groups are re-checked. Each
 * granted switch is locked on with the checked drawables, and the continue button appears only
 * once all three are granted. A denied permission that can no longer be requested leads to a
 * dialog pointing to the app settings, and startApp posts StartAppEvent and closes the screen.
 */
package de.i42.mdm.notfallapp.onboarding.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;

import de.i42.mdm.notfallapp.core.activity.BaseModalImageActivity;
import de.i42.mdm.notfallapp.core.util.Navigation;
import de.i42.mdm.notfallapp.onboarding.R;
import de.i42.mdm.notfallapp.onboarding.event.StartAppEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Default permission activity to display the switches to query the core permissions of the app. A switch stays off and the permission is requested again, till the permission was given.
 */
public class PermissionActivity extends BaseModalImageActivity {

    /**
     * The result handler never reads these codes; every permission result is handled the same way.
     */
    private final int REQUEST_PERMISSION_LOCATION = 1;
    private final int REQUEST_PERMISSION_CAMERA = 2;
    private final int REQUEST_PERMISSION_AUDIO = 3;
    /**
     * Empty until onCreate assigns the platform permission names; the switch listeners and
     * checkPermissionsOnResume read them, so neither may run before onCreate.
     */
    protected String permissionLocationString = "";
    protected String permissionCameraString = "";
    protected String permissionExternalStorage = "";
    protected String permissionAudioString = "";
    protected String permissionModifyAudioSettingsString = "";


    protected SwitchCompat locationSwitch;
    protected SwitchCompat cameraSwitch;
    protected SwitchCompat microSwitch;

    Context context;



    @Override
    protected void onCreate(Bundle b) {

        super.onCreate(b);

        setContentView(R.layout.activity_permission);
        context = this;

        // base permissions for the core
        permissionLocationString = Manifest.permission.ACCESS_FINE_LOCATION;
        permissionCameraString = Manifest.permission.CAMERA;
        permissionExternalStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        permissionAudioString = Manifest.permission.RECORD_AUDIO;
        permissionModifyAudioSettingsString = Manifest.permission.MODIFY_AUDIO_SETTINGS;

        locationSwitch = (SwitchCompat) findViewById(R.id.switchLocation);
        cameraSwitch = (SwitchCompat) findViewById(R.id.switchCamera);
        microSwitch = (SwitchCompat) findViewById(R.id.switchMicro);

        cameraSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton cb, boolean state) {

                // The camera switch needs both camera and external storage. For example, with
                // camera granted but storage missing, the switch is reset and both are requested
                // again.
                if (state && ((context.checkCallingOrSelfPermission(permissionCameraString) != PackageManager.PERMISSION_GRANTED) || (context.checkCallingOrSelfPermission(permissionExternalStorage) != PackageManager.PERMISSION_GRANTED))) {

                    // Resetting the switch re-enters this listener with state false, which does
                    // nothing because the condition needs state true. The switch only stays on
                    // once checkPermissionsOnResume finds the grant.
                    cameraSwitch.setChecked(false);
                    String permissions[] = {permissionCameraString, permissionExternalStorage};
                    ActivityCompat.requestPermissions(PermissionActivity.this, permissions, REQUEST_PERMISSION_CAMERA);

                }
            }
        });

        locationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton cb, boolean state) {

                // Location needs a single permission, so only that one is checked and requested.
                if (state && context.checkCallingOrSelfPermission(permissionLocationString) != PackageManager.PERMISSION_GRANTED) {

                    locationSwitch.setChecked(false);
                    ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{permissionLocationString}, REQUEST_PERMISSION_LOCATION);

                }
            }
        });

        microSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton cb, boolean state) {

                // Only RECORD_AUDIO decides whether to ask, but both audio permissions are
                // requested together.
                if (state && context.checkCallingOrSelfPermission(permissionAudioString) != PackageManager.PERMISSION_GRANTED) {

                    microSwitch.setChecked(false);
                    String permissions[] = {permissionAudioString, permissionModifyAudioSettingsString};
                    ActivityCompat.requestPermissions(PermissionActivity.this, permissions, REQUEST_PERMISSION_AUDIO);

                }
            }
        });

        hideCloseButton();

        // When Navigation.hasSoftNavigation reports false, the container's padding is cleared to
        // zero on all sides.
        if (!Navigation.hasSoftNavigation(getResources())) {
            findViewById(R.id.default_onboarding_permission_container).setPadding(0, 0, 0, 0);
        }
    }

    @Override
    protected void onResume(){

        super.onResume();
        // Runs on every resume, so grants made elsewhere, such as in the app settings, are picked
        // up when the user comes back.
        checkPermissionsOnResume();
    }

    @SuppressWarnings("deprecation")
    protected void checkPermissionsOnResume() {

        // Starts true, and any of the three groups that is not fully granted clears it.
        Boolean mayContinue = true;

        if (context.checkCallingOrSelfPermission(permissionLocationString) == PackageManager.PERMISSION_GRANTED) {

            // Calling setChecked(true) fires the listener with state true, but since the
            // permission is granted no request is made. Clearing clickable keeps a granted switch
            // from being turned off again.
            locationSwitch.setThumbDrawable(getResources().getDrawable(R.drawable.checked));
            locationSwitch.setTrackDrawable(getResources().getDrawable(R.drawable.checked_background));
            locationSwitch.setChecked(true);
            locationSwitch.setClickable(false);
        } else {
            mayContinue = false;
        }

        // Both camera and external storage must be granted for this switch to lock.
        if (context.checkCallingOrSelfPermission(permissionCameraString) == PackageManager.PERMISSION_GRANTED && context.checkCallingOrSelfPermission(permissionExternalStorage) == PackageManager.PERMISSION_GRANTED) {

            cameraSwitch.setThumbDrawable(getResources().getDrawable(R.drawable.checked));
            cameraSwitch.setTrackDrawable(getResources().getDrawable(R.drawable.checked_background));
            cameraSwitch.setChecked(true);
            cameraSwitch.setClickable(false);
        } else {
            mayContinue = false;
        }

        // Here both audio permissions must be granted, unlike the listener, which checks only
        // RECORD_AUDIO.
        if (context.checkCallingOrSelfPermission(permissionAudioString) == PackageManager.PERMISSION_GRANTED && context.checkCallingOrSelfPermission(permissionModifyAudioSettingsString) == PackageManager.PERMISSION_GRANTED) {

            microSwitch.setThumbDrawable(getResources().getDrawable(R.drawable.checked));
            microSwitch.setTrackDrawable(getResources().getDrawable(R.drawable.checked_background));
            microSwitch.setChecked(true);
            microSwitch.setClickable(false);
        } else {
            mayContinue = false;
        }

        // The button is only ever made visible here, with the slide animation; this method never
        // hides it again.
        if (mayContinue) {

            Animation fadeIn = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.slide_left_right);
            Button btn = (Button) findViewById(R.id.permissionButton);
            btn.setVisibility(View.VISIBLE);
            btn.setAnimation(fadeIn);
        }
    }

    /**
     * Permission result for the android permission handling. If some permission was rejected with "forever no" option, it will display the platform settings, to enable it (again) by hand...
     *
     * @param requestCode  requestCode of the request
     * @param permissions  permissions that were requested
     * @param grantResults rejected or approved
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String permissions[],
            int[] grantResults) {

        // An empty permissions array is returned when the request was interrupted, so there is
        // nothing to evaluate.
        if (permissions.length == 0) {
            return;
        }

        boolean allGranted = true;

        // Any single result that is not granted makes allGranted false. With an empty grantResults
        // array it stays true and no dialog is shown.
        if (grantResults.length > 0) {
            boolean permissionAllGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    permissionAllGranted = false;
                }
            }
            allGranted = permissionAllGranted;
        }

        if (!allGranted) {

            boolean shouldLaunchSettings = false;

            // A permission that is still denied, with shouldShowRequestPermissionRationale
            // returning false, can no longer be asked for by the app. For example, after the user
            // chose never to be asked again for CAMERA, one such permission is enough to show the
            // settings dialog.
            for (String permission : permissions) {

                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                    if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        shouldLaunchSettings = true;
                    }
                }
            }

            if (shouldLaunchSettings) {

                // The dialog cannot be dismissed by back or an outside tap, so the user must pick
                // settings or cancel. Cancel leaves the switch off.
                AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.permission_header))
                        .setMessage(getResources().getString(R.string.permission_required_text))
                        .setPositiveButton(getResources().getString(R.string.permission_setting), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //User has clicked the settings button
                                //So send them to the settings page, so that they can enable this permission
                                Intent i = new Intent();
                                // Opens this app's system details page, where the permission can
                                // be switched on by hand. The next onResume then re-checks it.
                                i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                i.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(i);
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setCancelable(false);

                dialog.create().show();
            }
        }
    }

    /**
     * handle button click to finish the onboarding, and continue with the next process part.
     *
     * @param view caller view of this method
     */
    public void startApp(View view) {

        // The event is posted before finishing, so the flow continues with whatever subscribes to
        // StartAppEvent.
        EventBus.getDefault().post(new StartAppEvent());
        this.finish();
    }

}
