/*
 * Shows terms-of-use HTML, passed in by the launching intent, in a transparent WebView, with
 * buttons to decline or accept. Declining only shows an information dialog and keeps the screen
 * open. Accepting stores "true" under the terms preference key from GlobalConfig, posts
 * StartOnBoardingEvent and finishes.
 */
package de.i42.mdm.notfallapp.onboarding.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import de.i42.mdm.notfallapp.core.activity.BaseModalImageActivity;
import de.i42.mdm.notfallapp.core.ui.ButtonMain;
import de.i42.mdm.notfallapp.core.util.GlobalConfig;
import de.i42.mdm.notfallapp.core.util.Preferences;
import de.i42.mdm.notfallapp.onboarding.R;
import de.i42.mdm.notfallapp.onboarding.event.StartOnBoardingEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Displays the terms of use and lets the user accept or decline them.
 */
public class TermsOfUseActivity extends BaseModalImageActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        // basic set of the content view
        setContentView(R.layout.activity_terms_of_use);
        hideCloseButton();

        // The intent extra's key is itself read from GlobalConfig, and the extra's value is the
        // HTML text to display.
        String extraMenuTextResource = GlobalConfig.getInstance(this).getExtraMenuTextResource();
        String text = getIntent().getStringExtra(extraMenuTextResource);

        webView = (WebView) findViewById(R.id.terms_of_use_web_view);
        // The asset base URL makes relative links in the HTML resolve to files in the app's assets
        // folder.
        webView.loadDataWithBaseURL("file:///android_asset/", text, "text/html", "utf-8", null);
        // An ARGB value with zero alpha is fully transparent, so the activity background shows
        // behind the text.
        webView.setBackgroundColor(0x00000000);

        // WebView remote debugging is switched on only on KitKat or newer, and only when the app
        // is built as debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        ButtonMain disclaimButton = (ButtonMain) findViewById(R.id.terms_terms_of_use_button_disclaim);
        disclaimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog's only button does nothing, so declining never leaves this screen;
                // accepting is the only way on.
                AlertDialog.Builder builder = new AlertDialog.Builder(TermsOfUseActivity.this);
                builder.setTitle(TermsOfUseActivity.this.getResources().getString(R.string.terms_of_use_error_header));
                builder.setMessage(TermsOfUseActivity.this.getResources().getString(R.string.terms_of_use_error_text));

                builder.setPositiveButton(TermsOfUseActivity.this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });
        ButtonMain acceptButton = (ButtonMain) findViewById(R.id.terms_of_use_button_accept);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The acceptance is stored as the string "true", not as a boolean, before the next
                // onboarding step is started.
                Preferences.set(GlobalConfig.getInstance(TermsOfUseActivity.this).getPrefTermsOfUse(), "true", TermsOfUseActivity.this);
                EventBus.getDefault().post(new StartOnBoardingEvent());
                finish();
            }
        });
    }
}
