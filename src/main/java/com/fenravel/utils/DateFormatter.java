/*
 * Turns timestamps into Chinese relative-time labels and millisecond durations into mm:ss text.
 * Strings go through parseDate and then formatRelativeTime; null or unparsable input comes out as
 * null.
 */
package com.fenravel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatter {
	public static Date parseDate(String dateStr){
		Date datetime=null;
        if (dateStr != null) {
            // A new formatter on each call, reading the text in the default time zone; a parse
            // failure is printed and leaves the result null.
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            
            try {
                datetime = sd.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
		return datetime;
	}
    public static String formatTimestampRelative(String timeDate) {
        return formatRelativeTime(parseDate(timeDate));
    }

    public static String formatRelativeTime(Date timeDate) {
        String relativeTime=null;
        if(timeDate != null) {
            long now = Calendar.getInstance().getTimeInMillis();
            long diff = now - timeDate.getTime();
            // Units are fixed lengths: a year counts as 365 days and a month as 30 days.
            double oneYear = 31536000000L;
            double oneMonth = 2592000000L;
            double oneDay = 86400000L;
            double oneHour = 3600000L;
            double oneMinute = 60000L;
            // Each bound is strict and the count is truncated: 90 minutes gives 1小时前, and exactly
            // one day gives 24小时前.
            if (diff > oneYear) {
                int dt = (int) (diff / oneYear);
                relativeTime = dt + "年前";
            } else if (diff > oneMonth) {
                int dt = (int) (diff / oneMonth);
                relativeTime = dt + "月前";
            } else if (diff > oneDay) {
                int dt = (int) (diff / oneDay);
                relativeTime = dt + "天前";
            } else if (diff > oneHour) {
                int dt = (int) (diff / oneHour);
                relativeTime = dt + "小时前";
            } else if (diff > oneMinute) {
                int dt = (int) (diff / oneMinute);
                relativeTime = dt + "分钟前";
            } else {
                // Also reached for future times, whose diff is negative.
                relativeTime = "0分钟前";
            }
        }
        return relativeTime;
    }

    public static String formatDuration(long duration) {
        // Rounded to whole seconds first, so 59 600 gives "01:00".
        long min = (duration + 500) /(60 * 1000);
        long sec = (duration + 500) % (60 * 1000) / 1000;
        String s = "";
        // Minutes are not wrapped into hours: 3 725 000 ms gives 62:05.
        if (min < 10) {
            s += "0"+min;
        } else {
            s +=min;
        }
        s += ":";
        if (sec < 10) {
            s += "0"+sec;
        } else {
            s += sec;
        }
        return s;
    }
}
