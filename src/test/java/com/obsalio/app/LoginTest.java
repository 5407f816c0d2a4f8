/*
 * Runs the login jobs through SDK7477.login and LoginActivity's fragments as a player would,
 * recording every listener call in codes and results. init starts the SDK and installs a logout
 * listener that counts successes and errors; login drains pending started intents, opens the login
 * screen and returns it. click, type, text, shown and toast drive and read the screens, idling the
 * main looper so fragment changes and toasts settle first. restart clears only the session while
 * UserStore keeps the accounts, so a test can register, restart and meet the automatic login.
 * assertIssued ties each 2000 result to the token `server` holds for that uid.
 */
package com.obsalio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obsalio.SdkTestBase;
import com.obsalio.api.LoginResult;
import com.obsalio.api.LogoutListener;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.fragment.AccountListFragment;
import com.obsalio.app.fragment.AutoLoginFragment;
import com.obsalio.app.fragment.LoginFragment;
import com.obsalio.app.fragment.LoginSetFragment;
import com.obsalio.app.fragment.RegisterFragment;
import com.obsalio.config.ApiConfig;
import com.obsalio.userdb.UserStore;
import com.obsalio.util.Util;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login jobs as a player runs them: SDK7477.login → LoginActivity's screens → the game's listener. */
public class LoginTest extends SdkTestBase {
	Activity game;
	/**
	 * codes and results grow together, one entry per listener call, so index i of each belongs to
	 * the same call.
	 */
	final List<Integer> codes = new ArrayList<>();
	final List<LoginResult> results = new ArrayList<>();
	int inits, logouts, logoutErrors;

	@Before
	public void loggedOut() {
		// openQuick is static and outlives a test, so it is reset here; only the device-login test
		// sets it to true.
		Util.openQuick = false;
	}

	void init() {
		game = gameActivity();
		SDK7477.getInstance().init(game, APP_ID, APP_KEY, "tg", "1", "umeng", "toutiao", 1, () -> inits++);
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		startNext(game);
		waitFor(() -> inits > 0);
		// Installed after init completes; logouts and logoutErrors are read by the account-list
		// and logout tests.
		SDK7477.getInstance().setLogoutListener(new LogoutListener() {
			public void onLogoutSuccess() { logouts++; }
			public void onLogoutError(String error) { logoutErrors++; }
		});
	}


	FragmentActivity login() {
		while (shadowOf(game).getNextStartedActivity() != null) ; // e.g. permission requests
		pastGuards();
		// Each listener call appends one entry, so earlier results are never overwritten.
		SDK7477.getInstance().login(game, (c, r) -> { codes.add(c); results.add(r); });
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		return (FragmentActivity) startNext(game);
	}

	void logout() {
		pastGuards();
		SDK7477.getInstance().logout(game);
	}

	/** A new run of the game: the stored accounts stay, the session does not. */
	static void restart() {
		SDK7477.isLoginSuccess = false;
		SDK7477.cleanUserInfo();
	}

