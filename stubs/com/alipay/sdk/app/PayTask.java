// Stand-in for the Alipay client SDK's com.alipay.sdk.app.PayTask (alipaysdk-android). Billing: nothing is paid here;
// payV2 answers resultStatus "6001" (user left without paying) unless a test called PayTask.setNextResult("9000").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static String nextResultStatus;

	public PayTask(Activity activity) {
	}

	/** Test hook: the resultStatus the next payV2 call answers ("9000" = paid). */
	public static synchronized void setNextResult(String resultStatus) {
		nextResultStatus = resultStatus;
	}

	private static synchronized String takeResultStatus() {
		String status = nextResultStatus == null ? "6001" : nextResultStatus;
		nextResultStatus = null;
		return status;
	}

	/**
	 * Unlike Alipay's payV2, nothing is paid here and showPayLoading is ignored.
	 */
	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		String status = takeResultStatus();
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", status);
		result.put("result", "9000".equals(status) ? orderInfo : "");
		result.put("memo", "6001".equals(status) ? "用户中途取消" : "");
		return result;
	}
}
