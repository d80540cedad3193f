// Stand-in for the base of the progressbarlib update bars: a ring that fills clockwise with the progress (0-100).
package com.kevin.progressbarlib.progressbarlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

abstract class RingProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    protected int progress;
    protected boolean indeterminate;

    RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 6 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0xFFD6D6D6);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xFF2E9BE6);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /** An indeterminate bar shows a quarter arc going round instead of the progress. */
    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        ring.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        canvas.drawOval(ring, trackPaint);
        if (indeterminate) {
            canvas.drawArc(ring, (SystemClock.uptimeMillis() / 4) % 360, 90, false, arcPaint);
            postInvalidateOnAnimation();
        } else {
            canvas.drawArc(ring, -90, 360 * progress / 100f, false, arcPaint);
        }
        drawCentre(canvas, ring);
    }

    /** Draws what sits inside the ring. */
    protected abstract void drawCentre(Canvas canvas, RectF ring);
}
