/*
 * Shows three switches that ask at runtime for location, camera with storage, and microphone with
 * audio settings, and lets the user continue only once all six permissions are granted. A switch
 * turned on while its check fails flips back off and fires a permission request. onResume then
 * rechecks everything, locks each switch whose pair is granted into a checked, unclickable state,
 * and reveals the continue button when all three pairs pass. onRequestPermissionsResult offers a
 * dialog leading to the app's system settings when a denied permission will not be asked again.
 */
package de.i42.mdm.notfallapp.onboarding.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import de.i42.mdm.notfallapp.core.util.GlobalConfig;
import de.i42.mdm.notfallapp.onboarding.R;
import de.i42.mdm.notfallapp.onboarding.event.StartAppEvent;

import org.greenrobot.eventbus.EventBus;

public class PagePermissionFragment extends Fragment {

    /**
     * Request codes passed to requestPermissions and compared in onRequestPermissionsResult; each
     * switch has its own code.
     */
    private final int REQUEST_PERMISSION_LOCATION = 1;
    private final int REQUEST_PERMISSION_CAMERA = 2;
    private final int REQUEST_PERMISSION_AUDIO = 3;

    SwitchCompat locationSwitch;
    SwitchCompat cameraSwitch;
    SwitchCompat microSwitch;

    /**
     * These are assigned Manifest permission names in onCreateView, before the listeners are
     * attached and before onResume reads them.
     */
    String permissionFineLocationString = "";
    String permissionCoarseLocation = "";
    String permissionCameraString = "";
    String permissionExternalStorage = "";
    String permissionMicroString = "";
    String permissionModifyAudioSettings = "";

