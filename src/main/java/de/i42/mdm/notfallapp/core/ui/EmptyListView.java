package de.i42.mdm.notfallapp.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Shown in place of a list that has no entries. Its content comes from the layout; a tap is
 * passed on to the listener.
 */
public class EmptyListView extends LinearLayout implements View.OnClickListener {
    EmptyListViewListener listener;

    public EmptyListView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public EmptyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setListener(EmptyListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onEmptyListViewClicked();
        }
    }
}
