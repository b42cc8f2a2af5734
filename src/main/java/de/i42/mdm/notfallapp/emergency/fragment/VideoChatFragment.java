/*
 * Video chat menu offering two entries, making an appointment or joining a waiting room, each
 * opening VideoChatWebView with a link from string resources. onCreateView records once whether
 * both audio permissions are granted. Each entry checks permissions, then connectivity, and stops
 * with an OK-only dialog at the first check that fails. Otherwise the language token in the link
 * is replaced and the web activity is started. onResume shows the permission dialog each time the
 * fragment resumes while that flag is false.
 */
package de.i42.mdm.notfallapp.emergency.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import de.i42.mdm.notfallapp.core.ui.ButtonMain;
import de.i42.mdm.notfallapp.core.util.ConnectivityHelper;
import de.i42.mdm.notfallapp.core.util.GlobalConfig;
import de.i42.mdm.notfallapp.core.util.LanguageHelper;
import de.i42.mdm.notfallapp.emergency.R;
import de.i42.mdm.notfallapp.emergency.activity.VideoChatWebView;

public class VideoChatFragment extends Fragment {

    /**
     * Token inside the link resources that prepareLink replaces with the current language.
     */
    private static final String LANGUAGE_PLACEHOLDER = "{%LANGUAGE%}";

    /**
     * Set only in onCreateView, so it reflects the permissions at the moment the view was built.
     */
    private Boolean haveNeededPermissions = false;
    ImageButton makeAppointmentInfoButton;
    ImageButton waitingRoomInfoButton;
    Boolean infoButtonsEnabled = true;

    //region Lifecycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_video_chat, container, false);

        ButtonMain makeAppointmentButton = view.findViewById(R.id.video_chat_make_appointment_button);
        ButtonMain waitingRoomButton = view.findViewById(R.id.video_chat_go_to_waiting_room_button);
        makeAppointmentInfoButton = view.findViewById(R.id.video_chat_make_appointment_info_button);
        waitingRoomInfoButton = view.findViewById(R.id.video_chat_go_to_waiting_room_info_button);

        makeAppointmentButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goToMakeAppointment();
            }
        });

        waitingRoomButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goToWaitingRoom();
            }
        });

        makeAppointmentInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMakeAppointmentInfoButtonClick();
            }
        });

        waitingRoomInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWaitingRoomInfoButtonClick();
            }
        });

        // Both permissions must be granted; && skips the RECORD_AUDIO check when
        // MODIFY_AUDIO_SETTINGS is already missing.
        haveNeededPermissions = checkPermissions(Manifest.permission.MODIFY_AUDIO_SETTINGS)
                && checkPermissions(Manifest.permission.RECORD_AUDIO);
        boolean hasInfoButtons = GlobalConfig.getInstance(getContext()).hasInfoButtons();
        if (!infoButtonsEnabled || !hasInfoButtons) {
            makeAppointmentInfoButton.setVisibility(View.INVISIBLE);
            waitingRoomInfoButton.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only informs the user; no permission request is made here.
        if (!haveNeededPermissions) {
            showMissingPermissionsDialog();
        }
    }
    //endregion

    //region Private methods
    private Boolean checkPermissions(String permission) {
        return ContextCompat.checkSelfPermission(getActivity(), permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private void goToMakeAppointment() {
        // Order matters: the permission dialog wins over the offline dialog, and the link is built
        // only after both checks pass.
        if (!haveNeededPermissions) {
            showMissingPermissionsDialog();
            return;
        }

        if (!ConnectivityHelper.isOnline(getActivity())) {
            showNoInternetConnectionDialog();
            return;
        }

        // E.g. a resource "start?lang={%LANGUAGE%}" becomes "start?lang=de" when LanguageHelper
        // returns "de".
        String uri = prepareLink(getString(R.string.video_chat_make_appointment_link));
        showVideoChatWebViewWithLink(uri);
    }

    private void goToWaitingRoom() {
        if (!haveNeededPermissions) {
            showMissingPermissionsDialog();
            return;
        }

        if (!ConnectivityHelper.isOnline(getActivity())) {
            showNoInternetConnectionDialog();
            return;
        }

        // Same checks as goToMakeAppointment; only the link resource differs.
        String uri = prepareLink(getString(R.string.video_chat_start_link));
        showVideoChatWebViewWithLink(uri);
    }

    private void onMakeAppointmentInfoButtonClick() {
        showDialog("", getString(R.string.info_button_video_chat_make_appointment_message));
    }

    private void onWaitingRoomInfoButtonClick() {
        showDialog("", getString(R.string.info_button_video_chat_waiting_room_message));
    }

    private void showVideoChatWebViewWithLink(String link) {
        Intent intent = new Intent(getActivity(), VideoChatWebView.class);
        intent.putExtra(VideoChatWebView.EXTRA_LINK_KEY, link);
        // Started from the host activity, so the web view opens on top of it as a separate
        // activity.
        getActivity().startActivity(intent);
    }

    private void showMissingPermissionsDialog() {
        showDialog(
                getString(R.string.video_chat_missing_audio_permissions_title),
                getString(R.string.video_chat_missing_audio_permissions_message)
        );
    }

    private void showNoInternetConnectionDialog() {
        showDialog(
                getString(R.string.no_internet_connection_title),
                getString(R.string.no_internet_connection_message)
        );
    }

    private void showDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(
                getActivity().getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    // Empty listener: OK just dismisses the dialog.
                    public void onClick(DialogInterface dialog, int which) {}
                }
        );
        builder.show();
    }

    private String prepareLink(String link) {
        // String.replace substitutes every occurrence of the token; a link without it is returned
        // unchanged.
        return link.replace(LANGUAGE_PLACEHOLDER, LanguageHelper.getLanguage());
    }
    //endregion

    //region Setter
    public void setInfoButtonsEnabled(Boolean infoButtonsEnabled) {
        this.infoButtonsEnabled = infoButtonsEnabled;
    }
    //endregion
}
