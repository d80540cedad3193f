package com.calvelix.app.util;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Arrays;

/**
 * Most async tasks similar behaviors to execute.  There are two threads, one 
 * for the background task, and the other for the UI thread.  Generally there 
 * will be some request and result steps.  This simple implementation 
 * handles simple String input and results.
 */
public class BaseTask extends AsyncTask
{
	@SuppressWarnings("unused")
	private Context context;
	
	public BaseTask(Context context)
	{
		this.context = context;
	}
	
	@Override
	protected void onPreExecute()
	{
	}
	
	@Override
	protected Object doInBackground(Object[] params) 
	{
		// Strings passed through the raw Object varargs arrive as an Object[], so they are copied
		// into a String[].
		return runInBackground(Arrays.copyOf(params, params.length, String[].class));
	}
	
	@Override
	protected void onProgressUpdate(Object[] values)
	{
		// Copied into an Integer[] for the same reason.
		onProgress(Arrays.copyOf(values, values.length, Integer[].class));
	}

	@Override
	protected void onPostExecute(Object result)
	{
		// Runs on the UI thread. The background result must be a String or null.
		onResult((String) result);
	}
	
	@Override
	protected void onCancelled()
	{
	}
	
	/**
	 * Return a string value to the onResult handler method.
	 */
	protected String runInBackground(String... params) {return null;}
	
	/**
	 * Should not be called manually unless methods like 'publishResults' are
	 * called.
	 */
	protected void onProgress(Integer... values) {}
	
	/**
	 * This method handles the result delegated from the background execution
	 * process.  This method is executed on the UI thread.
	 */
	protected void onResult(String result) {}
}
