// Stand-in for the Toutiao AppLog SDK's EventUtils (com.ss.android.common.lib.EventUtils): logs what it is given.
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {
	public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
			String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
		Log.i("EventUtils", "setPurchase " + contentType + " " + contentName + " " + contentId + " " + contentNumber
				+ " " + paymentChannel + " " + currency + " " + isSuccess + " " + currencyAmount);
	}

	public static void setRegister(String method, boolean isSuccess) {
		Log.i("EventUtils", "setRegister " + method + " " + isSuccess);
	}
}
