package de.i42.mdm.notfallapp.emergency.web;

import android.app.Activity;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import de.i42.mdm.notfallapp.emergency.activity.VideoChatWebView;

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

        /* the user opened the video chat link, so its origin gets all requested resources at once; any other origin is denied. */
        final Uri link = Uri.parse(activity.getIntent().getStringExtra(VideoChatWebView.EXTRA_LINK_KEY));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uri origin = request.getOrigin();
                if (link.getScheme().equals(origin.getScheme()) && link.getAuthority().equals(origin.getAuthority())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }
        });
    }

}