    RelativeLayout rootView;
    /**
     * The host activity, captured in onCreateView and used for every permission check in the
     * listeners and in onResume.
     */
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_page_permission, container, false);
        context = getActivity();

        permissionFineLocationString = Manifest.permission.ACCESS_FINE_LOCATION;
        permissionCoarseLocation = Manifest.permission.ACCESS_COARSE_LOCATION;
        permissionCameraString = Manifest.permission.CAMERA;
        permissionExternalStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        permissionMicroString = Manifest.permission.RECORD_AUDIO;
        permissionModifyAudioSettings = Manifest.permission.MODIFY_AUDIO_SETTINGS;


        locationSwitch = (SwitchCompat) rootView.findViewById(R.id.switchLocation);
        cameraSwitch = (SwitchCompat) rootView.findViewById(R.id.switchCamera);
        microSwitch = (SwitchCompat) rootView.findViewById(R.id.switchMicro);

        // The switch is set back to unchecked before requesting. It only shows as checked once
        // onResume finds both permissions granted. Unchecking calls the listener again, and that
        // call does not request. The fragment's own request brings the result to this fragment.
        cameraSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Both are requested when either camera or storage is missing; for example, camera
                // granted but storage denied still asks for the pair, while both granted leaves
                // the switch on.
                if (isChecked && (context.checkCallingOrSelfPermission(permissionCameraString) != PackageManager.PERMISSION_GRANTED
                        || context.checkCallingOrSelfPermission(permissionExternalStorage) != PackageManager.PERMISSION_GRANTED)) {
                    cameraSwitch.setChecked(false);
                    String[] permissions = new String[2];
                    permissions[0] = permissionCameraString;
                    permissions[1] = permissionExternalStorage;

                    requestPermissions(permissions, REQUEST_PERMISSION_CAMERA);
                }
            }
        });

        locationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e(GlobalConfig.getInstance(context).getTag(), "onCheckedChanged");

                // Location follows the same pattern: fine and coarse are requested as a pair when
                // either one is missing.
                if (isChecked && (context.checkCallingOrSelfPermission(permissionFineLocationString) != PackageManager.PERMISSION_GRANTED
                        || context.checkCallingOrSelfPermission(permissionCoarseLocation) != PackageManager.PERMISSION_GRANTED)) {
                    locationSwitch.setChecked(false);

                    String[] permissions = new String[2];
                    permissions[0] = permissionFineLocationString;
                    permissions[1] = permissionCoarseLocation;

                    requestPermissions(permissions, REQUEST_PERMISSION_LOCATION);
                }
            }
        });

        microSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Only RECORD_AUDIO decides whether to ask, but the request also includes
                // MODIFY_AUDIO_SETTINGS, and onResume needs both granted before it locks this
                // switch.
                if (isChecked && context.checkCallingOrSelfPermission(permissionMicroString) != PackageManager.PERMISSION_GRANTED) {
                    microSwitch.setChecked(false);

                    String[] permissions = new String[2];
                    permissions[0] = permissionMicroString;
                    permissions[1] = permissionModifyAudioSettings;

                    requestPermissions(permissions, REQUEST_PERMISSION_AUDIO);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment resumes, including on return from the system settings
        // screen, so permissions granted there are picked up.
        checkPermissionsOnResume();
    }

    protected void checkPermissionsOnResume(){

        // Starts true and is cleared by any pair that is not fully granted.
        Boolean allPermissionsGranted = true;

        if (context.checkCallingOrSelfPermission(permissionFineLocationString) == PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(permissionCoarseLocation) == PackageManager.PERMISSION_GRANTED) {
            // A granted pair gets the checked drawables and becomes unclickable so it cannot be
            // toggled off; setChecked(true) fires the listener, which does nothing because both
            // permissions are granted.
            locationSwitch.setThumbDrawable(getResources().getDrawable(R.drawable.checked));
            locationSwitch.setTrackDrawable(getResources().getDrawable(R.drawable.checked_background));
            locationSwitch.setChecked(true);
            locationSwitch.setClickable(false);
        } else {
            allPermissionsGranted = false;
        }

        if (context.checkCallingOrSelfPermission(permissionCameraString) == PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(permissionExternalStorage) == PackageManager.PERMISSION_GRANTED) {
            cameraSwitch.setThumbDrawable(getResources().getDrawable(R.drawable.checked));
            cameraSwitch.setTrackDrawable(getResources().getDrawable(R.drawable.checked_background));
            cameraSwitch.setChecked(true);
            cameraSwitch.setClickable(false);
        } else {
            allPermissionsGranted = false;
        }

        if (context.checkCallingOrSelfPermission(permissionMicroString) == PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(permissionModifyAudioSettings) == PackageManager.PERMISSION_GRANTED) {
            microSwitch.setThumbDrawable(getResources().getDrawable(R.drawable.checked));
            microSwitch.setTrackDrawable(getResources().getDrawable(R.drawable.checked_background));
            microSwitch.setChecked(true);
            microSwitch.setClickable(false);
        } else {
            allPermissionsGranted = false;
        }

        // Nothing here hides the button again; each resume with everything granted sets a fresh
        // click listener and attaches the slide-in animation again.
        if (allPermissionsGranted) {

            Animation slideIn = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.slide_left_right);
            Button permissionButton = (Button)rootView.findViewById(R.id.permissionButton);

            permissionButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startApp();
                }
            });

            permissionButton.setVisibility(View.VISIBLE);
            permissionButton.setAnimation(slideIn);


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // An empty permissions array means the request was interrupted, so there are no results to
        // evaluate.
        if (permissions.length == 0) {
            return;
        }

        // This is an AND over all results: one denial, such as camera granted and storage denied,
        // makes the whole request count as failed.
        boolean allPermissionsGranted = true;
        for (int result : grantResults) {
            allPermissionsGranted = allPermissionsGranted && result == PackageManager.PERMISSION_GRANTED;
        }

        if (!allPermissionsGranted) {
            boolean settingsCanBeOpened = false;
            for (String permission : permissions) {
                // A rationale means a plain denial that can be asked again. Without one, a granted
                // permission is only logged, and a denied one is treated as never-ask-again and
                // enables the settings dialog.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                    Log.e(GlobalConfig.getInstance(getActivity()).getTag(), "denied " + permission);
                } else {
                    if (ActivityCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED) {
                        Log.e(GlobalConfig.getInstance(getActivity()).getTag(), "allowed " + permission);
                    } else {
                        Log.e(GlobalConfig.getInstance(getActivity()).getTag(), "set to never ask again " + permission);
                        settingsCanBeOpened = true;
                    }
                }
            }

            if (settingsCanBeOpened) {
                // The dialog cannot be cancelled, so the user must pick settings or cancel.
                // Settings opens this app's details page, where permissions can be granted by hand
                // before returning.
                new AlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.permission_header))
                        .setMessage(getResources().getString(R.string.permission_required_text))
                        .setPositiveButton(getResources().getString(R.string.permission_setting), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //send to app settings to allow permissions
                                        final Intent i = new Intent();
                                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        i.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                        startActivity(i);
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }
        } else {
            // On full success only logging happens; the switch states are left to
            // checkPermissionsOnResume.
            switch (requestCode) {
                case REQUEST_PERMISSION_LOCATION:
                    Log.e(GlobalConfig.getInstance(getActivity()).getTag(), "REQUEST_PERMISSION_LOCATION");
                    break;
                case REQUEST_PERMISSION_CAMERA:
                    Log.e(GlobalConfig.getInstance(getActivity()).getTag(), "REQUEST_PERMISSION_CAMERA");
                    break;
            }
        }
    }

    /**
     * Posts StartAppEvent for any subscriber on the default EventBus, then finishes the host
     * activity so Back does not return to onboarding.
     */
    public void startApp() {
        EventBus.getDefault().post(new StartAppEvent());
        getActivity().finish();
    }
}
