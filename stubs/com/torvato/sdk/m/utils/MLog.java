// Stand-in for the aggregation framework's MLog: writes to android.util.Log.
package com.torvato.sdk.m.utils;

import android.util.Log;

public class MLog {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
