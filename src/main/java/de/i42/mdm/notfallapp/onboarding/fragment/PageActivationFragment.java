/*
 * Shows the activation page of onboarding and drives registration. In PIN mode the user types a
 * code and confirms it with the keyboard's done action; otherwise one unlock button submits the
 * key from getActivationKey. Both paths disable the inputs, show the progress bar, check
 * connectivity, store the code in Preferences and call the subclass's Authenticator. The
 * AuthenticatorListener callbacks then either open PermissionActivity and finish the host, or
 * re-enable the inputs and show an alert. Subclasses supply the register URL, the activation key
 * and the Authenticator.
 */
package de.i42.mdm.notfallapp.onboarding.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.i42.mdm.notfallapp.core.authenticator.definition.Authenticator;
import de.i42.mdm.notfallapp.core.authenticator.definition.AuthenticatorListener;
import de.i42.mdm.notfallapp.core.ui.Button;
import de.i42.mdm.notfallapp.core.util.ConnectivityHelper;
import de.i42.mdm.notfallapp.core.util.GlobalConfig;
import de.i42.mdm.notfallapp.core.util.Preferences;
import de.i42.mdm.notfallapp.onboarding.R;
import de.i42.mdm.notfallapp.onboarding.activity.PermissionActivity;
import de.i42.mdm.notfallapp.onboarding.ui.OnboardingTextTextView;
import de.i42.mdm.notfallapp.onboarding.util.OnBoardingConfig;

import org.json.JSONObject;

