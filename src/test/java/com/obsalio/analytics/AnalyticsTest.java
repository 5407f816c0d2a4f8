/*
 * Drives the SDK through init, registration, login, logout, payment, role updates and exit the way
 * a game does, then reads the requests `server` recorded under /analy/mgame/<event> and checks
 * their form-encoded bodies. Each test first calls one of the init helpers, which start the init
 * screen and wait for the completion callback. The login helpers then count successful logins in
 * `logins` and keep the newest uid in `uid`, which later assertions compare against the report
 * bodies. resetAnalytics clears LocalStore and nulls RoleDbHelper's static instance before each
 * test, so nothing stored by one test reaches the next.
 */
package com.obsalio.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.EditText;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.c.LocalStore;
import com.lanrenia.sdk.c.RoleDbHelper;
import com.obsalio.SdkTestBase;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.api.SDKService;
import com.obsalio.util.Util;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/** The analytics agent, started by the init screen and fed by AccountManager, reporting to the stand-in's /analy/. */
public class AnalyticsTest extends SdkTestBase {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * game receives every SDK call; initScreen is the activity init started from it, kept so a
	 * test can answer that screen's permission request.
	 */
	Activity game, initScreen;
	String uid;
	/**
	 * completed counts init completion callbacks and logins counts login results with code 2000;
	 * tests poll these to know an asynchronous step has finished.
	 */
	int completed, logins;

	@Before
	public void resetAnalytics() throws Exception {
		LocalStore.clear();
		setStatic(RoleDbHelper.class, "instance", null);
	}

	/**
	 * Waits in two stages: first for the started intent, which shadowOf(game) only records, so
	 * startNext has to bring the init screen up; then for the completion callback.
	 */
	void init(String tgKey) {
		server.setSdkStatus("defaultStatus", 2); // login opens the user name screen
		game = gameActivity();
		SDK7477.getInstance().init(game, APP_ID, APP_KEY, tgKey, "1", "umeng", "toutiao", 1, () -> completed++);
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		initScreen = startNext(game);
		waitFor(() -> completed > 0);
	}

	/** Init with the agent's permissions already granted; the device report goes out at once. */
	void init() {
		grantAnalyticsPermissions();
		init("tg");
		// The init report goes out asynchronously, so its count is polled; exactly one is
		// required, so a duplicate send fails here.
		waitFor(() -> reports("init").size() == 1);
	}

	FragmentActivity openLogin() throws Exception {
		pastGuards();
		// Only code 2000 is counted, so a failed login never moves logins or uid.
		SDK7477.getInstance().login(game, (code, result) -> {
			if (code == 2000) {
				logins++;
				uid = result.getUid();
			}
		});
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		return (FragmentActivity) startNext(game);
	}

	/**
	 * The register and user-name login screens share these field ids, so this one helper fills
	 * either screen.
	 */
	void typeAndEnter(Activity screen, String name, String password) {
		((EditText) screen.findViewById(R.id.sdk7477_rgtname_acn)).setText(name);
		((EditText) screen.findViewById(R.id.sdk7477_rgtname_pwd)).setText(password);
		screen.findViewById(R.id.sdk7477_rgtname_btn_enter).performClick();
	}

