package com.calvelix.app.util;

/**
 * A general-purpose gated task implementation which can be implemented to 
 * run anonymously to skip the implementation if a flag is not enabled.
 */
public abstract class GatedTask implements Runnable
{
	@Override
	public void run()
	{
		// Checked once per run. afterExecute follows execute only when execute returns normally.
		if (Flags.enabled)
		{
			execute();
			afterExecute();
		}
	}
	
	/**
	 * Calling this task is only executed if the Flags.enabled is true.
	 */
	public abstract void execute();
	
	/**
	 * The after method is called if and only if the Flags.enabled is true.
	 */
	public void afterExecute(){}
}
