/*
 * Immutable holder pairing display text with start and end times, which TimeSlot.setVals copies
 * into a slot.
 */
package com.calvelix.app.ui.widget;

public class TimeRange
{
	public final CharSequence text;
	public final long startTime;
	public final long endTime;

	public TimeRange(CharSequence text, long startTime, long endTime)
	{
		this.text=text;
		this.startTime=startTime;
		this.endTime=endTime;
	}
}
