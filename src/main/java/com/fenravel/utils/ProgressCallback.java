/*
 * Callbacks for ProgressTimer, invoked on its Timer thread each second.
 */
package com.fenravel.utils;

public abstract class ProgressCallback {

		protected abstract void onProgress(int seconds);
		protected abstract void onFinish(); 
}
