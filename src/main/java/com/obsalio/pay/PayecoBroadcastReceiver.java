/*
 * Turns the Payeco plugin's end-of-payment broadcast into one call on the callback given by
 * setCallback. It parses the JSON in "upPay.Rsp", maps respCode to pending or failure, and
 * otherwise checks Status before reporting success.
 */
package com.obsalio.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obsalio.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payeco 支付结果广播接收者
 * 
 */
public class PayecoBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Must be set before a broadcast arrives; PayManager.payPayeco sets it each time it starts a
	 * payment.
	 */
	private PayManager.PayCallback callback;

	private final Logger logger = Logger.getInstance();

	public final void setCallback(PayManager.PayCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		logger.debug("onReceive");
		if ("com.payeco.payend.action".equals(intent.getAction())) {// 根据注册的action过滤
			String upPayRsp = intent.getExtras().getString("upPay.Rsp", "");// 返回结果upPay.Rsp为JSON格式
			try {
				JSONObject jso = new JSONObject(upPayRsp);
				if (jso.has("respCode")) {
					String respCode = jso.getString("respCode");
					// "W101" reports pending, any respCode other than "0000" fails with its
					// respDesc, and a reply without respCode fails outright.
					if ("W101".equals(respCode)) {
						// 支付中
						callback.onPending("");
						return;
					}
					
					if (!"0000".equals(respCode)) {
						String respDesc = jso.getString("respDesc");
						callback.onFailure("错误码" + respCode + "错误消息" + respDesc);
						return;
					}
				} else {
					callback.onFailure("返回结果出错");
					return;
				}

				// This summary of order fields is used only as the failure message when Status is
				// not "02". A successful reply reports an empty message, and a reply without
				// Status is treated as success.
				StringBuffer resultString = new StringBuffer();
				String currency = "元";
				if (jso.has("Currency")) {
					currency = jso.getString("Currency");
				}
				if (jso.has("OrderId")) {
					resultString.append("订单号" + jso.getString("OrderId"));
				}
				if (jso.has("MerchOrderId")) {
					resultString.append("商户订单号" + jso.getString("MerchOrderId"));
				}
				if (jso.has("Amount")) {
					resultString.append("金额" + jso.getString("Amount") + " " + currency);
				}
				if (jso.has("PayTime")) {
					resultString.append("交易时间" + jso.getString("PayTime"));
				}
				if (jso.has("Status")) {
					resultString.append("交易状态" + (jso.getString("Status").equals("02") ? "成功" : "失败"));
					if (!jso.getString("Status").equals("02")) {
						callback.onFailure(resultString.toString());
						return;
					}
				}
				callback.onSuccess("");
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onFailure("返回结果出错");
			}
		} else {
			// Other actions only show a toast; the callback is not called.
			Toast.makeText(context, "返回结果出错", Toast.LENGTH_SHORT).show();
		}
	}
}
