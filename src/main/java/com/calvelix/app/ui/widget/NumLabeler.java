package com.calvelix.app.ui.widget;

import java.util.Locale;

/**
 * Labels each slider cell with its plain number (hour, minute, height, weight, year).
 */
public class NumLabeler extends Labeler {

    /** The plain value of a slider time. */
    public static long valueOfTime(long time) {
        return time / INTERVAL;
    }

    @Override
    public TimeRange getElem(long time) {
        long value = valueOfTime(time);
        return new TimeRange(String.format(Locale.US, "%02d", value), value * INTERVAL, (value + 1) * INTERVAL);
    }
}
