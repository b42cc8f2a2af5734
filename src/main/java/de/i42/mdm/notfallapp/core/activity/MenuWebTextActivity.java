/*
 * Shows a header from an intent extra and HTML read from a raw resource whose id is also passed as
 * an extra. The file is read off the main thread by RawFileReader, which then hides the progress
 * bar and hands the text to setText, which renders it in a transparent WebView.
 */
package de.i42.mdm.notfallapp.core.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import de.i42.mdm.notfallapp.core.R;
import de.i42.mdm.notfallapp.core.ui.BigHeaderTextView;
import de.i42.mdm.notfallapp.core.util.GlobalConfig;
import de.i42.mdm.notfallapp.core.util.Navigation;
import de.i42.mdm.notfallapp.core.util.StorageHelper;

import java.lang.ref.WeakReference;

public class MenuWebTextActivity extends BaseModalImageActivity {
    BigHeaderTextView headerView;
    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_menu_web_text);

        headerView = this.findViewById(R.id.menu_web_text_header);
        webView = this.findViewById(R.id.menu_web_text_web_view);
        progressBar = this.findViewById(R.id.progress_bar);

        GlobalConfig globalConfig = GlobalConfig.getInstance(this);
        Bundle extras = this.getIntent().getExtras();

        String header = extras.getString(globalConfig.getExtraMenuHeader());
        // getInt returns 0 when the key is missing, so the -1 check below skips loading only when
        // a caller put -1 explicitly.
        int textResId = extras.getInt(globalConfig.getExtraMenuTextResource());

        headerView.setText(header);

        // Fully transparent, so the layout's background shows behind the HTML.
        webView.setBackgroundColor(0x00000000);
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

    	if(textResId != -1) {
            new RawFileReader(this).execute(textResId);
        }

        Navigation.hasSoftNavigation(getResources());
    }

    protected void setText(String text) {
        // Renders the string as UTF-8 HTML with no base URL.
        webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
    }

    /**
     * Static and holding only a weak reference, so a pending read does not keep the activity
     * alive.
     */
    static class RawFileReader extends AsyncTask<Integer, Void, String> {
        private WeakReference<MenuWebTextActivity> context;

        public RawFileReader(MenuWebTextActivity context) {
            this.context = new WeakReference<MenuWebTextActivity>(context);
        }

        @Override
        protected String doInBackground(Integer... params) {
            // Runs on a background thread and returns the raw file's contents for onPostExecute.
            return StorageHelper.readFileFromRaw(params[0], context.get());
        }

        @Override
        protected void onPostExecute(String result) {
            MenuWebTextActivity activity = context.get();
            // Runs on the main thread; skips all view updates when the activity is gone, finishing
            // or destroyed.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.progressBar.setVisibility(View.GONE);
                activity.setText(result);
            }
        }
    }
}
