// Stand-in for the Toutiao AppLog SDK's TeaAgent (com.ss.android.common.applog.TeaAgent): logs what it is given.
package com.ss.android.common.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TeaAgent {
	public static void init(Context context, String appName, String channel, int aid) {
		Log.i("TeaAgent", "init " + appName + " " + channel + " " + aid);
	}

	public static void setUserUniqueID(String id) {
		Log.i("TeaAgent", "setUserUniqueID " + id);
	}

	public static void onResume(Activity activity) {
		Log.i("TeaAgent", "onResume " + activity);
	}

	public static void onPause(Activity activity) {
		Log.i("TeaAgent", "onPause " + activity);
	}
}
