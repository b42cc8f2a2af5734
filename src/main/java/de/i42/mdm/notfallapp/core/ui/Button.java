/*
 * Themed button whose constructors all call init. init sets the secondary font from GlobalConfig,
 * the header text size, uppercase text, the button text color and a rounded-corner background. It
 * then installs a touch listener that grays the text while the finger is down.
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

public class Button extends AppCompatButton {
    public Button(Context context) {
        super(context);
        this.init();
    }
    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }
    public Button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    public void init(){
        Typeface font = Typeface.createFromAsset(this.getContext().getAssets(), GlobalConfig.getInstance(this.getContext()).getSecondaryFont());
        this.setTypeface(font);
        // PX units are used because getDimension returns an already scaled pixel value.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontHeaderSize));
        this.setAllCaps(true);
        this.setClickable(true);
        this.setTextColor(getResources().getColor(R.color.colorButtonText));
        this.setBackground(getResources().getDrawable(R.drawable.button_corner));

        // Gray text while pressed
        this.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // ACTION_DOWN grays the text. UP and CANCEL restore colorButtonText, so an aborted
                // press does not leave the text gray. Other actions, such as MOVE, change nothing.
                switch(action) {
                    case MotionEvent.ACTION_DOWN: {
                        setTextColor(getResources().getColor(R.color.colorGray));
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        setTextColor(getResources().getColor(R.color.colorButtonText));
                        break;
                    }
                }

                // Returning false leaves the event unconsumed, so normal press and click handling
                // still run.
                return false;
            }
        });
    }
}
