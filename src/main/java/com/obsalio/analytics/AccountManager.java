/*
 * Sends game account and payment events to AnalyAgent, and handles the TeaAgent and GDTAction SDKs
 * for init and lifecycle. Most methods call AnalyAgent directly on the caller's thread.
 * Registration and purchase are queued on one daemon thread, so they run in call order after
 * earlier queued work. onResume and onPause forward to both AnalyAgent and TeaAgent, and the two
 * init overloads each set up one SDK independently.
 */
package com.obsalio.analytics;

import android.app.Activity;
import android.content.Context;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.obsalio.api.SDK7477;
import com.qq.gdt.action.GDTAction;
import com.ss.android.common.applog.TeaAgent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计上报: AnalyAgent + 头条(TeaAgent) + 广点通(GDTAction)
 */
public final class AccountManager
{
	public static boolean debug;
	private static final AccountManager instance = new AccountManager();
	/**
	 * A single worker runs queued tasks in submission order. Being a daemon, it does not hold up
	 * process exit.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "AccountManager");
		thread.setDaemon(true);
		return thread;
	});

	public static AccountManager getInstance()
	{
		return instance;
	}

	/** 头条统计 */
	public void init(Context context, String touTiaoAppName, String channel, int touTiaoAppId)
	{
		TeaAgent.init(context, touTiaoAppName, channel, touTiaoAppId);
	}

	/** 广点通 */
	public void init(Context context, String actionSetId, String secretKey)
	{
		GDTAction.init(context, actionSetId, secretKey);
	}

	public void onLogin(String uid, String username)
	{
		AnalyAgent.onLogin(uid, username);
	}

	/** 注册成功并登录 */
	public void onRegister(final String uid, final String username)
	{
		executor.execute(new RegisterTask(this, uid, username));
		// This is queued behind RegisterTask on the same thread, so the login report starts only
		// after RegisterTask's run returns.
		executor.execute(() -> AnalyAgent.onLogin(uid, username));
	}

	/** 手机账号登录 */
	public void onLoginWithPhone(String uid, String username)
	{
		AnalyAgent.onLoginWithPhone(uid, username);
	}

	/** 本机账号登录 */
	public void onLoginByDevice(String uid, String username)
	{
		AnalyAgent.onLoginByDevice(uid, username);
	}

	/** 游客登录 */
	public void onTourist(String uid, String username)
	{
		AnalyAgent.onTourist(uid, username);
	}

	public void onDeviceAccountActivated(String uid, String username)
	{
		AnalyAgent.onActive(uid, username);
	}

	public void onPhoneAccountActivated(String uid, String username)
	{
		AnalyAgent.onActive(uid, username);
	}

	public void reportPlayerInfo(String uid, String username, String zoneId, String playerName, int playerLevel)
	{
		// An empty string fills the fourth argument of setGameRoleInfo, and the level becomes
		// text, so 30 is sent as "30".
		AnalyAgent.setGameRoleInfo(uid, username, zoneId, "", playerName, String.valueOf(playerLevel));
	}

	public void reportLogout(String uid, String username)
	{
		AnalyAgent.onLogout(uid, username);
	}

	public void reportExit(String uid, String username)
	{
		AnalyAgent.onExitApp(uid, username);
	}

	public void reportDestroy(String uid, String username)
	{
		// Sends the same onExitApp event as reportExit.
		AnalyAgent.onExitApp(uid, username);
	}

	/** 支付成功(订单号与商品id此处未知) */
	public void recordPurchase(String uid, double payMoney, String goodsName)
	{
		// The username is read from SDK7477.getUserInfo() on the caller's thread before the task
		// is queued. The order id is passed as "" and the trailing argument as 0.
		executor.execute(new PaymentTask(this, uid, SDK7477.getUserInfo().getUsername(), "", payMoney, goodsName, 0));
	}

	public void onResume(Activity activity)
	{
		AnalyAgent.onResume(activity);
		// AnalyAgent is notified before TeaAgent, and onPause keeps the same order.
		TeaAgent.onResume(activity);
	}

	public void onPause(Activity activity)
	{
		AnalyAgent.onPause(activity);
		TeaAgent.onPause(activity);
	}
}
