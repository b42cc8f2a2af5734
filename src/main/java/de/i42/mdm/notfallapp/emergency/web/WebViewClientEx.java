package de.i42.mdm.notfallapp.emergency.web;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web client to use in this module. It forwards page load errors and page load completion to a listener.
 */
public class WebViewClientEx extends WebViewClient {

    private final WebViewClientExListener listener;

    public WebViewClientEx(final WebViewClientExListener listener) {
        this.listener = listener;
    }

    /**
     * Calls the listener with the current url of the web view, so that in the case of a loading error of the page itself it can react.
     * A failed sub-resource, such as an image, is not reported.
     */
    @Override
    public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
        if (request.isForMainFrame()) {
            this.listener.onErrorLoadingPage(view.getUrl());
        }
    }

    /**
     * Calls the listener with the url of the finished page.
     */
    @Override
    public void onPageFinished(final WebView view, final String url) {
        this.listener.onPageFinished(url);
    }

}