	/** Registers on the register screen the login screen leads to. */
	void register(String name) throws Exception {
		FragmentActivity login = openLogin();
		login.findViewById(R.id.sdk7477_login_register).performClick();
		// The click swaps fragments asynchronously, so typing waits until the RegisterFragment tag
		// exists; logins == 1 assumes this is the test's first login.
		waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("RegisterFragment") != null);
		typeAndEnter(login, name, "secret1");
		waitFor(() -> logins == 1);
	}

	/** Bodies of the reports of this event, as maps. */
	List<Map<String, String>> reports(String event) {
		// A recorded report is the path, one space, then an x-www-form-urlencoded body; for
		// example "/analy/mgame/login uid=7&username=a%20b" becomes {uid=7, username=a b}.
		List<Map<String, String>> list = new ArrayList<>();
		for (String report : server.getReports())
			if (report.startsWith("/analy/mgame/" + event + " ")) {
				Map<String, String> body = new HashMap<>();
				// Each pair must contain '='; a key that appears twice keeps its last value,
				// because put overwrites.
				for (String pair : report.substring(report.indexOf(' ') + 1).split("&"))
					body.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
				list.add(body);
			}
		return list;
	}

	/** Waits for the n-th report of the event and checks it carries the device uuid and the given values. */
	Map<String, String> assertReport(String event, int n, String... kv) {
		// n is 1-based, and reports are parsed again on every poll, so a report that arrives later
		// only adds entries.
		waitFor(() -> reports(event).size() >= n);
		Map<String, String> body = reports(event).get(n - 1);
		assertEquals(AnalyAgent.getUUID(game), body.get("uuid"));
		assertEquals(APP_ID, body.get("appid"));
		// kv alternates key and expected value, for example ("uid", uid, "username", "player1"),
		// so its length must be even.
		for (int i = 0; i < kv.length; i += 2)
			assertEquals(kv[i], kv[i + 1], body.get(kv[i]));
		return body;
	}

	@Test
	public void theDeviceReportWaitsForThePermissionResultTheInitScreenForwards() throws Exception {
		init("tg");
		PermissionsRequest request = shadowOf(initScreen).getLastRequestedPermission();
		// While the permission request is pending nothing is sent; only forwarding the result to
		// the init screen releases the init report.
		assertTrue(reports("init").isEmpty());
		// The grant is put on the application before the callback, so any permission check made in
		// response already sees it granted.
		shadowOf(app).grantPermissions(request.requestedPermissions);
		int[] granted = new int[request.requestedPermissions.length];
		java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		initScreen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
		Map<String, String> body = assertReport("init", 1, "tgkey", "tg");
		assertTrue(body.get("uuid").length() > 0);
	}

	@Test
	public void registeringReportsTheNewAccountAndItsLogin() throws Exception {
		init();
		register("player1");
		// A single registration must yield both a userinfo report and a login report carrying the
		// same uid and name.
		assertReport("userinfo", 1, "uid", uid, "username", "player1");
		assertReport("login", 1, "uid", uid, "username", "player1");
	}

	@Test
	public void aPasswordLoginAndALogoutAreReportedAndARefusedLoginIsNot() throws Exception {
		init();
		register("player2");
		pastGuards();
		SDK7477.getInstance().logout(game);
		assertReport("logout", 1, "uid", uid, "username", "player2");
		FragmentActivity login = openLogin();
		login.findViewById(R.id.sdk7477_loginset_btn_2).performClick(); // from the account list to the user name login
		waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("LoginFragment") != null);
		int toasts = ShadowToast.shownToastCount();
		typeAndEnter(login, "player2", "wrong");
		// The toast count is taken before the wrong password is entered, so only a new toast ends
		// the wait.
		waitFor(() -> ShadowToast.shownToastCount() > toasts); // refused: the screen stays for a retry
		pastGuards();
		typeAndEnter(login, "player2", "secret1");
		// logins reaches 2 only after the correct password; the wrong one called no listener.
		waitFor(() -> logins == 2);
		assertReport("login", 2, "uid", uid, "username", "player2");
		assertEquals(2, reports("login").size()); // the refused one was not reported
	}

	/** Robolectric's WebView drops setBackgroundColor; a device sets a ColorDrawable, which the cashier screen reads back. */
	@Implements(WebView.class)
	public static class WebViewWithBackground extends ShadowWebView {
		@RealObject
		WebView web;

		@Implementation
		@Override
		protected void setBackgroundColor(int color) {
			// Calling super first keeps the shadow's own handling of the color.
			super.setBackgroundColor(color);
			web.setBackground(new ColorDrawable(color));
		}
	}

	@Test
	@Config(shadows = WebViewWithBackground.class)
	public void aPaidH5OrderReportsThePurchase() throws Exception {
		init();
		register("player3");
		server.setSdkStatus("status", 1); // the H5 cashier
		pastGuards();
		SDK7477.getInstance().payment(game, 6.0, "gems", "game-order-1", 1, "60 gems", "extra", (code, result) -> {});
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		Activity cashier = startNext(game);
		WebView web = cashier.findViewById(R.id.sdk7477_h5pay_wv);
		// Opening the last loaded URL stands in for the page loading, which creates the order that
		// getOrderId then finds.
		new java.net.URL(shadowOf(web).getLastLoadedUrl()).openStream().close(); // the page makes the order
		String orderId = server.getOrderId("game-order-1");
		server.markPaid(orderId);
		// Handing the success URL to the page's WebViewClient is what triggers the payment report,
		// after markPaid has set the order as paid.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://api.payment.example/pay/pay_success?orderid=" + orderId);
		// price must read exactly "6.0" for the 6.0 passed to payment.
		assertReport("payment", 1, "uid", uid, "username", "player3", "price", "6.0");
	}

	@Test
	public void roleReportsAreSentThenBufferedFiveTimesAndTheLastBufferedIsFlushedAtExit() throws Exception {
		init();
		register("player4");
		// Levels 1 to 10 in a row: the assertions require report 1 at level 1 and report 2 at
		// level 7, so levels 2 to 6 are held back, while 8 to 10 wait until exit flushes only
		// level 10 as report 3.
		for (int level = 1; level <= 10; level++)
			SDK7477.getInstance().playerInfo(game, "hero", level);
		assertReport("role", 2, "uid", uid, "username", "player4", "sid", "1", "rolename", "hero", "level", "7");
		assertEquals("1", reports("role").get(0).get("level"));
		pastGuards();
		SDK7477.getInstance().exitApp(game, (code, result) -> {});
		// exitApp starts SDKService, which Robolectric only records; the test builds the service
		// and runs startCommand itself before it can start the exit screen.
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent service = shadowOf(app).getNextStartedService();
		Robolectric.buildService(SDKService.class, service).create().startCommand(0, 1);
		Activity exit = startNext(game);
		exit.findViewById(R.id.sdk7477_exit_btn_exit).performClick();
		// The exit click both flushes the held level 10 and sends a logout report.
		assertReport("role", 3, "uid", uid, "level", "10");
		assertReport("logout", 1, "uid", uid);
		// Exactly three role reports, so levels 8 and 9 were dropped, never sent.
		assertEquals(3, reports("role").size());
	}

	@Test
	public void withoutATgKeyTheAgentStaysOffAndReportsNothing() throws Exception {
		grantAnalyticsPermissions();
		init("");
		register("player5");
		// Nothing can be awaited when the expected outcome is silence, so the sleep gives any
		// stray report time to reach the server before the list is compared.
		Thread.sleep(500);
		assertEquals(new ArrayList<String>(), server.getReports());
	}
}
