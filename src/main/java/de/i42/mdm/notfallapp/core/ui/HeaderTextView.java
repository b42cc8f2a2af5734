/*
 * A text view whose every constructor calls init. init loads the font file that GlobalConfig names
 * as primary from the app's assets and sets the size from the fontHeaderSize dimension.
 */
package de.i42.mdm.notfallapp.core.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import de.i42.mdm.notfallapp.core.R;
import de.i42.mdm.notfallapp.core.util.GlobalConfig;

public class HeaderTextView extends AppCompatTextView {
    public HeaderTextView(Context context) {
        super(context);
        this.init();
    }
    public HeaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }
    public HeaderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    /**
     * Same as BigHeaderTextView, with the config's primary font and the header size.
     */
    public void init(){
        Typeface font = Typeface.createFromAsset(this.getContext().getAssets(), GlobalConfig.getInstance(this.getContext()).getPrimaryFont());
        this.setTypeface(font);
        // getDimension already returns pixels, so the size is given in px and not scaled a second
        // time.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontHeaderSize));
    }
}
