/*
 * Level-gated wrapper over android.util.Log. A message prints only when the set level is at or
 * below the message's own level. Level 4 (INFO) shows both info and warn, while level 5 (WARN)
 * shows only warn.
 */
package com.lanrenia.sdk.f;

import android.util.Log;

/**
 * 统计SDK日志(级别同android.util.Log: 2调试, 4发布)
 */
public class Logger {
    public static String tag = "AnalyAgent";
    private static int level = Log.INFO;

    public static void setLevel(int l) {
        level = l;
    }

    public static int getLevel() {
        return level;
    }

    public static void info(String msg) {
        if (level <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String msg) {
        if (level <= Log.WARN) {
            Log.w(tag, msg);
        }
    }
}
