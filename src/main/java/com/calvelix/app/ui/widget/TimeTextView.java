package com.calvelix.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Text cell for a TimeSlot. Its text and both times change only through setVals.
 */
public class TimeTextView extends TextView implements TimeSlot
{
	protected long startTime;
	protected long endTime;
	protected boolean outOfBounds=false;
	/** The colour applyStyle gave, which coming back in bounds restores. */
	protected int textColor;

	public TimeTextView(Context context, boolean isDayView, int color)
	{
		super(context);
		applyStyle(isDayView, color);
	}

	protected void applyStyle(boolean isDayView, int color)
	{
		setGravity(Gravity.CENTER);
		if(isDayView)
		{
			setTextColor(Color.BLACK);
		}
		else
		{
			setTextColor(color);
		}
		textColor=getCurrentTextColor();
	}

	@Override
	public void setVals(TimeRange timeRange)
	{
		setText(timeRange.text);
		startTime=timeRange.startTime;
		endTime=timeRange.endTime;
	}

	@Override
	public void setVals(TimeSlot timeSlot)
	{
		setText(timeSlot.getTimeText());
		startTime=timeSlot.getStartTime();
		endTime=timeSlot.getEndTime();
	}

	@Override
	public long getStartTime()
	{
		return startTime;
	}

	@Override
	public long getEndTime()
	{
		return endTime;
	}

	@Override
	public String getTimeText()
	{
		// Returns the displayed text, so copying one slot into another carries the text over as a
		// String.
		return getText().toString();
	}

	@Override
	public boolean isOutOfBounds()
	{
		return outOfBounds;
	}

	@Override
	public void setOutOfBounds(boolean isOutOfBounds)
	{
		// The color changes only when the state flips. Going out of bounds dims the text to gray at
		// alpha 0x44; coming back restores the cell's own colour.
		if(isOutOfBounds && !outOfBounds)
			setTextColor(0x44666666);
		else if(!isOutOfBounds && outOfBounds)
			setTextColor(textColor);
		outOfBounds=isOutOfBounds;
	}


}
