package com.calvelix.app.ui.widget;

/**
 * Turns a slider time into the TimeRange its cell shows. A slider time is value * INTERVAL.
 */
public abstract class Labeler {

    /** Time units per value step. */
    public static final int INTERVAL = 1000;

    public abstract TimeRange getElem(long time);
}
