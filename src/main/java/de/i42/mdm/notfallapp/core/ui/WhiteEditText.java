/*
 * Gives an edit field one fixed look when it is created. Every constructor calls init, which loads
 * the secondary font named by GlobalConfig from the app assets and sets the text size, the text
 * and hint colours and an even padding from resources.
 */
package de.i42.mdm.notfallapp.core.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

import de.i42.mdm.notfallapp.core.R;
import de.i42.mdm.notfallapp.core.util.GlobalConfig;

public class WhiteEditText extends AppCompatEditText {
    public WhiteEditText(Context context) {
        super(context);
        this.init();
    }

    public WhiteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public WhiteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    /**
     * Public, so calling it again later reapplies the font, size, colours and padding. Any value
     * set on the view before that call is overwritten.
     */
    public void init() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), GlobalConfig.getInstance(getContext()).getSecondaryFont()));
        // getDimension already returns pixels, so the size is not scaled a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontTextSize));
        setTextColor(getResources().getColor(R.color.colorPrimary));
        setHintTextColor(getResources().getColor(R.color.colorPrimary70));
        // The dimension is cast to int, which drops any fraction of a pixel, so a value of 12.6px
        // gives a padding of 12.
        int padding = (int) getResources().getDimension(R.dimen.padding_button);
        setPadding(padding, padding, padding, padding);
    }
}
