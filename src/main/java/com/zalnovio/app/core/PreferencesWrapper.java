package com.zalnovio.app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Values kept in the app's shared preferences, so that they outlive a restart.
 */
public class PreferencesWrapper {
	private static SharedPreferences sPreferences;

	public static void init(Context context) {
		sPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static boolean getBooleanValue(String key) {
		return sPreferences.getBoolean(key, false);
	}

	/**
	 * @param commitNow writes at once rather than in the background
	 */
	public static void saveBoolean(String key, boolean value, boolean commitNow) {
		SharedPreferences.Editor editor = sPreferences.edit().putBoolean(key, value);
		if (commitNow) {
			editor.commit();
		} else {
			editor.apply();
		}
	}

	public static String getStringValue(String key, String fallback) {
		return sPreferences.getString(key, fallback);
	}
}
