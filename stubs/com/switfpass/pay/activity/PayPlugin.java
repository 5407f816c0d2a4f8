// Stand-in for the SwiftPass (威富通) payment SDK's com.switfpass.pay.activity.PayPlugin. Billing: nothing is paid here;
// unifiedH5Pay opens this activity for a result, which answers extra "resultCode" = "cancel" (not paid) unless a test
// called PayPlugin.setNextResult("success"). The caller gets it in onActivityResult.
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin extends Activity {
	private static String nextResultCode;

	/** Test hook: the resultCode the next payment answers ("success" = paid). */
	public static synchronized void setNextResult(String resultCode) {
		nextResultCode = resultCode;
	}

	private static synchronized String takeResultCode() {
		String resultCode = nextResultCode == null ? "cancel" : nextResultCode;
		nextResultCode = null;
		return resultCode;
	}

	public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
		Intent intent = new Intent(activity, PayPlugin.class);
		intent.putExtra("requestMsg", msg);
		activity.startActivityForResult(intent, 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("resultCode", takeResultCode());
		setResult(RESULT_OK, data);
		finish();
	}
}
