/*
 * Draws its position straight from isChecked on every onDraw and takes 52 by 30 dp by default.
 * Toggling is left to CompoundButton's click handling, which setClickable(true) enables.
 */
package com.calvelix.app.ui.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch drawn as a rounded track with a round thumb; a tap toggles it (CompoundButton).
 */
public class SwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the default unless the parent gives an exact size or a smaller limit.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        // The height is capped at width / 1.6 to keep the pill shape: 156 px of width with 100 px
        // of free height gives 97.5.
        float h = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(), w / 1.6f);
        float left = getPaddingLeft();
        // This centers the track vertically when it is lower than the padded area.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2;
        float radius = h / 2;
        int alpha = isEnabled() ? 0xFF : 0x66;

        // Track: green when on, grey when off.
        track.set(left, top, left + w, top + h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isChecked() ? 0xFF4CD964 : 0xFFCCCCCC);
        // setColor resets alpha, so alpha is set after each color; a disabled switch draws at
        // 0x66, about 40%.
        paint.setAlpha(alpha);
        canvas.drawRoundRect(track, radius, radius, paint);

        // Thumb: white, on the right when on, on the left when off.
        float cx = isChecked() ? left + w - radius : left + radius;
        paint.setColor(0xFFFFFFFF);
        paint.setAlpha(alpha);
        // The thumb sits 2 px inside the track, and the same circle is then outlined in grey.
        canvas.drawCircle(cx, top + radius, radius - 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(0xFF999999);
        paint.setAlpha(alpha);
        canvas.drawCircle(cx, top + radius, radius - 2, paint);
    }
}
