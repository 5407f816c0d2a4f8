/*
 * Process-wide singleton that starts a payment through one of several channels and routes each
 * outcome to a single PayCallback. The channels are WeChat WAP through PayPlugin, the Ipaynow
 * plugin, Alipay on a background thread, the Payeco plugin activity, or the SDK's own web page.
 * Every pay method and openSdkPage overwrites the shared callback field, so any result arriving
 * later reaches the latest caller's callback. AlipayTask and IpaynowResultListener read that field
 * through their PayManager reference. init must run before payIpaynow, and registerReceiver before
 * payPayeco, because those methods use the plugin and receiver that these calls create.
 */
package com.obsalio.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.utils.PreSignMessageUtil;
import com.payeco.android.plugin.loading.PayecoPluginLoadingActivity;
import com.obsalio.api.R;
import com.obsalio.app.SDKActivity;
import com.obsalio.config.ApiConfig;
import com.obsalio.util.Logger;
import com.obsalio.util.Util;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

public class PayManager {
	public interface PayCallback {
		void onSuccess(String payMsg);

		void onPending(String payMsg);

		void onFailure(String payMsg);
	}

	/**
	 * Static, so one registration serves every call. registerReceiver creates it only once, and
	 * unregisterReceiver clears it so that a later registerReceiver can create a new one.
	 */
	private static PayecoBroadcastReceiver receiver;

	/**
	 * volatile, so the double-checked locking in getInstance never hands out a reference before
	 * the constructor has finished.
	 */
	private static volatile PayManager instance = null;

	private IpaynowPlugin ipaynowPlugin;

	/**
	 * Package-private so AlipayTask and IpaynowResultListener can report through it; each pay or
	 * openSdkPage call replaces it.
	 */
	PayCallback callback;

	/** openSdkPage 打开的支付页面 */
	private String sdkPageUrl;

	final Logger logger = Logger.getInstance();

	/** 调试模式:true/false */
	private final boolean debug = ApiConfig.debug;

	private PreSignMessageUtil preSignUtil = new PreSignMessageUtil();

	private PayManager() {
	}

	/** 双重锁 保证线程安全 */
	public static PayManager getInstance() {
		if (instance == null) {
			synchronized (PayManager.class) {
				if (instance == null) {
					instance = new PayManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 注册 Payeco 的广播接收者
	 * 
	 * @param context
	 */
	public final void registerReceiver(Context context) {
		if (receiver == null) {
			receiver = new PayecoBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.payeco.payend.action");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			context.registerReceiver(receiver, filter);
			logger.debug("registerReceiver");
		}
	}

	public final void unregisterReceiver(Context context) {
		try {
			// Payeco 插件界面盖住收银台时不注销，结果广播在收银台暂停时到达；收银台关闭时才注销
			if (receiver != null && ((Activity) context).isFinishing()) {
				context.unregisterReceiver(receiver);
				receiver = null;
				logger.debug("unregisterReceiver");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 处理支付结果
	public final void handleResult(Intent data) {
		if (data == null) {
			return;
		}
		logger.info(data.toString());
		Bundle b = data.getExtras();
		String result = b.getString("resultCode");
		// A missing or empty "resultCode" extra counts as failure, as does any value other than
		// "success" in any letter case.
		if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("success")) {
			callback.onSuccess("");

		} else {// 否则为失败状态
			callback.onFailure("");
		}
	}

	public final void init(Context context) {
		ipaynowPlugin = IpaynowPlugin.getInstance().init(context);
	}

	/**
	 * 充值 H5
	 * 
	 * @param activity
	 * @param payUrl
	 * @param error
	 * @param payChannel
	 */
	public final void payH5(Activity activity, String payUrl, String error, String payChannel, PayCallback callback) {
		this.callback = callback;
		if ("0".equalsIgnoreCase(payChannel)) {
			// 微信 WAP 支付
			RequestMsg msg = new RequestMsg();
			msg.setTokenId(payUrl);
			msg.setTradeType(MainApplication.PAY_WX_WAP);
			PayPlugin.unifiedH5Pay(activity, msg);
		} else {
			Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 通过 Ipaynow 插件充值
	 */
	public final void payIpaynow(Activity activity, String payOrder, PayCallback callback) {
		this.callback = callback;
		String reUrlEncode = null;
		// When the presigned reserved field is set and occurs in the order string, each occurrence
		// is replaced by its UTF-8 URL-encoded form before the plugin sees it.
		if (!TextUtils.isEmpty(preSignUtil.mhtReserved)) {
			if (payOrder.contains(preSignUtil.mhtReserved)) {
				reUrlEncode = Util.urlEncode(preSignUtil.mhtReserved);
				payOrder = payOrder.replace(preSignUtil.mhtReserved, reUrlEncode);
			}
		}
		ipaynowPlugin.setCallResultReceiver(new IpaynowResultListener(this, activity)).pay(payOrder);// 启动支付控件
	}

	/**
	 * 支付宝充值
	 */
	public final void payAlipay(Activity activity, String orderInfo, PayCallback callback) {
		this.callback = callback;
		// payV2 blocks, so the task runs on a new thread, and its callback fires there rather than
		// on the main thread.
		new Thread(new AlipayTask(this, activity, orderInfo)).start();
	}

	/**
	 * 通过 Payeco 插件充值
	 */
	public final void payPayeco(Activity activity, String payInfo, PayCallback callback) {
		this.callback = callback;
		receiver.setCallback(callback);
		Intent intent = new Intent(activity, PayecoPluginLoadingActivity.class);
		intent.putExtra("upPay.Req", payInfo);// 订单支付串
		// Must equal the action registered in registerReceiver, otherwise the receiver never sees
		// the plugin's result.
		intent.putExtra("Broadcast", "com.payeco.payend.action");// 支付结束后插件发送的广播 Action
		String orientation = (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? "land" : "por";
		intent.putExtra("orientation_mode", orientation);// land为横屏状态，por为竖屏状态
		intent.putExtra("Environment", "01");// 接入环境
		activity.startActivity(intent);
	}

	/***
	 * 打开支付SDK 主界面
	 */
	public final void openSdkPage(Activity activity, String fmtExtras, PayCallback callback) {
		this.callback = callback;
		// Remembered so that onSdkPageClosed reports only for the page this call opened.
		sdkPageUrl = fmtExtras;
		Bundle extras = new Bundle();
		extras.putString("KEY_FMT_EXTRAS", fmtExtras);

		Intent intent = new Intent(activity, SDKActivity.class);
		intent.putExtras(extras);
		intent.putExtra("KEY_CANCELABLE", false);
		intent.putExtra("KEY_THEME", R.style.sdk7477_activity_full_screen);
		intent.putExtra("KEY_POSITION", SDKActivity.HTMLWEB);
		activity.startActivity(intent);
		// The calling Activity is finished right after the SDK page starts.
		activity.finish();
	}

	/** 支付页面关闭时报告结果（只报告 openSdkPage 打开的页面） */
	public final void onSdkPageClosed(String url, boolean paid) {
		if (url != null && url.equals(sdkPageUrl)) {
			// Cleared before reporting, so a second close with the same URL is ignored and each
			// opened page is reported at most once.
			sdkPageUrl = null;
			if (paid) {
				callback.onSuccess("");
			} else {
				callback.onFailure("");
			}
		}
	}

}
