/*
 * Writes messages to the Android log under one fixed tag, each prefixed with the source file, line
 * and method of the code that called the public level method. Nothing is written unless the static
 * enabled flag is on; each public method checks it before building the stack-trace prefix, so a
 * disabled log costs only that check.
 */
package com.calvelix.app.util;

import android.util.Log;

/**
 * A simple logging mechanism that delegates to the system log adapter.
 */
public final class AppLog
{
	private static enum LogLevel
	{
		DEBUG,
		ERROR,
		INFO,
		VERBOSE,
		WARN
	}
	
	//AppLog is disabled by default
	public static boolean enabled = false;

	public static void setEnabled(final boolean enabled)
	{
		AppLog.enabled = enabled;
	}

	public static void debug(final String text)
	{
		if (enabled)
			log(LogLevel.DEBUG, text, 2, true, null);
	}

	public static void error(final String text)
	{		
		if (enabled)
			log(LogLevel.ERROR, text, 2, true, null);
	}

	public static void info(final String text)
	{		
		if (enabled)
			log(LogLevel.INFO, text, 2, true, null);
	}

	public static void verbose(final String text)
	{
		if (enabled)
		{
		}
	}

	public static void warn(final String text)
	{
		if (enabled)
			log(LogLevel.WARN, text, 2, true, null);
	}

	private static void log(final LogLevel level,
		final String text,
		final int index,
		final boolean showMethod,
		final Throwable throwable)
	{
		final StackTraceElement[] stacks = new Throwable().getStackTrace();
		// Index 2 skips this method (0) and the public wrapper that called it (1), landing on the
		// wrapper's caller; a call to log from any other depth would report the wrong frame.
		final StackTraceElement stack = stacks[index];
		String file = stack.getFileName(); // xxx.java
		final String method = stack.getMethodName(); // xxx
		final int line = stack.getLineNumber();

		if ((file != null) && file.contains(".java"))
			file = file.replace(".java", "");

		final String detailedText = showMethod
			? String.format("at (%s.java:%d)%s: %s", file, line, method, text)
			: String.format("at (%s.java:%d)%s", file, line, text);

		final String TAG = "Vantor";

		switch (level)
		{
		case DEBUG:
			if (null == throwable)
				Log.d(TAG, detailedText);
			else
				Log.d(TAG, detailedText, throwable);
			break;

		case ERROR:
			if (null == throwable)
				Log.e(TAG, detailedText);
			else
				Log.e(TAG, detailedText, throwable);
			break;

		case INFO:
			if (null == throwable)
				Log.i(TAG, detailedText);
			else
				Log.i(TAG, detailedText, throwable);
			break;

		case VERBOSE:
			if (null == throwable)
				Log.v(TAG, detailedText);
			else
				Log.v(TAG, detailedText, throwable);
			break;

		case WARN:
			if (null == throwable)
				Log.w(TAG, detailedText);
			else
				Log.w(TAG, detailedText, throwable);
			break;

		default:
			break;
		}

	}

}
