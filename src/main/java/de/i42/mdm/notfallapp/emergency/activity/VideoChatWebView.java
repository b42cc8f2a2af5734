/*
 * Shows a web page in a WebView set up for in-page audio and video chat, taking the URL from the
 * launching intent. onCreate builds the layout, configures the WebView and only then loads the
 * link. The WebViewClientEx and WebChromeClientEx are given this activity as their listener.
 * Through the listener methods the progress bar is hidden once a page finishes, and a failed load
 * is replaced by an error page bundled with the app.
 */
package de.i42.mdm.notfallapp.emergency.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import de.i42.mdm.notfallapp.core.activity.BaseModalImageActivity;
import de.i42.mdm.notfallapp.emergency.R;
import de.i42.mdm.notfallapp.emergency.web.WebChromeClientEx;
import de.i42.mdm.notfallapp.emergency.web.WebViewClientEx;
import de.i42.mdm.notfallapp.emergency.web.WebViewClientExListener;

public class VideoChatWebView extends BaseModalImageActivity implements WebViewClientExListener {

    /**
     * Intent extra key under which callers such as VideoChatFragment put the URL to open.
     */
    public static final String EXTRA_LINK_KEY = "extra_video_chat_link_key";
    /**
     * Page in the app's raw resources that replaces any page that fails to load.
     */
    private static final String HTML_FALBACK_URI = "file:///android_res/raw/load_error.html";

    ProgressBar progressBar;
    WebView webView;

    //region Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_chat_web_view);
        progressBar = findViewById(R.id.video_chat_progress_bar);
        webView = findViewById(R.id.video_chat_web_view);
        // Settings and clients are applied before loadUrl so that they already govern the first
        // page.
        setupWebView();
        String link = getIntent().getStringExtra(EXTRA_LINK_KEY);
        webView.loadUrl(link);
    }
    //endregion

    //region Setup
    private void setupWebView() {
        WebSettings webSetting = webView.getSettings();

        webSetting.setAllowFileAccess(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // Lets the page start audio or video playback without the user tapping first.
        webSetting.setMediaPlaybackRequiresUserGesture(false);
        webSetting.setAllowContentAccess(true);
        // File access is allowed, but JavaScript in file URLs may not read other file or web
        // origins.
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        // Pages are always fetched from the network instead of from the cache.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Keeps the WebView's own user agent and appends the marker after a space, e.g. "...Mobile
        // Safari/537.36" becomes "...Mobile Safari/537.36 i42App".
        String defaultUA = webView.getSettings().getUserAgentString();
        // Add i42App to the device UA
        webView.getSettings().setUserAgentString(defaultUA + " i42App");

        webView.setWebViewClient(new WebViewClientEx(this));
        webView.setWebChromeClient(new WebChromeClientEx(this));
    }
    //endregion

    //region WebViewClientExListener
    @Override
    public void onPageFinished(String url) {
        // The progress bar is only ever hidden, never shown again, so it stays gone for later
        // navigations inside the page.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onErrorLoadingPage(String url) {
        // Loads the bundled fallback page in place of the page that failed.
        webView.loadUrl(getFalbackFilename());
    }
    //endregion

    //region Private methods
    private String getFalbackFilename() {
        return HTML_FALBACK_URI;
    }
    //endregion
}
