/*
 * Static wrappers that put and get typed values in one private SharedPreferences file named by
 * prefsName. Writes use apply, which updates memory at once, writes to disk in the background and
 * reports no result. Reads fall back when the key is absent: some getters take the fallback from
 * the caller, while others fix it as -1 for float, 0 for long, true for the two-argument boolean
 * getter and "" for getStringOrEmpty.
 */
package com.obsalio.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 */
public final class PrefsUtil {
	
	/**
	 * 存储键值文件名称
	 */
	public static String prefsName = "SDK7477_PREFS";
	
	public static void putString(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.apply();
	}
	
	public static void putLong(Context context, String key, long value) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(key, value);
		editor.apply();
	}
	
	public static void putFloat(Context context, String key, float value) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putFloat(key, value);
		editor.apply();
	}
	
	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}
	
	public static void putInt(Context context, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.apply();
	}
	
	public static int getInt(Context context, String key, int def) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (sp == null) {
			return def;
		}
		// SharedPreferences throws ClassCastException if the key holds a value of another type,
		// and the same holds for every getter here.
		return sp.getInt(key, def);
	}
	
	public static float getFloat(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (sp == null) {
			return -1;
		}
		return sp.getFloat(key, -1);
	}
	
	public static long getLong(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (sp == null) {
			return 0;
		}
		return sp.getLong(key, 0);
	}
	
	public static String getString(Context context, String key, String def) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (sp == null) {
			return def;
		}
		return sp.getString(key, def);
	}
	
	public static boolean getBoolean(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (sp == null) {
			// An absent key reads as true, not false.
			return true;
		}
		return sp.getBoolean(key, true);
	}
	
	public static boolean getBoolean(Context context, String key, boolean def) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (sp == null) {
			return def;
		}
		return sp.getBoolean(key, def);
	}
	
	public static String getStringOrEmpty(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (sp == null) {
			// Null comes back only when no preferences object is returned; an absent key gives "".
			return null;
		}
		return sp.getString(key, "");
	}
	
}
