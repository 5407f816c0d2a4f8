/*
 * Stores strings in the SharedPreferences file named by prefsName. save uses apply, so the disk
 * write happens asynchronously, but later reads already see the new value. getString returns null
 * when the key is absent.
 */
package com.lanrenia.sdk.f;

import android.content.Context;

/**
 * SharedPreferences工具类
 */
public class PrefsUtils {
    /** 存储键值文件名称 */
    public static String prefsName;

    public static void save(Context context, String key, String value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String read(Context context, String key, String def) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, def);
    }

    public static String getString(Context context, String key) {
        return read(context, key, null);
    }
}
