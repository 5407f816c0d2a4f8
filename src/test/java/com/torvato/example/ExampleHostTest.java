/*
 * Tests that drive the channel plug-in M7477AzSdk through ExampleHost and make the player's taps
 * on the screens the SDK opens under Robolectric. The helpers build on each other: init() gets the
 * game Activity, calls mInit, starts the init screen and waits for onInitSuccess, and login() adds
 * mUserLogin and a tourist entry. Each check reads host.last(), the newest callback ExampleHost
 * recorded, so it only ever sees what the most recent plug-in call or tap produced.
 */
package com.torvato.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.obsalio.SdkTestBase;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.api.SDKService;
import com.obsalio.data.UserInfo;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The example host drives M7477AzSdk as the aggregation framework would; the player's taps are made here. */
public class ExampleHostTest extends SdkTestBase {
	/**
	 * JUnit builds a new test instance for each test method, so each test starts with an empty
	 * callback list.
	 */
	final ExampleHost host = new ExampleHost();
	/**
	 * Set by init(); next() and await() read it through the shadows, so init() must run before
	 * them.
	 */
	Activity game;

	/** mInit from the game's Activity: the SDK's init screen runs, then the host hears onInitSuccess. */
	void init() {
		grantAnalyticsPermissions();
		game = gameActivity();
		host.plugin.mInit(game);
		next();
		await("onInitSuccess");
	}

	/** The next screen the SDK opened (an exit screen comes through SDKService). */
	Activity next() {
		// Waits for either a pending Activity start or a pending service start, since the SDK can
		// answer with either one.
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		// Taking the pending service intent also consumes it; Robolectric only records started
		// services, so the service is built and given a start command here.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (service != null)
			Robolectric.buildService(SDKService.class, service).create().startCommand(0, 1);
		pastGuards();
		return startNext(game);
	}

	void await(String callback) {
		// The match is by prefix, so "onPayFail" accepts any failure message; a name equal to the
		// current last callback is met at once, so callers wait only for a different callback.
		waitFor(() -> host.last() != null && host.last().startsWith(callback));
		pastGuards();
	}

	/** The player enters as a tourist on the login screen the SDK opened. */
	void enterAsTourist(String callback) {
		next().findViewById(R.id.sdk7477_loginset_btn_0).performClick();
		// The same login screen serves both flows: the tourist entry comes back as onLoginSuccess
		// after mUserLogin and as onSwitchSuccess after mUserSwitch.
		await(callback);
	}

	void login() {
		init();
		host.plugin.mUserLogin(game);
		enterAsTourist("onLoginSuccess");
	}

