package com.calvelix.app.util;

import android.content.Context;
import android.content.SharedPreferences;

	/**
	 * A model extracted to separate out low level shared preferences
	 * calls from other usages.  This class itself provides a model delegator
	 * to the SharedPreferences framework.
	 */
	public class PrefStore
	{
		private Context context;
		private SharedPreferences prefs;
		private SharedPreferences.Editor editor;
		/**
		 * 0 is Context.MODE_PRIVATE.
		 */
		private int mode = 0;
		private String name;
		
		/**
		 * Nothing is opened here. Preferences are fetched on the first get or put, so context must
		 * still be usable then.
		 */
		public PrefStore(Context context, String name) 
		{
			this.context = context;
			this.name = name;
		}
		
		/**
		 * Get boolean value from the preferences.
		 */
		public boolean getBoolean(String key, boolean value) 
		{
			// Reads also call commit, which flushes the shared editor synchronously.
			this.open(); 
			value = prefs.getBoolean(key, value);
			this.commit();
			return value;
		}
		
		/**
		 * Put the boolean value to the preferences.
		 */
		public void putBoolean(String key, boolean value) 
		{
			// Each put commits immediately and synchronously, so it blocks on disk I/O on whatever
			// thread calls it.
			this.open();
			editor.putBoolean(key, value);
			this.commit(); 
		}
		
		/**
		 * Get long value from the preferences.
		 */
		public long getLong(String key, long value) 
		{
			open(); 
			value = prefs.getLong(key, value);
			commit();
			
			return value;
		}
		
		/**
		 * Put the long value to the preferences.
		 */
		public void putLong(String key, long value) 
		{
			open();
			editor.putLong(key, value);
			commit();
		}
		
		/**
		 * Gets the integer from the preferences.
		 */
		public int getInt(String key, int value) 
		{
			open(); 
			value = prefs.getInt(key, value);
			commit();
			return value;
		}
		
		/**
		 * Put the integer value to the preferences.
		 */
		public void putInt(String key, int value) 
		{
			open();
			editor.putInt(key, value);
			commit();
		}
		
		/**
		 * Gets the string from the preferences.
		 */
		public String getString(String key, String value) 
		{
			open(); 
			value = prefs.getString(key, value);
			commit();
			return value;
		}
		
		/**
		 * Put the string value to the preferences.
		 */
		public void putString(String key, String value) 
		{
			open();
			editor.putString(key, value);
			commit();
		}
		
		public float getFloat(String key, float value)
		{
			this.open(); 
			value = prefs.getFloat(key, value);
			commit();
			return value;
		}
		
		public void putFloat(String key, float value)
		{
			this.open();
			editor.putFloat(key, value);
			this.commit();			
		}

		/**
		 * Open the preferences. 
		 */
		synchronized private void open() 
		{
			// One SharedPreferences and one Editor are created per store and reused for every
			// later call.
			if (prefs == null || editor == null) 
			{
				prefs = context.getSharedPreferences(name, mode);
				editor = prefs.edit();
			}
		}
		
		/**
		 * Save the preferences
		 */
		synchronized private void commit() 
		{
			// The commit result is ignored, so a failed write is not reported.
			if (editor != null) 
			{
				editor.commit();
			}
		}
	}