public abstract class PageActivationFragment
        extends Fragment
        implements View.OnClickListener,
        TextView.OnEditorActionListener,
        AuthenticatorListener {

    /**
     * These widget references are assigned in onCreateView and used by every handler and callback,
     * so none of those may run before the view exists.
     */
    EditText inputField;
    Button unlockButton;
    OnboardingTextTextView activationText;
    ProgressBar progressBar;

    protected abstract String getRegisterUrlString();
    /**
     * In button mode this value is submitted as the activation code instead of anything typed.
     */
    protected abstract String getActivationKey();
    /**
     * Called once for each submission that passes the connectivity check, right after the code is
     * stored.
     */
    protected abstract Authenticator getAuthenticator();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        RelativeLayout rootView = (RelativeLayout)inflater.inflate(
                R.layout.fragment_page_activation, container, false);


        inputField = (EditText) rootView.findViewById(R.id.fragment_onboarding_activation_input);
        unlockButton = (Button) rootView.findViewById(R.id.fragment_onboarding_activation_unlock);

        activationText = (OnboardingTextTextView)rootView.findViewById(R.id.fragment_onboarding_activation_text);

        progressBar = (ProgressBar) rootView.findViewById(R.id.fragment_onboarding_activation_probgressbar);
        OnBoardingConfig config = OnBoardingConfig.getInstance(getActivity());

        // The mode is chosen each time the view is created. PIN mode hides the button and listens
        // for editor actions on the field. Button mode hides the field, listens for clicks and
        // replaces the page text with the default activation text.
        if(hasPinActivation()){

            unlockButton.setVisibility(View.GONE);
            inputField.setOnEditorActionListener(this);
        }
        else {
            inputField.setVisibility(View.GONE);
            unlockButton.setOnClickListener(this);
            activationText.setText(getActivity().getString(R.string.default_onboarding_activation_text));
        }
        return rootView;
    }

    /* View.OnClickListener */
    @Override
    public void onClick(View v) {
        if (v == inputField){
            onInputFiledClicked();
        }
        else {
            onUnlockButtonClicked();
        }
    }

    /* TextView.OnEditorActionListener */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the done action submits and is consumed with true; any other action returns false,
        // so default handling applies.
        if (v == inputField && actionId == EditorInfo.IME_ACTION_DONE) {
            onInputFiledClicked();
            this.hideSoftKeyboard(inputField);
            return true;
        }
        return false;
    }

    /* ActivationFragment */
    void onInputFiledClicked(){
        Log.d("OnBoarding", "Input Field Clicked");
        // The field and button stay disabled until enableInputs runs, so a second press cannot
        // start another submission meanwhile.
        disableInputs();
        progressBar.setVisibility(View.VISIBLE);
        validateActivationCode(inputField.getText().toString());
    }

    void onUnlockButtonClicked(){
        Log.d("OnBoarding", "Unlock Button Clicked");
        disableInputs();
        progressBar.setVisibility(View.VISIBLE);
        String registerKey = GlobalConfig.getInstance(PageActivationFragment.this.getActivity()).getRegisterKey();
        // In button mode the code comes from the subclass, not from the field.
        validateActivationCode(getActivationKey());
    }

    void hideSoftKeyboard (View view) {
        // getActivity() is null once the fragment is detached; the NullPointerException this
        // causes is caught and only logged.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE
            );
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (NullPointerException e) {
            Log.d("OnBoarding", "Cannot hide soft keyboard: " + e.getLocalizedMessage());
        }
    }

    /**
     * Both widgets are enabled together in either mode; visibility is untouched, so the hidden one
     * stays gone.
     */
    void enableInputs(){
        // To be sure this is in the main thread
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                PageActivationFragment.this.inputField.setEnabled(true);
                PageActivationFragment.this.unlockButton.setEnabled(true);
            }
        });

    }

    void disableInputs(){
        // To be sure this is in the main thread
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                PageActivationFragment.this.inputField.setEnabled(false);
                PageActivationFragment.this.unlockButton.setEnabled(false);
            }
        });
    }

    /**
     * token is either the typed PIN or the subclass's activation key, depending on the mode.
     */
    void validateActivationCode(final String token) {

        // Check Internet
        if(!ConnectivityHelper.isOnline(getActivity())){
            showAlertDialog(
                    getString(R.string.error_header),
                    getString(R.string.error_no_internet));
            enableInputs();
            progressBar.setVisibility(View.GONE);
            return;
        }

        // Store register key
        Preferences.set(GlobalConfig.getInstance(getActivity()).getPrefPinCodeId(), token, PageActivationFragment.this.getActivity());

        // authenticate() takes no arguments, so in this method the token is passed on only through
        // the preference stored just above.
        getAuthenticator().authenticate();
    }

    /**
     * finish() after startActivity removes the onboarding activity from the back stack, so Back
     * from PermissionActivity does not return to it.
     */
    protected void startPermissionActivity(){
        Intent intent = new Intent(PageActivationFragment.this.getActivity(), PermissionActivity.class);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * Posted to the UI thread so the authentication callbacks can call it; the OK button has an
     * empty listener and only dismisses the dialog.
     */
    void showAlertDialog(final String title, final String message ) {
        // To be sure this is in the main thread
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.show();
            }
        });
    }

    // Helpers
    boolean hasPinActivation(){
        // The config is read on every call, both at view creation and on failure.
        OnBoardingConfig config = OnBoardingConfig.getInstance(getActivity());
        return config.hasOnBoardingWithPinInput();
    }

    // Authenticator Listener overrides
    @Override
    public void onAuthenticationSuccess(JSONObject additionalData) {
        // Any additional data is ignored; success always moves on to the permission step.
        startPermissionActivity();
    }

    /**
     * The failure may be reported off the main thread, so every UI change goes through
     * runOnUiThread. In PIN mode the field turns red, gets the error border and shakes as the
     * alert shows. The alert shows the exception's localized message. The progress bar becomes INVISIBLE
     * here, keeping its layout space, while the offline path uses GONE.
     */
    @Override
    public void onAuthenticationFail(final Exception e) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                if(PageActivationFragment.this.hasPinActivation()){
                    PageActivationFragment.this.inputField.setTextColor(
                            PageActivationFragment.this.getResources().getColor(R.color.colorEmerencyRed));
                    PageActivationFragment.this.inputField.setBackground(
                            PageActivationFragment.this.getResources().getDrawable(R.drawable.border_error));

                    // Shake Field
                    Animation shake = AnimationUtils.loadAnimation(
                            PageActivationFragment.this.getContext(),
                            R.anim.shake
                    );

                    PageActivationFragment.this.inputField.startAnimation(shake);
                }
                PageActivationFragment.this.showAlertDialog(
                        getString(R.string.error_header),
                        e.getLocalizedMessage());
                PageActivationFragment.this.enableInputs();
                PageActivationFragment.this.progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }
}
