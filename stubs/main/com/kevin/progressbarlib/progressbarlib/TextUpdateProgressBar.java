// Stand-in for progressbarlib's TextUpdateProgressBar: a progress ring with the percentage written inside.
package com.kevin.progressbarlib.progressbarlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class TextUpdateProgressBar extends RingProgressBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextUpdateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xFF333333);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void drawCentre(Canvas canvas, RectF ring) {
        if (indeterminate) {
            return;
        }
        textPaint.setTextSize(ring.height() / 4);
        float baseline = ring.centerY() - (textPaint.ascent() + textPaint.descent()) / 2;
        canvas.drawText(progress + "%", ring.centerX(), baseline, textPaint);
    }
}
