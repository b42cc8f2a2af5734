package de.i42.mdm.notfallapp.emergency.web;

import android.app.Activity;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

/**
 * Chrome client class, to handle some special methods like webView permission handling.
 */
public class WebChromeClientEx extends WebChromeClient {

    Activity activity;

    public WebChromeClientEx(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionRequest(final PermissionRequest request) {

        /* instead of a listener, which displays a permission query to the user, all requested resources are granted immediately. */
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                request.grant(request.getResources());
            }
        });
    }

}
