package com.obsalio.app.fragment;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.obsalio.LoggedInTestBase;
import com.obsalio.api.PayResult;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.SDKActivity;
import com.obsalio.bean.LoginBean;
import com.obsalio.data.UserInfo;
import com.obsalio.net.retrofit.RetrofitUtils;
import com.obsalio.userdb.UserStore;
import com.obsalio.util.PrefsUtil;
import com.obsalio.util.Util;
import com.payeco.android.plugin.loading.PayecoPluginLoadingActivity;
import com.switfpass.pay.activity.PayPlugin;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** SDK7477.payment → pay status → Payment → the native cashier (each channel) or the H5 cashier → the game's listener. */
public class PaymentTest extends LoggedInTestBase {
	int code;
	PayResult result;
	Activity game;
	boolean pageMarksPaid;
	/**
	 * payOnRow looks orders up by "cp-1", so only h5Cashier may change this default.
	 */
	String tradeNo = "cp-1";

	/** After init, a tourist logged in at the stand-in, stored as LoginHandler stores it. */
	@Before
	public void logIn() throws Exception {
		game = initGame();
		while (shadowOf(game).getNextStartedActivity() != null) ;
		// Intents started by init are drained first, so later peeks see only what payment starts;
		// the login comes from the server's tourist entry and is stored directly, skipping the
		// login screens.
		storeLogin(game, RetrofitUtils.getInstance().getHttpServer().touristEnter(new HashMap<>()).execute().body().data);
	}

	/** The game pays; returns the cashier it opened, or null if it was refused. */
	ActivityController<SDKActivity> pay(double price) throws Exception {
		// Steps past the SDK's double-tap guard so that several payments in one test are not
		// dropped.
		pastGuards();
		// -1 marks "no callback yet"; the game's codes are 2000, 2001 and 3001.
		code = -1;
		SDK7477.getInstance().payment(game, price, "gems", tradeNo, 1, "desc", "extra", (c, r) -> {
			code = c;
			result = r;
		});
		// A refused payment calls back without starting a screen, while an accepted one starts a
		// screen without calling back, so either ends the wait.
		waitFor(() -> code != -1 || shadowOf(game).peekNextStartedActivity() != null);
		return code != -1 ? null : open();
	}

	/** Starts the SDK screen the last step asked for. */
	ActivityController<SDKActivity> open() {
		return Robolectric.buildActivity(SDKActivity.class, shadowOf(game).getNextStartedActivity()).setup();
	}

	/** Once the screen has finished itself, it is paused and destroyed as on a device. */
	static void close(ActivityController<SDKActivity> screen) {
		// Pause, stop and destroy come only after the screen has finished itself, so a result it
		// sends on finishing is not skipped.
		waitFor(screen.get()::isFinishing);
		screen.pause().stop().destroy();
	}

