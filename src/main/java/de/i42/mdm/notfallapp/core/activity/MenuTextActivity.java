/*
 * Shows a header and a plain text, both passed as string extras under keys from GlobalConfig,
 * inside the modal shell.
 */
package de.i42.mdm.notfallapp.core.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;

import de.i42.mdm.notfallapp.core.R;
import de.i42.mdm.notfallapp.core.ui.BigHeaderTextView;
import de.i42.mdm.notfallapp.core.ui.TextTextView;
import de.i42.mdm.notfallapp.core.util.GlobalConfig;
import de.i42.mdm.notfallapp.core.util.Navigation;

public class MenuTextActivity extends BaseModalImageActivity {
    BigHeaderTextView headerTextView;
    TextTextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, because the overridden setContentView needs the shell's
        // container.
        this.setContentView(R.layout.activity_settings);

        headerTextView = this.findViewById(R.id.text_header);
        textView = this.findViewById(R.id.text_text);
        // Lets the TextView scroll long text on its own.
        textView.setMovementMethod(new ScrollingMovementMethod());

        GlobalConfig globalConfig = GlobalConfig.getInstance(this);
        // If the intent carries no extras, getExtras returns null and the next line throws.
        Bundle extras = this.getIntent().getExtras();

        String header = extras.getString(globalConfig.getExtraMenuHeader());
        String text = extras.getString(globalConfig.getExtraMenuTextResource());

        headerTextView.setText(header);
        textView.setText(text);

        // Bottom padding is dropped when the device has no soft navigation bar.
        if(!Navigation.hasSoftNavigation(getResources())) {
            this.findViewById(R.id.activity_menu_text_content_container)
                    .setPadding(0, 0, 0, 0);
        }
    }

    public void clickSettingData(View view) {
    }
}