	static Fragment shown(FragmentActivity a) {
		// The short idle lets a pending fragment transaction commit; the result is whichever
		// fragment fills the container, or null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		return a.getSupportFragmentManager().findFragmentById(R.id.sdk7477_fl_container);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks, and lets the screen change (fade) finish. */
	static void click(Activity a, int id) {
		pastGuards();
		a.findViewById(id).performClick();
		// The 400 ms idle lets the screen change finish before the next lookup by id.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** The latest toast's text, plain or in the tip layout. */
	static String toast() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		View v = ShadowToast.getLatestToast().getView();
		return v == null ? ShadowToast.getTextOfLatestToast() : ((TextView) v.findViewById(R.id.sdk7477_toast_tip_msg)).getText().toString();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Result i is a success for this name with the uid and token the stand-in issued. */
	LoginResult assertIssued(int i, String username) {
		// i is 0-based and counts every listener call since init, failures such as 2001 included.
		waitFor(() -> codes.size() > i);
		LoginResult r = results.get(i);
		assertEquals(2000, (int) codes.get(i));
		// null skips the name check, for logins whose name the server chooses.
		if (username != null)
			assertEquals(username, r.getUserName());
		assertNotNull(r.getToken());
		// The token must equal the server's token for this uid, so a token the client made up or
		// kept from before fails.
		assertEquals(server.getToken(r.getUid()), r.getToken());
		return r;
	}

	LoginResult register(String username, String password) {
		// n is the index the coming result will take; the path is chooser, then name login, then
		// register.
		int n = codes.size();
		FragmentActivity a = login();
		click(a, R.id.sdk7477_loginset_btn_2);
		click(a, R.id.sdk7477_login_register);
		type(a, R.id.sdk7477_rgtname_acn, username);
		type(a, R.id.sdk7477_rgtname_pwd, password);
		click(a, R.id.sdk7477_rgtname_btn_enter);
		return assertIssued(n, username);
	}

	@Test
	public void registerFromTheChooserAndTheNextLoginIsAutomatic() {
		init();
		FragmentActivity a = login();
		assertTrue(shown(a) instanceof LoginSetFragment);
		click(a, R.id.sdk7477_loginset_btn_2);
		assertTrue(shown(a) instanceof LoginFragment);
		click(a, R.id.sdk7477_login_register);
		assertTrue(shown(a) instanceof RegisterFragment);
		// The pact link starts an activity at KEY_POSITION 10; the checkbox then gates the enter
		// button.
		click(a, R.id.sdk7477_pact_ll);
		Intent pact = shadowOf(a).getNextStartedActivity();
		assertEquals(10, pact.getIntExtra("KEY_POSITION", -1));
		CheckBox agree = a.findViewById(R.id.sdk7477_pact_cbox);
		agree.setChecked(false);
		assertFalse(a.findViewById(R.id.sdk7477_rgtname_btn_enter).isEnabled());
		agree.setChecked(true);
		type(a, R.id.sdk7477_rgtname_acn, "player01");
		type(a, R.id.sdk7477_rgtname_pwd, "secret01");
		click(a, R.id.sdk7477_rgtname_btn_enter);
		LoginResult r = assertIssued(0, "player01");
		assertTrue(a.isFinishing());
		// The new account is stored as the last user, which is the account the automatic login
		// after restart picks.
		assertEquals(r.getUid(), UserStore.getInstance().getLastUser().getUid());

		restart();
		a = login();
		// With a stored last user and no session, login opens AutoLoginFragment on that name.
		assertTrue(shown(a) instanceof AutoLoginFragment);
		assertEquals("player01", text(a, R.id.sdk7477_autoin_tv_acn));
		// The same token as the first login, so the stored token was reused, not reissued.
		assertEquals(r.getToken(), assertIssued(1, "player01").getToken());
		assertTrue(a.isFinishing());
	}

	/** Opened with no extras at all, the login screen picks the automatic login; recreated, it shows it once. */
	@Test
	public void aBareIntentOpensTheAutomaticLoginAndARecreatedScreenShowsItOnce() {
		init();
		register("player01", "secret01");
		restart();
		// A bare intent has no KEY_POSITION, and with a stored account the screen picks
		// AutoLoginFragment.
		LoginActivity bare = Robolectric.buildActivity(LoginActivity.class, new Intent(game, LoginActivity.class)).setup().get();
		assertTrue(shown(bare) instanceof AutoLoginFragment);
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class,
				new Intent(game, LoginActivity.class).putExtra("KEY_POSITION", LoginActivity.LOGINUNAME)).setup();
		// Recreating a LOGINUNAME screen must restore LoginFragment without adding a second copy,
		// which the added count checks.
		c.recreate();
		assertTrue(shown(c.get()) instanceof LoginFragment);
		assertEquals(1, added(c.get().getSupportFragmentManager()).size());
	}

	@Test
	public void anExpiredTokenFallsBackToTheSavedPasswordThenToTheLoginScreen() {
		init();
		LoginResult r = register("player01", "secret01");
		restart();
		ContentValues stale = new ContentValues();
		stale.put("ACCESS_TOKEN", "stale");
		// ACCESS_TOKEN "stale" makes the token check fail; login then falls back to the saved
		// password, and the server issues a new token for the same uid.
		UserStore.getInstance().updateUserFields(r.getUid(), stale);
		login();
		LoginResult again = assertIssued(1, "player01");
		assertEquals(r.getUid(), again.getUid());
		assertNotEquals(r.getToken(), again.getToken());

		// the saved password no longer holds: the name screen comes up, with the stand-in's message
		restart();
		// stale still carries ACCESS_TOKEN, so this update writes both the stale token and
		// encodeUrlSafe("oldpwd01") under PRINFO, and the fallback then ends in the "wrong
		// password" toast on the name screen.
		stale.put("PRINFO", ApiConfig.encodeUrlSafe("oldpwd01"));
		UserStore.getInstance().updateUserFields(r.getUid(), stale);
		FragmentActivity a = login();
		waitFor(() -> shown(a) instanceof LoginFragment);
		assertEquals("wrong password", toast());
		// Still 2 codes: the failed automatic login called no listener, and the screen stays open.
		assertEquals(2, codes.size());
		assertFalse(a.isFinishing());

		// the check itself fails (HTTP 500): the name screen comes up too
		restart();
		// A 500 from checkLoginToken also lands on the name screen.
		server.setFailing("members/checkLoginToken");
		FragmentActivity b = login();
		waitFor(() -> shown(b) instanceof LoginFragment);
	}

	@Test
	public void nameLoginPicksTheStoredAccountFromTheDropDown() {
		init();
		LoginResult r = register("player01", "secret01");
		logout();
		FragmentActivity a = login();
		click(a, R.id.sdk7477_loginset_btn_2);
		ListView accounts = dropDown(a);
		// One stored account gives one row; clicking it fills the name field.
		assertEquals(1, accounts.getCount());
		accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
		assertEquals("player01", text(a, R.id.sdk7477_rgtname_acn));
		type(a, R.id.sdk7477_rgtname_pwd, "secret01");
		click(a, R.id.sdk7477_rgtname_btn_enter);
		assertEquals(r.getUid(), assertIssued(1, "player01").getUid());
		assertTrue(a.isFinishing());

		logout();
		a = login();
		click(a, R.id.sdk7477_loginset_btn_2);
		type(a, R.id.sdk7477_rgtname_acn, "player01");
		// Forgot password starts KEY_POSITION 18 with the typed name as KEY_FMT_EXTRAS.
		click(a, R.id.sdk7477_login_forgetpwd);
		Intent forgot = shadowOf(a).getNextStartedActivity();
		assertEquals(18, forgot.getIntExtra("KEY_POSITION", -1));
		assertEquals("player01", forgot.getStringExtra("KEY_FMT_EXTRAS"));
		accounts = dropDown(a);
		// Deleting the row empties both the popup list and UserStore.
		accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.sdk7477_itemacns_ll_delete).performClick();
		assertEquals(0, accounts.getCount());
		assertTrue(UserStore.getInstance().getAllUsers().isEmpty());
	}

