/*
 * Shows five cells around the current time; each cell is the center time shifted by a whole number
 * of steps and is labeled through NumLabeler. setTime clamps without notifying. Drags and taps go
 * through step, which clamps and calls the listener only when the time really changes. Every
 * change of time or step size runs updateCells, so the labels keep matching the state.
 */
package com.calvelix.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.calvelix.app.R;

/**
 * Horizontal value slider: a strip of TimeTextView cells with the chosen value in the middle.
 * Dragging the strip or tapping a side cell moves the value by setMinuteInterval steps, within
 * the minValue..maxValue attributes (in plain values; times are value * Labeler.INTERVAL).
 */
public class SliderContainer extends LinearLayout {

    /**
     * Receives the new slider time (value * Labeler.INTERVAL) after a drag or tap moves it;
     * setTime does not call it.
     */
    public interface OnTimeChangeListener {
        void onTimeChanged(long time);
    }

    private static final int CELLS = 5;
    private static final int CENTER = CELLS / 2;

    private final Labeler labeler = new NumLabeler();
    private final TimeTextView[] cells = new TimeTextView[CELLS];
    private final long minTime;
    private final long maxTime;
    private long time;
    /**
     * Step size in time units: the default of one INTERVAL moves one plain value per step, and
     * 5000 would move five.
     */
    private int minuteInterval = Labeler.INTERVAL;
    private OnTimeChangeListener onTimeChangeListener;
    private final int touchSlop;
    private float downX, lastX;
    private boolean dragging;
    private final Paint paint = new Paint();

    public SliderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SliderContainer);
        // The cast to long comes before the multiply, so large attribute values cannot overflow
        // int; the default maximum 9999 gives 9,999,000.
        minTime = (long) a.getInt(R.styleable.SliderContainer_minValue, 0) * Labeler.INTERVAL;
        maxTime = (long) a.getInt(R.styleable.SliderContainer_maxValue, 9999) * Labeler.INTERVAL;
        a.recycle();
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < CELLS; i++) {
            cells[i] = new TimeTextView(context, false, i == CENTER ? 0xFF1E88E5 : 0xFF666666);
            cells[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, i == CENTER ? 22 : 16);
            cells[i].setPadding(0, padding, 0, padding);
            addView(cells[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        time = minTime;
        updateCells();
    }

    public void setMinuteInterval(int minuteInterval) {
        this.minuteInterval = minuteInterval;
        updateCells();
    }

    public void setTime(long time) {
        this.time = Math.max(minTime, Math.min(maxTime, time));
        updateCells();
    }

    public long getTime() {
        return time;
    }

    public void setOnTimeChangeListener(OnTimeChangeListener listener) {
        onTimeChangeListener = listener;
    }

    private void updateCells() {
        for (int i = 0; i < CELLS; i++) {
            // Example: time 5000 and step 1000 give cell times 3000 to 7000, labeled "03" to "07".
            // With minTime 0 and time 0, the two left cells fall below the range and show empty
            // text with the out-of-bounds look.
            long cellTime = time + (long) (i - CENTER) * minuteInterval;
            boolean out = cellTime < minTime || cellTime > maxTime;
            cells[i].setVals(out ? new TimeRange("", cellTime, cellTime + minuteInterval) : labeler.getElem(cellTime));
            cells[i].setOutOfBounds(out);
        }
    }

    /** Moves the value by the given number of steps; the listener hears of a change. */
    private void step(int steps) {
        long newTime = Math.max(minTime, Math.min(maxTime, time + (long) steps * minuteInterval));
        if (newTime != time) {
            time = newTime;
            updateCells();
            if (onTimeChangeListener != null) {
                onTimeChangeListener.onTimeChanged(time);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This is zero before the first layout, and the cellWidth checks below then ignore drags
        // and taps.
        float cellWidth = getWidth() / (float) CELLS;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true for the down event claims the gesture, so its move and up events
                // come here.
                downX = lastX = ev.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    // lastX restarts where the slop is passed, so the slop distance does not count
                    // toward a step. The parent is then kept from taking over the gesture.
                    lastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // One step per cell width dragged; dragging right brings smaller values in.
                while (dragging && cellWidth > 0 && ev.getX() - lastX >= cellWidth) {
                    step(-1);
                    lastX += cellWidth;
                }
                while (dragging && cellWidth > 0 && lastX - ev.getX() >= cellWidth) {
                    step(1);
                    lastX -= cellWidth;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && cellWidth > 0) {
                    // A tap moves the tapped cell to the middle: width 500 and x 430 give index 4,
                    // so step(2). A tap on the center cell is step(0) and changes nothing.
                    int index = Math.max(0, Math.min(CELLS - 1, (int) (ev.getX() / cellWidth)));
                    step(index - CENTER);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // onDraw runs before the children are drawn, so the band lies under the center text;
        // setWillNotDraw(false) in the constructor lets it run at all.
        super.onDraw(canvas);
        // A light band behind the middle cell marks the chosen value.
        paint.setColor(0xFFE3F2FD);
        canvas.drawRect(cells[CENTER].getLeft(), 0, cells[CENTER].getRight(), getHeight(), paint);
    }
}
