/*
 * Receives the Ipaynow plugin's result and maps its response code onto the PayManager's current
 * callback. The Activity is held only to load a localized message for unknown codes.
 */
package com.obsalio.pay;

import android.app.Activity;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.obsalio.api.R;

/**
 * 支付结果处理
 * 
 */
final class IpaynowResultListener implements ReceivePayResult {
	private final Activity activity;

	final PayManager payManager;


	IpaynowResultListener(PayManager payManager, Activity activity) {
		this.payManager = payManager;
		this.activity = activity;
	}

	@Override
	public final void onIpaynowTransResult(ResponseParams params) {
		String respCode = params.respCode;
		String errorCode = params.errorCode;
		String respMsg = params.respMsg;

		// "00" succeeds and "02" is pending. "01" and "03" fail with the error details. Any other
		// code fails with the localized unknown-result text plus the raw values, e.g.
		// ",respCode=99,respMsg=x".
		if (respCode.equals("00")) {
			payManager.callback.onSuccess("");

		} else if (respCode.equals("02")) {// 交易状态待确认
			payManager.callback.onPending("");

		} else if (respCode.equals("01")) {// 交易失败

			payManager.callback.onFailure("错误码:" + errorCode + "原因:" + respMsg);

		} else if (respCode.equals("03")) {

			payManager.callback.onFailure("原因:" + respMsg);

		} else {// 其他返回码
			payManager.callback.onFailure(activity.getString(R.string.sdk7477_pay_result_unknown) + ",respCode=" + respCode + ",respMsg=" + respMsg);

		}
	}

}