	static ListView dropDown(Activity a) {
		click(a, R.id.sdk7477_login_acns);
		// The account popup is taken as the application's latest popup window, whose content must
		// be the ListView.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void wrongInputGivesTheScreensMessageAndNo2000() {
		init();
		register("player01", "secret01");
		logout();
		FragmentActivity a = login();
		click(a, R.id.sdk7477_loginset_btn_2);
		click(a, R.id.sdk7477_rgtname_btn_enter);
		assertEquals(string(R.string.sdk7477_no_username_warning), toast());
		type(a, R.id.sdk7477_rgtname_acn, "player01");
		click(a, R.id.sdk7477_rgtname_btn_enter);
		assertEquals(string(R.string.sdk7477_no_password_warning), toast());
		type(a, R.id.sdk7477_rgtname_pwd, "wrongpwd");
		click(a, R.id.sdk7477_rgtname_btn_enter);
		waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));

		click(a, R.id.sdk7477_login_register);
		type(a, R.id.sdk7477_rgtname_acn, "player01");
		type(a, R.id.sdk7477_rgtname_pwd, "secret");
		click(a, R.id.sdk7477_rgtname_btn_enter);
		assertEquals(string(R.string.sdk7477_password_wrong_char_warning), toast()); // 6 characters: too short
		type(a, R.id.sdk7477_rgtname_pwd, "secret02");
		click(a, R.id.sdk7477_rgtname_btn_enter);
		// player01 is already taken by the registration at the start of the test.
		waitFor(() -> "username already registered".equals(ShadowToast.getTextOfLatestToast()));

		// Two backs lead from register to the name login, then to the chooser.
		click(a, R.id.sdk7477_header_back);
		click(a, R.id.sdk7477_header_back);
		click(a, R.id.sdk7477_loginset_btn_1);
		click(a, R.id.sdk7477_loginbyphone_btn_enter);
		assertEquals(string(R.string.sdk7477_no_phone_num_warning), toast());
		type(a, R.id.sdk7477_loginbyphone_acn, "1380013800x");
		click(a, R.id.sdk7477_loginbyphone_sms);
		waitFor(() -> "invalid phone number".equals(ShadowToast.getTextOfLatestToast()));
		// After a refused number the SMS button is enabled again for a retry.
		assertTrue(a.findViewById(R.id.sdk7477_loginbyphone_sms).isEnabled());
		type(a, R.id.sdk7477_loginbyphone_acn, "13800138000");
		click(a, R.id.sdk7477_loginbyphone_sms);
		waitFor(() -> server.getLastSmsCode("13800138000") != null);
		// Picks a code sure to differ from the one sent: "111111" if the sent code is "000000",
		// otherwise "000000".
		type(a, R.id.sdk7477_loginbyphone_pwd, "000000".equals(server.getLastSmsCode("13800138000")) ? "111111" : "000000");
		click(a, R.id.sdk7477_loginbyphone_btn_enter);
		waitFor(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
		// With loginByPhone failing, the same click now gives the network error toast.
		server.setFailing("members/loginByPhone");
		click(a, R.id.sdk7477_loginbyphone_btn_enter);
		waitFor(() -> string(R.string.sdk7477_network_exception).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, codes.size());
		assertFalse(a.isFinishing());
	}

	@Test
	public void phoneLoginWithTheSmsCode() {
		init();
		FragmentActivity a = login();
		click(a, R.id.sdk7477_loginset_btn_1);
		assertTrue(shown(a) instanceof LoginFragment);
		type(a, R.id.sdk7477_loginbyphone_acn, "13800138000");
		click(a, R.id.sdk7477_loginbyphone_sms);
		// The SMS button is disabled as soon as a code is requested.
		assertFalse(a.findViewById(R.id.sdk7477_loginbyphone_sms).isEnabled());
		waitFor(() -> server.getLastSmsCode("13800138000") != null);
		type(a, R.id.sdk7477_loginbyphone_pwd, server.getLastSmsCode("13800138000"));
		click(a, R.id.sdk7477_loginbyphone_btn_enter);
		// The phone number doubles as the user name and is stored as the last user's phone.
		LoginResult r = assertIssued(0, "13800138000");
		assertEquals("13800138000", UserStore.getInstance().getLastUser().getPhone());
		assertEquals(r.getUid(), UserStore.getInstance().getLastUser().getUid());
		assertTrue(a.isFinishing());
	}

	@Test
	public void realNameRegisterWhenTheSwitchIsOn() {
		// With rgtFCM on, name and password bring up the id card form instead of finishing;
		// without a real name the warning shows, and with name and card number the 2000 arrives
		// and the card is stored.
		server.setSwitch("rgtFCM", true);
		init();
		FragmentActivity a = login();
		click(a, R.id.sdk7477_loginset_btn_2);
		click(a, R.id.sdk7477_login_register);
		type(a, R.id.sdk7477_rgtname_acn, "player02");
		type(a, R.id.sdk7477_rgtname_pwd, "secret02");
		click(a, R.id.sdk7477_rgtname_btn_enter);
		assertEquals(View.VISIBLE, a.findViewById(R.id.sdk7477_rgt_idcard).getVisibility());
		click(a, R.id.sdk7477_idcard_operat);
		assertEquals(string(R.string.sdk7477_no_realname_warning), toast());
		type(a, R.id.sdk7477_idcard_rname, "Zhang San");
		type(a, R.id.sdk7477_idcard_num, "110101199001011234");
		click(a, R.id.sdk7477_idcard_operat);
		LoginResult r = assertIssued(0, "player02");
		assertEquals("110101199001011234", UserStore.getInstance().getLastUser().getIdCard());
		assertEquals(r.getUid(), UserStore.getInstance().getLastUser().getUid());
	}

	@Test
	public void touristLoginComesBackAsTheSameTourist() {
		init();
		FragmentActivity a = login();
		click(a, R.id.sdk7477_loginset_btn_0);
		assertTrue(shown(a) instanceof AutoLoginFragment);
		assertEquals(string(R.string.sdk7477_tourist), text(a, R.id.sdk7477_autoin_tv_acn));
		LoginResult r = assertIssued(0, null);
		// The stored tourist account has account type 2.
		assertEquals(2, UserStore.getInstance().getLastUser().getAccountType());
		logout();
		a = login();
		click(a, R.id.sdk7477_loginset_btn_0);
		// A second tourist login after logout returns the same uid.
		assertEquals(r.getUid(), assertIssued(1, r.getUserName()).getUid());

		// the tourist login fails (HTTP 500): back to the chooser
		logout();
		server.setFailing("index/trialLogin");
		FragmentActivity b = login();
		click(b, R.id.sdk7477_loginset_btn_0);
		// With trialLogin failing, the screen falls back to the chooser and codes stays at 2.
		waitFor(() -> shown(b) instanceof LoginSetFragment);
		assertEquals(2, codes.size());
	}

	@Test
	public void deviceLoginAsksForThePhonePermission() {
		init();
		// With openQuick on, opening login asks for READ_PHONE_STATE.
		Util.openQuick = true;
		String[] phoneState = {Manifest.permission.READ_PHONE_STATE};
		FragmentActivity a = login();
		ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
		// Denied: the game gets 2001 and the screen finishes.
		a.onRequestPermissionsResult(asked.requestCode, phoneState, new int[]{PackageManager.PERMISSION_DENIED});
		shown(a);
		assertEquals(2001, (int) codes.get(0));
		assertTrue(a.isFinishing());

		a = login();
		asked = shadowOf(a).getLastRequestedPermission();
		assertEquals(phoneState[0], asked.requestedPermissions[0]);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(phoneState);
		a.onRequestPermissionsResult(asked.requestCode, phoneState, new int[]{PackageManager.PERMISSION_GRANTED});
		LoginResult r = assertIssued(1, null);
		assertEquals(r.getUserName(), text(a, R.id.sdk7477_autoin_tv_acn));

		// the device login fails (HTTP 500): the chooser comes up
		restart();
		// Deleting the stored account as well as the session leaves login nothing to log in
		// automatically, so it tries the device login again, which now fails.
		UserStore.getInstance().deleteUser(r.getUid());
		server.setFailing("index/oneKeyRegister");
		FragmentActivity b = login(); // the permission is granted by now
		waitFor(() -> shown(b) instanceof LoginSetFragment);
	}

	@Test
	public void theChooserFollowsTheOptionsInitSaved() {
		// defaultStatus 3 opens the name login with the phone button shown; trialInAble false
		// hides the tourist button on the chooser.
		server.setSdkStatus("defaultStatus", 3);
		server.setSdkStatus("trialInAble", false);
		init();
		FragmentActivity a = login();
		assertTrue(shown(a) instanceof LoginFragment);
		assertEquals(View.VISIBLE, a.findViewById(R.id.sdk7477_login_phone).getVisibility());
		click(a, R.id.sdk7477_header_back);
		assertTrue(shown(a) instanceof LoginSetFragment);
		assertEquals(View.GONE, a.findViewById(R.id.sdk7477_loginset_btn_0).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.sdk7477_loginset_btn_2).getVisibility());
	}

	/** The user center's switch opens the list with the player still logged in (row 0). */
	FragmentActivity accountList() {
		// Confirms the user center's logout warning; the center finishes and starts the account
		// list.
		SDK7477.gotoUserCenter(game);
		FragmentActivity center = (FragmentActivity) startNext(game);
		click(center, R.id.sdk7477_userct_logout);
		ShadowDialog.getLatestDialog().findViewById(R.id.sdk7477_warn_btn_ok).performClick();
		assertTrue(center.isFinishing());
		FragmentActivity list = (FragmentActivity) startNext(center);
		assertTrue(shown(list) instanceof AccountListFragment);
		return list;
	}

	@Test
	public void theAccountListSwitchesAndDeletesAccounts() {
		init();
		LoginResult first = register("player01", "secret01");
		logout();
		register("player02", "secret02");
		logout();
		register("player03", "secret03");
		FragmentActivity list = accountList();
		// Still 2, from the two explicit logouts; opening the list added none.
		assertEquals(2, logouts);
		ListView rows = list.findViewById(R.id.sdk7477_switchacn_lv);
		assertEquals(3, rows.getCount());
		assertEquals("player02", text((ViewGroup) rows.getChildAt(1), R.id.sdk7477_switchacn_item_tv_username));

		// Row 0 is the account in use, so its delete is refused with a toast.
		rows.getChildAt(0).findViewById(R.id.sdk7477_switchacn_item_delete).performClick();
		assertEquals("当前账号正在使用", toast());
		// Row 1 (player02) can be deleted, leaving two rows and two stored accounts.
		rows.getChildAt(1).findViewById(R.id.sdk7477_switchacn_item_delete).performClick();
		shown(list);
		assertEquals(2, rows.getCount());
		assertEquals(2, UserStore.getInstance().getAllUsers().size());
		// Clicking row 0 resumes that account: the list finishes without a login screen, and a
		// payment then opens SDKActivity.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertTrue(list.isFinishing());
		assertNull(shadowOf(list).getNextStartedActivity());
		pastGuards();
		SDK7477.getInstance().payment(game, 6, "gems", "cp-1", 1, "desc", "extra", (c, r) -> codes.add(c));
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		assertEquals(SDKActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		// codes stays at 3, from the three registrations: the row click called no login listener
		// and the payment hasn't answered.
		assertEquals(3, codes.size());

		list = accountList();
		rows = list.findViewById(R.id.sdk7477_switchacn_lv);
		// After player02's deletion, row 1 is player01; the swipe exposes its buttons, and child 1
		// opens the name login filled in with player01.
		swipeOpen(rows, 1).getChildAt(1).performClick(); // 登录
		assertTrue(list.isFinishing());
		FragmentActivity a = (FragmentActivity) startNext(list);
		assertTrue(shown(a) instanceof LoginFragment);
		assertEquals("player01", text(a, R.id.sdk7477_rgtname_acn));
		type(a, R.id.sdk7477_rgtname_pwd, "secret01");
		click(a, R.id.sdk7477_rgtname_btn_enter);
		// Index 3, since three registrations came first.
		assertEquals(first.getUid(), assertIssued(3, "player01").getUid());
	}

	static String text(ViewGroup row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Swipes row i of the list to the left, as a finger does, and returns the row. */
	static ViewGroup swipeOpen(ListView list, int i) {
		// Idles first so the list has laid out its rows before child i is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		ViewGroup row = (ViewGroup) list.getChildAt(i);
		// The touch starts 10 px inside the row's right edge, at its vertical middle.
		float x = row.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// DOWN at x, then MOVEs 20, 100 and 200 px to the left, all with one timestamp; UP follows
		// at x - 200, and a row scrolled past 0 shows the swipe opened it.
		for (float dx : new float[]{0, 20, 100, 200}) {
			MotionEvent e = MotionEvent.obtain(t, t, dx == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x - dx, y, 0);
			list.dispatchTouchEvent(e);
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x - 200, y, 0));
		assertTrue(row.getScrollX() > 0);
		return row;
	}

	@Test
	public void logoutTellsTheGameAndTheNextLoginShowsTheChooser() {
		init();
		register("player01", "secret01");
		pastGuards();
		SDK7477.getInstance().login(game, (c, r) -> codes.add(c));
		// A login call while already logged in answers 2001 at once, with no screen.
		assertEquals(2001, (int) codes.get(1));
		logout();
		assertEquals(1, logouts);
		logout();
		// A second logout with no session reaches onLogoutError.
		assertEquals(1, logoutErrors);
		FragmentActivity a = login();
		// After logout the chooser comes up instead of the automatic login.
		assertTrue(shown(a) instanceof LoginSetFragment);
	}
}