	/**
	 * Pairs arguments in order: map("a", "1", "b", "2") gives {a=1, b=2}; a later duplicate key
	 * overwrites the earlier one, and an odd count throws on the last key.
	 */
	static HashMap<String, String> map(String... kv) {
		HashMap<String, String> m = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	@Test
	public void loginGivesTheFrameworkLoginBundleOfTheStandInAccount() {
		login();
		UserInfo user = SDK7477.getUserInfo();
		// ExampleHost prints Bundle keys sorted, so token comes before uid, and the bundle must
		// hold exactly these two keys.
		assertEquals("onLoginSuccess {token=" + user.getAccessToken() + ", uid=" + user.getUid() + "}", host.last());
		assertEquals("placeholder_appid", SDK7477.getInstance().getAppId(game)); // from torvatoMsdk.ini
		// A second login while logged in fails at once, with no screen opened.
		host.plugin.mUserLogin(game);
		assertEquals("onLoginFail " + game.getString(R.string.sdk7477_not_login_twice), host.last());
	}

	@Test
	public void switchLogsOutThenLogsInAndIsReportedAsASwitch() {
		login();
		String firstToken = SDK7477.getUserInfo().getAccessToken();
		// The switch first reports onLogoutSuccess synchronously, then opens the login screen
		// again.
		host.plugin.mUserSwitch(game);
		assertEquals("onLogoutSuccess", host.last());
		enterAsTourist("onSwitchSuccess");
		UserInfo user = SDK7477.getUserInfo();
		assertEquals("onSwitchSuccess {token=" + user.getAccessToken() + ", uid=" + user.getUid() + "}", host.last());
		// The new tourist entry must carry a different token from the first login.
		assertTrue(!firstToken.equals(user.getAccessToken()));
	}

	@Test
	public void payFailsWhileTheStandInLeavesItUnpaidAndSucceedsOncePaid() {
		login();
		// No result is set, so PayTask answers "6001" and the host gets onPayFail carrying the
		// order id issued for G-1.
		host.plugin.mUserPay(game, map("order_name", "Gems", "order_no_m", "G-1", "order_ext_m", "ext", "money", "6.00"));
		next().findViewById(R.id.sdk7477_recg_rl_alipay).performClick();
		await("onPayFail");
		// host.last() is the assertion message, so a failure shows the callback actually received.
		assertTrue(host.last(), host.last().startsWith("onPayFail 渠道支付失败：") && host.last().contains("orderId=" + server.getOrderId("G-1")));
		assertNotNull(server.getOrderId("G-1"));

		// The status is used by the next payV2 call only, because takeResultStatus clears it.
		PayTask.setNextResult("9000");
		host.plugin.mUserPay(game, map("order_name", "Gems", "order_no_m", "G-2", "order_ext_m", "ext", "money", "6"));
		next().findViewById(R.id.sdk7477_recg_rl_alipay).performClick();
		await("onPaySuccess");
		assertNotNull(server.getOrderId("G-2"));
	}

	/**
	 * Without a login, the switch and pay requests fail at once.
	 */
	@Test
	public void refusedRequestsReachTheHostAsFailures() {
		init();
		host.plugin.mUserSwitch(game);
		assertEquals("onLogoutFail " + game.getString(R.string.sdk7477_not_login), host.last());
		// "six" fails with NumberFormatException although nobody is logged in, so the amount is
		// parsed before the login check.
		host.plugin.mUserPay(game, map("order_name", "Gems", "order_no_m", "G-3", "money", "six"));
		assertTrue(host.last(), host.last().startsWith("onPayFail 渠道支付失败：java.lang.NumberFormatException"));
		host.plugin.mUserPay(game, map("order_name", "Gems", "order_no_m", "G-4", "money", "6"));
		assertTrue(host.last(), host.last().startsWith("onPayFail") && host.last().contains(game.getString(R.string.sdk7477_not_login)));
		// None of the refused requests opened a screen.
		assertNull(shadowOf(game).peekNextStartedActivity());
	}

	@Test
	public void exitScreenContinueThenExit() {
		init();
		host.plugin.mExitGame(game);
		next().findViewById(R.id.sdk7477_exit_btn_continue).performClick();
		// Continue keeps the game running and is reported as onExitGameFail.
		assertEquals("onExitGameFail", host.last());
		waitFor(() -> true);
		host.plugin.mExitGame(game);
		next().findViewById(R.id.sdk7477_exit_btn_exit).performClick();
		assertEquals("onExitGameSuccess", host.last());
	}

	@Test
	public void rolesReachTheStandInAndLifecycleDrivesTheFloatIcon() throws Exception {
		login();
		HashMap<String, String> role = map("role_id", "r1", "role_level", "7", "role_name", "Hero", "server_id", "s9", "role_vip", "0");
		host.plugin.mRoleCreate(role);
		host.plugin.mRoleEnterGame(role);
		host.plugin.mRoleUpgrade(role);
		host.plugin.mRoleUpdate(role);
		// Role reports arrive asynchronously; the wait ends on a role report whose query holds the
		// map's server id, name and level.
		waitFor(() -> server.getReports().stream().anyMatch(r -> r.startsWith("/analy/mgame/role ")
				&& r.contains("&sid=s9&rolename=Hero&level=7")));

		// mFloatView is private in SDK7477, so it is read by reflection from the singleton.
		Field floatView = SDK7477.class.getDeclaredField("mFloatView");
		floatView.setAccessible(true);
		host.plugin.mOnResume();
		waitFor(() -> get(floatView) != null);
		assertEquals(View.VISIBLE, get(floatView).getVisibility());
		host.plugin.mOnConfigurationChanged(new Configuration(game.getResources().getConfiguration()));
		host.plugin.mOnPause();
		// Pausing hides the float view but keeps it; only mOnDestroy clears the reference.
		assertEquals(View.GONE, get(floatView).getVisibility());
		host.plugin.mOnDestroy();
		assertNull(get(floatView));
	}

	/**
	 * Turns the checked IllegalAccessException into an AssertionError so the lambdas passed to
	 * waitFor can call it.
	 */
	static View get(Field f) {
		try {
			return (View) f.get(SDK7477.getInstance());
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}
}
