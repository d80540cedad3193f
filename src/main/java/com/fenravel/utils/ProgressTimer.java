/*
 * Counts whole seconds on a java.util.Timer, pushing each count into a ProgressBar and a
 * ProgressCallback until the total is reached, then stops itself.
 */
package com.fenravel.utils;

import android.widget.ProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressTimer {
	private Timer timer;
	private int totalSeconds;
	private ProgressBar progressBar;
	private ProgressCallback listener = null;

	public ProgressTimer(ProgressBar pb, int totalSeconds, ProgressCallback cb) {
		
		this.totalSeconds = totalSeconds;
		this.progressBar = pb;
		listener = cb;
		timer = new Timer();
		// The first tick runs at once: with totalSeconds 3, ticks at 0, 1 and 2 s report 1, 2 and
		// 3, and onFinish comes at 2 s.
		timer.schedule(new ProgressTask(), 0, 1000);
	}

	/**
	 * Synchronized, as the last tick stops the timer on the Timer thread.
	 */
	public synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private class ProgressTask extends TimerTask {
		int elapsedSeconds = 0;

		@Override
		public void run() {
			++elapsedSeconds;

			if(progressBar != null)
				progressBar.setProgress(elapsedSeconds);

			if (elapsedSeconds >= totalSeconds) {
				stop();

				if (listener != null) {
					listener.onFinish();
				}
			} else {
				if (listener != null) {
					listener.onProgress(elapsedSeconds);
				}
			}
		}
	}

}
