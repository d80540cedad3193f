/*
 * Builds a clickable row in code. The constructor sets height, padding and a pressed-state
 * background, the last two only where the XML left them unset, then reads the title attribute and
 * adds a weighted title, a subtitle and an arrow. Callers read the title and may change only the
 * subtitle.
 */
package com.calvelix.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvelix.app.R;

/**
 * Clickable row: the title from app:itemTitle on the left, a subtitle and an arrow on the right.
 */
public class ItemHelp extends LinearLayout {

    private final TextView titleView;
    private final TextView subtitleView;

    public ItemHelp(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (48 * density));
        // Horizontal padding is replaced only when both sides are 0. At density 3, 16 dp becomes
        // 48 px.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding((int) (16 * density), getPaddingTop(), (int) (16 * density), getPaddingBottom());
        }
        if (getBackground() == null) {
            StateListDrawable background = new StateListDrawable();
            // The pressed state is added before the empty state set, which matches every state, so
            // a press shows the grey colour.
            background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xFFE0E0E0));
            background.addState(new int[0], new ColorDrawable(0xFFFFFFFF));
            setBackground(background);
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemHelp);
        String title = a.getString(R.styleable.ItemHelp_itemTitle);
        // The title is read before recycle. A missing itemTitle yields null, and the title view
        // then shows no text.
        a.recycle();

        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(0xFF333333);
        // Width 0 with weight 1 lets the title take whatever space the subtitle and arrow leave.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        subtitleView.setTextColor(0xFF999999);
        addView(subtitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView arrow = new TextView(context);
        arrow.setText(" \u203A");
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        arrow.setTextColor(0xFF999999);
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public String getTitleText() {
        return titleView.getText().toString();
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }
}
