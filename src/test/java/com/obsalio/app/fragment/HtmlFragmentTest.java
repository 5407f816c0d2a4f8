/*
 * Robolectric tests reach the SDK's web page screen from two entries: the register screen's
 * agreement link, and the cashier's bank-card row when the server's bank-card pay tag names the
 * one-key WAP channel. Each test follows the started intent with nextScreen and checks what the
 * WebView last loaded. Each also checks that the action bar's back button finishes the page. The
 * pay page test fills the shadow WebView's history by hand so the footer's back, forward, home and
 * refresh buttons have entries to move between.
 */
package com.obsalio.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obsalio.LoggedInTestBase;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.LoginActivity;
import com.obsalio.config.ApiConfig;
import com.obsalio.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The web page screen (SDKActivity 10): the user agreement and the WAP pay page. */
public class HtmlFragmentTest extends LoggedInTestBase {

	@Test
	public void theRegisterScreensAgreementLinkOpensTheAgreementPage() {
		initGame();
		// LoginActivity reads KEY_POSITION to pick its first screen; LOGINUNAME is the screen that
		// carries the register link clicked below.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
				.putExtra("KEY_POSITION", LoginActivity.LOGINUNAME);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		login.findViewById(R.id.sdk7477_login_register).performClick();
		// The fragment change from the click is posted to the main looper; idling runs it so the
		// container holds RegisterFragment when checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.sdk7477_fl_container) instanceof RegisterFragment);
		login.findViewById(R.id.sdk7477_pact_ll).performClick();
		Activity page = nextScreen(login);
		// The page screen is told apart by its KEY_POSITION extra, not its class.
		assertEquals(10, page.getIntent().getIntExtra("KEY_POSITION", -1));
		WebView web = page.findViewById(R.id.sdk7477_html_wv);
		// The agreement's address is the config's extraPath, loaded unchanged.
		assertEquals(ApiConfig.getInstance().extraPath, shadowOf(web).getLastLoadedUrl());
		assertEquals(page.getString(R.string.sdk7477_protocol), ((TextView) page.findViewById(R.id.sdk7477_actionbar_tv_title)).getText().toString());
		// The agreement hides the footer of browser buttons that the pay page uses.
		assertEquals(View.GONE, page.findViewById(R.id.sdk7477_html_bombar).getVisibility());
		page.findViewById(R.id.sdk7477_actionbar_tv_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void theWapPayPageShowsTheStandInsOrderAndItsButtonsNavigate() throws Exception {
		// With this tag the cashier's bank-card row opens the web page instead of a payment
		// plugin.
		server.setPayTag("bankCard", "onekeypaywap");
		Activity game = loggedInGame();
		SDK7477.getInstance().payment(game, 6, "Gems", "T-1", 1, "60 gems", "extra", (code, result) -> {});
		Activity cashier = nextScreen(game);
		// The cashier fetches its pay tags asynchronously and stores the bank-card one in prefs;
		// the click waits until that value is there.
		waitFor(() -> "onekeypaywap".equals(PrefsUtil.getString(cashier, "7477_payBankCard", "")));
		cashier.findViewById(R.id.sdk7477_recg_rl_uppay).performClick();
		Activity page = nextScreen(cashier);
		assertTrue(cashier.isFinishing());
		WebView web = page.findViewById(R.id.sdk7477_html_wv);
		ShadowWebView shadow = shadowOf(web);
		String url = shadow.getLastLoadedUrl();
		// The host property is joined straight to the path with no slash added, so it must end
		// with one for this address to match.
		assertEquals("https://" + System.getProperty("sdk7477.host") + "pay/indexv1?orderid=" + server.getOrderId("T-1"), url);

		// the page, then a link the user followed on it
		shadow.pushEntryToHistory(url);
		// Two entries, the page and a later step, so back, forward and home each have somewhere to
		// move; getOriginalUrl reports the current entry.
		shadow.pushEntryToHistory(url + "&step=2");
		page.findViewById(R.id.sdk7477_footerbar_iv_go_back).performClick();
		assertEquals(url, web.getOriginalUrl());
		page.findViewById(R.id.sdk7477_footerbar_iv_go_forward).performClick();
		assertEquals(url + "&step=2", web.getOriginalUrl());
		page.findViewById(R.id.sdk7477_footerbar_iv_home).performClick();
		assertEquals(url, web.getOriginalUrl());
		page.findViewById(R.id.sdk7477_footerbar_iv_refresh).performClick();
		// Refresh reloads the current page instead of loading a new address, so it is counted by
		// reload invocations.
		assertEquals(1, shadow.getReloadInvocations());
		page.findViewById(R.id.sdk7477_actionbar_tv_back).performClick();
		assertTrue(page.isFinishing());
	}
}
