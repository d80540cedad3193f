package com.calvelix.app.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A util class for converting between timestamp and date values.
 */
public class DateParser
{
	public long timeMillis;
    public long minTime;
    public long maxTime;
    
	/**
	 * @param string Date string (RFC 822 Standard Format)
	 * @param defaultOffset offset to add to current time in milliseconds.
	 *        A negative number will set the default time before the 
	 *        "current" time.  A positive number will set the default 
	 *        time after the "current" time.
	 * @param minOffset the minOffset range for the date value.
	 *    This value determines the lowest returnable date.
	 * @param maxOffset the  maxOffset range for the date value.
	 *    This value determines the highest returnable date.  If any value
	 *    is out of range the return value will be the default time value.
	 * @return The parsed time in ms, or the default time
	 */
	public static long parseDateOrDefault(String string, 
			long defaultOffset, 
			long minOffset, 
			long maxOffset)
	{
        //Current date
        final long currentDate = System.currentTimeMillis();
        //Default time is the current date plus offset
        final long defaultTime = currentDate + defaultOffset;
        // Used both on a parse failure and for a date outside [now+minOffset, now+maxOffset],
        // bounds inclusive. For example, minOffset -60000 and maxOffset 0 accept only times from
        // the last minute.
        long returnTime = defaultTime;
        //Now format the string as a date
		DateFormat dateFormat = new SimpleDateFormat(
		"E, dd MMM yyyy HH:mm:ss Z", Locale.US);
        // The format is built with Locale.US, so English day and month names are expected whatever
        // the device locale.
        Date date=null;
		
        try {
			date =  dateFormat.parse(string);
			long timeMillis = date.getTime();
			//If time millis is within allowable range, leave.
			//Otherwise, default.
			if (currentDate+minOffset <= timeMillis 
				&& timeMillis <= (currentDate+maxOffset))
			{
				return timeMillis;
			}
		} catch (ParseException pe) 
		{
		 	//On parse exception return the default time.
		 	returnTime = defaultTime;                      
		}
		// Reached both after a ParseException and for a date that parsed but fell outside the
		// range.
		return returnTime;
	}
}
