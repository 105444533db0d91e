/*
 * Every read and write goes to the one private file named by PREF_NAME. Each put opens an editor,
 * writes one key and commits, which blocks until it is stored. Missing keys give null for strings,
 * true for booleans, and 0 for ints and longs unless a default is passed.
 */
package com.mobile.slidetolovecn.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences file.
 */
public class SharedPreference {

	/**
	 * Changing this name points at a new file, so stored values would seem gone.
	 */
	private static final String PREF_NAME = "slidetolovecn";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * commit writes synchronously; its success result is dropped.
	 */
	public static void putSharedPreference(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static void putSharedPreference(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}

	public static void putSharedPreference(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
	}

	public static void putSharedPreference(Context context, String key, long value) {
		get(context).edit().putLong(key, value).commit();
	}

	public static String getSharedPreference(Context context, String key) {
		return get(context).getString(key, null);
	}

	/**
	 * Alarm switches are on until the member turns them off.
	 */
	public static boolean getBooleanSharedPreference(Context context, String key) {
		// Any boolean key that was never written reads as true.
		return get(context).getBoolean(key, true);
	}

	public static int getIntSharedPreference(Context context, String key) {
		// Missing key gives 0.
		return getIntSharedPreference(context, key, 0);
	}

	public static int getIntSharedPreference(Context context, String key, int defValue) {
		return get(context).getInt(key, defValue);
	}

	public static long getlongSharedPreference(Context context, String key) {
		return get(context).getLong(key, 0);
	}
}
