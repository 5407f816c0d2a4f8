// Stand-in for the Ipaynow (现在支付) payment plugin's com.ipaynow.plugin.api.IpaynowPlugin. Billing: nothing is paid here;
// pay() reports respCode "01" (trade failed: not paid) on the main thread unless a test called
// IpaynowPlugin.setNextResult("00").
package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {
	private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
	private static String nextRespCode;
	private ReceivePayResult receiver;

	public static IpaynowPlugin getInstance() {
		return INSTANCE;
	}

	/** Test hook: the respCode the next pay call reports ("00" = paid). */
	public static synchronized void setNextResult(String respCode) {
		nextRespCode = respCode;
	}

	public IpaynowPlugin init(Context context) {
		return this;
	}

	public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
		this.receiver = receiver;
		return this;
	}

	public void pay(String payData) {
		final ResponseParams params = new ResponseParams();
		synchronized (IpaynowPlugin.class) {
			params.respCode = nextRespCode == null ? "01" : nextRespCode;
			nextRespCode = null;
		}
		params.respMsg = "01".equals(params.respCode) ? "未支付" : "";
		final ReceivePayResult target = receiver;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onIpaynowTransResult(params);
			}
		});
	}
}
