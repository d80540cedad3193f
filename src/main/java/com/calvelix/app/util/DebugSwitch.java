/*
 * Turns debug mode on or off, keeping AppLog's flag in step.
 */
package com.calvelix.app.util;

public final class DebugSwitch
{
	public static boolean enabled = false;

	public static void setDebugEnabled(boolean e)
	{
		DebugSwitch.enabled = e;
		AppLog.setEnabled(e);
	}
}
