/*
 * Main button styled in init with the secondary font, the text-size dimension, white text and a
 * state-color background, with its current text parsed as HTML. Only the two-argument constructor,
 * the one used when inflating from XML, also reads the layoutRed attribute.
 */
package de.i42.mdm.notfallapp.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

import de.i42.mdm.notfallapp.core.R;
import de.i42.mdm.notfallapp.core.util.GlobalConfig;

public class ButtonMain extends AppCompatButton {
    public ButtonMain(Context context) {
        super(context);
        this.init();
    }

    public ButtonMain(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();

        TypedArray arr =
                context.obtainStyledAttributes(attrs, R.styleable.ButtonMain);
        Boolean value = arr.getBoolean(R.styleable.ButtonMain_layoutRed, false);
        // Runs after init, so when layoutRed is true this background replaces the one init set.
        // The attribute defaults to false.
        if (value) {
            this.setBackground(getResources().getDrawable(R.drawable.button_call_statecolor));
        }
        arr.recycle();
    }

    public ButtonMain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    public void init() {
        Typeface font = Typeface.createFromAsset(this.getContext().getAssets(), GlobalConfig.getInstance(this.getContext()).getSecondaryFont());
        this.setTypeface(font);
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontTextSize));
        this.setBackground(getResources().getDrawable(R.drawable.button_statecolor));
        this.setTextColor(getResources().getColor(R.color.colorWhite));
        this.setClickable(true);

        // The current text is reparsed as HTML, so markup such as <b> in the layout text is
        // rendered. In the one-argument constructor the text is still empty at this point.
        this.setText(Html.fromHtml(getText().toString()));
    }
}
