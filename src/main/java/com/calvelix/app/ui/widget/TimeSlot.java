package com.calvelix.app.ui.widget;

/**
 * A displayed time cell: its text, start and end times, and an out-of-bounds flag that
 * implementations may show visually.
 */
public interface TimeSlot
{
	/** sets the value of their texts and their start and end times based on the provided TimeRange	 */
	public void setVals(TimeRange timeRange);
	/** sets the value of their texts and their start and end times based on another TimeSlot */
	public void setVals(TimeSlot timeSlot);
	public long getStartTime();
	public long getEndTime();
	public String getTimeText();
	/** Whether this slot is out of bounds */
	public boolean isOutOfBounds();
	/** Set whether this slot is out of bounds */
	public void setOutOfBounds(boolean isOutOfBounds);
}
