package com.calvelix.app.util;

/**
 * An interface to provide a PrefStore.
 */
public interface PreferenceProvider
{
	/**
	 * Called by Setting to build the shared default store, each time that store is still null.
	 */
	PrefStore provide();
}
