/*
 * Text view whose constructors all apply the primary font, loaded from the asset path given by
 * GlobalConfig, and a size taken from R.dimen.fontBigHeaderSize.
 */
package de.i42.mdm.notfallapp.core.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import de.i42.mdm.notfallapp.core.R;
import de.i42.mdm.notfallapp.core.util.GlobalConfig;

public class BigHeaderTextView extends AppCompatTextView {
    public BigHeaderTextView(Context context) {
        super(context);
        this.init();
    }
    public BigHeaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }
    public BigHeaderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    public void init(){
        Typeface font = Typeface.createFromAsset(this.getContext().getAssets(), GlobalConfig.getInstance(this.getContext()).getPrimaryFont());
        this.setTypeface(font);
        // getDimension already returns pixels scaled for the display, so the size is set in PX
        // units to avoid scaling it twice.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontBigHeaderSize));
    }
}
