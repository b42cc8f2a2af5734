package de.i42.mdm.notfallapp.core.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import de.i42.mdm.notfallapp.core.R;
import de.i42.mdm.notfallapp.core.util.GlobalConfig;

/**
 * Each constructor ends in init(), so the styling is applied on every creation path, including XML
 * inflation.
 */
public class WhiteEditText extends AppCompatEditText {
    public WhiteEditText(Context context) {
        super(context);
        this.init();
    }

    public WhiteEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.init();
    }

    public WhiteEditText(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.init();
    }

    public void init() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), GlobalConfig.getInstance(getContext()).getSecondaryFont()));
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX; getDimension already returns pixels, so the size
        // is not scaled a second time.
        setTextSize(0, getResources().getDimension(R.dimen.fontTextSize));
        setTextColor(getResources().getColor(R.color.colorPrimary));
        setHintTextColor(getResources().getColor(R.color.colorPrimary70));
        // The pixel padding is truncated to int and used on all four sides.
        int dimension = (int) getResources().getDimension(R.dimen.padding_button);
        setPadding(dimension, dimension, dimension, dimension);
    }
}
