package com.calvelix.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Plain Button of the help page's action bar.
 */
public class DarkButton extends Button {

    public DarkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