	/** What a browser does with the stand-in's page: fetch it and follow its redirect. */
	static String browse(WebView view) throws IOException {
		// Robolectric's WebView loads nothing, so the page is fetched over the network here.
		String page = new String(new URL(shadowOf(view).getLastLoadedUrl()).openStream().readAllBytes(), UTF_8);
		Matcher redirect = Pattern.compile("location.href='([^']+)'").matcher(page);
		// Only the first location.href in the page is followed, and it goes to the screen's
		// WebViewClient, which is how the screen learns the page's outcome.
		if (redirect.find())
			shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, redirect.group(1));
		return page;
	}

	/** Pays 6 yuan on a row of the native cashier, with the channel the stand-in's pay tag names; returns the game's code. */
	int payOnRow(int row) throws Exception {
		ActivityController<SDKActivity> cashier = pay(6.5);
		Activity screen = cashier.get();
		assertEquals("gems", ((TextView) screen.findViewById(R.id.sdk7477_recg_tv_goodsname)).getText().toString());
		waitFor(() -> PrefsUtil.getString(screen, "7477_payBankCard", null) != null);
		screen.findViewById(row).performClick();
		waitFor(() -> code != -1 || shadowOf(game).peekNextStartedActivity() != null);
		// The WAP page is another SDKActivity, while each payment plugin is its own activity; the
		// started class tells the two paths apart.
		if (code == -1 && SDKActivity.class.getName().equals(shadowOf(game).peekNextStartedActivity().getComponent().getClassName())) {
			// the one-key WAP page replaces the cashier
			close(cashier);
			ActivityController<SDKActivity> page = open();
			// The order must be paid before the page is fetched, so that its redirect carries the
			// paid outcome.
			if (pageMarksPaid)
				server.markPaid(server.getOrderId("cp-1"));
			browse(page.get().findViewById(R.id.sdk7477_html_wv));
			page.get().findViewById(R.id.sdk7477_actionbar_tv_back).performClick();
			close(page);
		} else {
			// a payment plugin's screen; SwiftPass answers for a result
			Activity plugin = startNext(game);
			// Only SwiftPass answers through an activity result; the other plugins report without
			// one.
			if (plugin instanceof PayPlugin)
				shadowOf(screen).receiveResult(plugin.getIntent(), shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
			waitFor(() -> code != -1);
			close(cashier);
		}
		waitFor(() -> code != -1);
		// On these paths the result carries the server's order id, not the game's trade number.
		assertEquals(server.getOrderId("cp-1"), result.getOrderId());
		return code;
	}

	@Test
	public void wechatBySwiftPass() throws Exception {
		assertEquals(2001, payOnRow(R.id.sdk7477_recg_rl_weixin));
		// Each plugin fails unless a success result is set for its next call, so every channel is
		// checked first failing (2001), then succeeding (2000).
		PayPlugin.setNextResult("success");
		assertEquals(2000, payOnRow(R.id.sdk7477_recg_rl_weixin));
	}

	@Test
	public void wechatByIpaynow() throws Exception {
		server.setPayTag("weChat", "nowpaywx");
		assertEquals(2001, payOnRow(R.id.sdk7477_recg_rl_weixin));
		IpaynowPlugin.setNextResult("00");
		assertEquals(2000, payOnRow(R.id.sdk7477_recg_rl_weixin));
	}

	@Test
	public void alipay() throws Exception {
		assertEquals(2001, payOnRow(R.id.sdk7477_recg_rl_alipay));
		PayTask.setNextResult("9000");
		assertEquals(2000, payOnRow(R.id.sdk7477_recg_rl_alipay));
	}

	@Test
	public void bankCardByPayeco() throws Exception {
		assertEquals(2001, payOnRow(R.id.sdk7477_recg_rl_uppay));
		PayecoPluginLoadingActivity.setNextResult("0000");
		assertEquals(2000, payOnRow(R.id.sdk7477_recg_rl_uppay));
	}

	/** A Payeco result that is not a plain success (no response code, a failed status, no JSON) is a failure. */
	@Test
	public void payecoResultsOtherThanSuccessFail() throws Exception {
		Activity screen = pay(6.5).get();
		waitFor(() -> PrefsUtil.getString(screen, "7477_payBankCard", null) != null);
		screen.findViewById(R.id.sdk7477_recg_rl_uppay).performClick();
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent plugin = shadowOf(game).getNextStartedActivity();
		// These are a failed status, a success response code with a non-success status, and text
		// that is not JSON.
		for (String rsp : new String[]{"{\"Status\":\"02\"}", "{\"respCode\":\"0000\",\"Status\":\"01\"}", "-"}) {
			code = -1;
			// The plugin's intent names the broadcast action the cashier listens on; the package
			// limits delivery to this app.
			game.sendBroadcast(new Intent(plugin.getStringExtra("Broadcast")).setPackage(game.getPackageName()).putExtra("upPay.Rsp", rsp));
			waitFor(() -> code != -1);
			assertEquals(rsp, 2001, code);
		}
	}

	@Test
	public void bankCardByOneKeyWapPage() throws Exception {
		server.setPayTag("bankCard", "onekeypaywap");
		assertEquals(2001, payOnRow(R.id.sdk7477_recg_rl_uppay));
		pageMarksPaid = true;
		assertEquals(2000, payOnRow(R.id.sdk7477_recg_rl_uppay));
	}

	@Test
	public void closingTheCashierReportsAnUnknownResult() throws Exception {
		ActivityController<SDKActivity> cashier = pay(6);
		cashier.get().findViewById(R.id.sdk7477_ib_close).performClick();
		close(cashier);
		waitFor(() -> code != -1);
		assertEquals(3001, code);
		// Closing reports 3001 with the game's own trade number, not a server order id.
		assertEquals("cp-1", result.getOrderId());
	}

	/** The H5 cashier shows the stand-in's pay page for the game's order and reports what the page reached. */
	@Test
	public void h5Cashier() throws Exception {
		server.setSdkStatus("status", 1);
		tradeNo = "cp 1&x=2"; // reaches the page's address as it is
		for (boolean paid : new boolean[]{false, true}) {
			ActivityController<SDKActivity> cashier = pay(6.5);
			WebView view = cashier.get().findViewById(R.id.sdk7477_h5pay_wv);
			String page = browse(view);
			assertTrue(page, page.contains("gems") && page.contains("6.5"));
			if (paid) {
				server.markPaid(server.getOrderId(tradeNo));
				// Fetching again after the order is marked paid lets the page redirect with the
				// paid outcome.
				browse(view);
			}
			cashier.get().findViewById(R.id.sdk7477_header_close).performClick();
			close(cashier);
			waitFor(() -> code != -1);
			assertEquals(paid ? 2000 : 2001, code);
		}
	}

	@Test
	public void refusedWithoutCashier() throws Exception {
		assertNull(pay(6.125));
		assertEquals(2001, code);
		server.setFailing("pay/begin_pay_android");
		assertNull(pay(6));
		assertEquals(2001, code);
		Util.logout(game);
		assertNull(pay(6));
		assertEquals(2001, code);
		// None of the three refusals started a screen.
		assertNull(shadowOf(game).peekNextStartedActivity());
	}
}
