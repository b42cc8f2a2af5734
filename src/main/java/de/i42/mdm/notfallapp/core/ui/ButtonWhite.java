/*
 * White variant of the themed button. Each constructor calls init, which applies the secondary
 * font, the header text size, uppercase text, colorPrimary text and a white rounded background.
 * init also adds a touch listener that grays the text during a press.
 */
package de.i42.mdm.notfallapp.core.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import de.i42.mdm.notfallapp.core.R;
import de.i42.mdm.notfallapp.core.util.GlobalConfig;

public class ButtonWhite extends AppCompatButton {
    public ButtonWhite(Context context) {
        super(context);
        this.init();
    }
    public ButtonWhite(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }
    public ButtonWhite(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    public void init(){
        Typeface font = Typeface.createFromAsset(this.getContext().getAssets(), GlobalConfig.getInstance(this.getContext()).getSecondaryFont());
        this.setTypeface(font);
        // getDimension returns scaled pixels, hence the PX unit.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontHeaderSize));
        this.setAllCaps(true);
        this.setClickable(true);
        this.setTextColor(getResources().getColor(R.color.colorPrimary));
        this.setBackground(getResources().getDrawable(R.drawable.button_corner_white));

        // Gray text while pressed
        this.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // DOWN turns the text gray. UP or CANCEL sets it back to colorPrimary, the color
                // init chose. MOVE and other actions leave it unchanged.
                switch(action) {
                    case MotionEvent.ACTION_DOWN: {
                        setTextColor(getResources().getColor(R.color.colorGray));
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        setTextColor(getResources().getColor(R.color.colorPrimary));
                        break;
                    }
                }

                // Returning false lets the button's own touch handling run, so clicks still fire.
                return false;
            }
        });
    }
}
