package com.calvelix.app.util;

/**
 * The flags global (boolean) value allows gated behavior to be
 * conditionally disabled.  When it is false, GatedTask runs do nothing.
 */
public class Flags {
	/**
	 * Read on every GatedTask.run, so a change affects every task run after it.
	 */
	public static boolean enabled = true;
}
