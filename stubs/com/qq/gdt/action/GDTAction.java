// Stand-in for the Tencent GDT user-action SDK (com.qq.gdt.action.GDTAction): logs what it is given.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
	public static void init(Context context, String userActionSetId, String appSecretKey) {
		Log.i("GDTAction", "init " + userActionSetId + " " + appSecretKey);
	}

	public static void logAction(String actionType, JSONObject params) {
		Log.i("GDTAction", "logAction " + actionType + " " + params);
	}
}
