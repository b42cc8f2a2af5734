/*
 * Emergency screen with three actions, each paired with an info button: call a doctor, trigger a
 * silent alarm, or open video chat. newInstance and the setters store a pinger, a phone number and
 * visibility flags. onCreateView reads those flags once, so they must be set before the view is
 * built. Calling a doctor and the silent alarm both write an emergency id to Preferences and ping;
 * the doctor call then dials a stored number. Video chat is not shown here but requested through
 * an event on the default EventBus.
 */
package de.i42.mdm.notfallapp.emergency.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import de.i42.mdm.notfallapp.core.event.ShowFragmentNavigationEvent;
import de.i42.mdm.notfallapp.core.pinger.Pingable;
import de.i42.mdm.notfallapp.core.pinger.Pinger;
import de.i42.mdm.notfallapp.core.ui.ButtonMain;
import de.i42.mdm.notfallapp.core.util.DialogHelper;
import de.i42.mdm.notfallapp.core.util.GlobalConfig;
import de.i42.mdm.notfallapp.core.util.Preferences;
import de.i42.mdm.notfallapp.emergency.R;

import org.greenrobot.eventbus.EventBus;

public class EmergencyFragment extends Fragment {

    ButtonMain callDocButton;
    ImageButton callDocInfoButton;
    ButtonMain alarmButton;
    ImageButton alarmInfoButton;
    ButtonMain videoChatButton;
    ImageButton videoChatInfoButton;

    /**
     * May be injected; onCall creates a Pinger when it is still null, while the silent alarm
     * always uses a fresh Pinger.
     */
    Pingable docPinger;
    /**
     * Set by newInstance but overwritten in onCall from Preferences before dialing.
     */
    String docPhoneNumber;
    /**
     * Read only in onCreateView; these boxed flags are unboxed in the if checks, so setting one to
     * null makes view creation throw a NullPointerException.
     */
    Boolean isAlarmButtonHidden = false;
    Boolean isVideoChatButtonHidden = false;
    Boolean isCallDocButtonHidden = false;
    Boolean infoButtonsEnabled = true;

    //region Lifecycle
    public static EmergencyFragment newInstance(Pingable docPinger, String docPhoneNumber) {
        EmergencyFragment fragment = new EmergencyFragment();
        fragment.setDocPinger(docPinger);
        fragment.setDocPhoneNumber(docPhoneNumber);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_emergency, container, false);

        callDocButton = view.findViewById(R.id.emergency_call_doc_button);
        alarmButton = view.findViewById(R.id.emergency_alarm_button);
        videoChatButton = view.findViewById(R.id.emergency_call_video_chat_button);
        callDocInfoButton = view.findViewById(R.id.emergency_call_doc_info_button);
        alarmInfoButton = view.findViewById(R.id.emergency_alarm_info_button);
        videoChatInfoButton = view.findViewById(R.id.emergency_call_video_chat_info_button);

        callDocButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onCallDocButtonClick(v);
            }
        });

        alarmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSilentAlarmClick();
            }
        });

        videoChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVideoChatButtonClick();
            }
        });


        callDocInfoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onCallDocInfoButtonClick();
            }
        });

        alarmInfoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onAlarmInfoButtonClick();
            }
        });

        videoChatInfoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onVideoChatInfoButtonClick();
            }
        });

        // A hidden action removes both its main and its info button with GONE, so neither takes
        // space in the layout.
        if (isAlarmButtonHidden) {
            alarmButton.setVisibility(View.GONE);
            alarmInfoButton.setVisibility(View.GONE);
        }

        if (isVideoChatButtonHidden) {
            videoChatButton.setVisibility(View.GONE);
            videoChatInfoButton.setVisibility(View.GONE);
        }

        // Info buttons are shown only when both this fragment's flag and the global config allow
        // them; otherwise they become INVISIBLE and keep their layout space.
        boolean hasInfoButtons = GlobalConfig.getInstance(getContext()).hasInfoButtons();
        if (!infoButtonsEnabled || !hasInfoButtons) {
            callDocInfoButton.setVisibility(View.INVISIBLE);
            videoChatInfoButton.setVisibility(View.INVISIBLE);
            alarmInfoButton.setVisibility(View.INVISIBLE);
        }

        return view;
    }
    //endregion

    //region Actions
    public void onCallDocButtonClick(View v) {
        // Asks for confirmation first; only the positive button leads to onCall, and cancel has no
        // listener, so it just dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.call_a_doctor_title);
        builder.setMessage(R.string.call_a_doctor_text);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onCall();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    public void onVideoChatButtonClick() {
        // A subscriber to ShowFragmentNavigationEvent on the default EventBus has to display the
        // fragment, since nothing here adds it.
        VideoChatFragment fragment = new VideoChatFragment();
        EventBus.getDefault().post(new ShowFragmentNavigationEvent(fragment));
    }

    /**
     * Stores the id and pings before the permission check, so the ping goes out even when the call
     * itself cannot be placed yet.
     */
    public void onCall() {
        // Set emergencyID to 1 if call doc pressed.
        Preferences.set(GlobalConfig.getInstance(getContext()).getPrefEmergencyId(), "1", getContext());

        // Lazily creates a pinger when none was injected and keeps it for later calls.
        if (this.docPinger == null) {
            this.docPinger = new Pinger(getContext());
        }
        this.docPinger.ping();

        // The stored number replaces the one from newInstance; when nothing is stored, the fixed
        // number below is dialed.
        this.docPhoneNumber = Preferences.get(GlobalConfig.getInstance(getActivity()).getPrefPhone(), "", getActivity());
        if (this.docPhoneNumber.equals("")) {
            this.docPhoneNumber = "004930123456789";
        }

        // ACTION_CALL dials at once without the dialer's confirmation, which is why CALL_PHONE
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + this.docPhoneNumber));
        // Without permission it only requests CALL_PHONE through the activity and returns, so this
        // tap places no call and the user must tap again after granting.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 10);
            return;
        } else {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException actnfe) {
                Toast.makeText(getActivity().getApplicationContext(), "yourActivity is not founded", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Unlike onCall, no phone call follows, and any injected docPinger is ignored.
     */
    public void onSilentAlarmClick() {
        // Set emergencyID to 2 if silent alarm pressed.
        Preferences.set(GlobalConfig.getInstance(getContext()).getPrefEmergencyId(), "2", getContext());

        (new Pinger(getContext())).ping();
    }

    public void onCallDocInfoButtonClick() {
        showMessage("", getString(R.string.info_button_emergency_call_doc_message));
    }

    public void onAlarmInfoButtonClick() {
        showMessage("", getString(R.string.info_button_emergency_alarm_message));
    }

    public void onVideoChatInfoButtonClick() {
        showMessage("", getString(R.string.info_button_emergency_video_chat_message));
    }
    //endregion

    //region Setters
    public void setDocPinger(Pingable docPinger) {
        this.docPinger = docPinger;
    }

    public void setDocPhoneNumber(String docPhoneNumber) {
        this.docPhoneNumber = docPhoneNumber;
    }

    public void setAlarmButtonHidden(Boolean alarmButtonHidden) {
        this.isAlarmButtonHidden = alarmButtonHidden;
    }

    public void setVideoChatButtonHidden(Boolean videoChatButtonHidden) {
        this.isVideoChatButtonHidden = videoChatButtonHidden;
    }

    public void setInfoButtonsEnabled(Boolean enabled) {
        this.infoButtonsEnabled = enabled;
    }
    //endregion

    //region Private methods
    private void showMessage(String title, String message) {
        // Skips the dialog if the fragment is no longer attached to an activity, because the
        // dialog needs one.
        if (getActivity() != null) {
            DialogHelper.showAlertWithTitleAndMessage(title, message, getActivity());
        }
    }
    //endregion
}
