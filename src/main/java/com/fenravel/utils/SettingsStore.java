/*
 * Reads string, long and boolean settings and writes string and long ones, all in one private
 * SharedPreferences file, through static helpers. The context comes from the application instance
 * when the class first loads.
 */
package com.fenravel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvelix.app.application.FenraVelApplication;

public class SettingsStore {
	/**
	 * Set once in the static block below; being public and not final, other code can reassign it.
	 */
	public static Context appContext = null;
	static {
		appContext = FenraVelApplication.getInstance();
	}

	public static void putString(String key, String value) {
		// Same file name as preferences(); commit writes synchronously on the calling thread
		// before returning.
		SharedPreferences.Editor mPreferencesEditor = appContext.getSharedPreferences("XINMOBSETTINGS", Context.MODE_PRIVATE).edit();
		mPreferencesEditor.putString(key, value);
		mPreferencesEditor.commit();
	}

	public static void putLong(String key, long value){
		SharedPreferences.Editor edit = newEditor();
		edit.putLong(key,value);
		edit.commit();
	}

	private static SharedPreferences preferences() {
		return appContext.getSharedPreferences("XINMOBSETTINGS", Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key, boolean val) {
		return preferences().getBoolean(key, val);
	}

	public static String getString(String key, String val) {
		return preferences().getString(key, val);
	}

	public static long getLong(String key, long val) {
		return preferences().getLong(key, val);
	}

	private static SharedPreferences.Editor newEditor() {
		return preferences().edit();
	}

}
