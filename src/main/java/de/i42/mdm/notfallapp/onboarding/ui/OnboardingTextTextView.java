/*
 * Text view for onboarding screens that, from every constructor, applies the secondary font from
 * GlobalConfig and a fixed size taken from the onboarding header dimension.
 */
package de.i42.mdm.notfallapp.onboarding.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import de.i42.mdm.notfallapp.core.util.GlobalConfig;
import de.i42.mdm.notfallapp.onboarding.R;

public class OnboardingTextTextView extends TextView {

    public OnboardingTextTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public OnboardingTextTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OnboardingTextTextView(Context context) {
        super(context);
        init();
    }

    public void init() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), GlobalConfig.getInstance(getContext()).getSecondaryFont()));
        // getDimension already returns pixels, so the unit must be COMPLEX_UNIT_PX; with the
        // default sp unit the size would be scaled a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontHeaderSize));
    }

}
