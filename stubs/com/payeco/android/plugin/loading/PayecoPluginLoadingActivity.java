// Stand-in for the Payeco (易联) payment plugin's entry activity com.payeco.android.plugin.loading.PayecoPluginLoadingActivity.
// Billing: nothing is paid here; when started it broadcasts the caller's "Broadcast" action with an "upPay.Rsp" JSON of
// respCode "9999" (order not paid, user left the plugin) unless a test called
// PayecoPluginLoadingActivity.setNextResult("0000"), then closes.
package com.payeco.android.plugin.loading;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayecoPluginLoadingActivity extends Activity {
	private static String nextRespCode;

	/** Test hook: the respCode the next started plugin reports ("0000" = paid). */
	public static synchronized void setNextResult(String respCode) {
		nextRespCode = respCode;
	}

	private static synchronized String takeRespCode() {
		String respCode = nextRespCode == null ? "9999" : nextRespCode;
		nextRespCode = null;
		return respCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String respCode = takeRespCode();
		Intent result = new Intent(getIntent().getStringExtra("Broadcast"));
		result.setPackage(getPackageName());
		result.putExtra("upPay.Rsp", "{\"respCode\":\"" + respCode + "\",\"respDesc\":\""
				+ ("0000".equals(respCode) ? "交易成功" : "订单未支付") + "\"}");
		sendBroadcast(result);
		finish();
	}
}
