/*
 * Drives the SDK's account screens under Robolectric: each test inits the SDK in a game activity,
 * logs in through the HTTP service against the test server, then clicks through the user center,
 * safety, password, activation and profile pages. Results are checked in three places: the toasts
 * and dialogs shown, the account the server returns through getUserInfo, and the last user held in
 * UserStore. The helpers type into views, click, and then idle the main looper, so work posted by
 * a click runs before the next assertion. Server answers come back later, so those checks poll
 * with waitFor. The logouts field counts logout callbacks across a test.
 */
package com.obsalio.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obsalio.LoggedInTestBase;
import com.obsalio.api.LogoutListener;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.LoginActivity;
import com.obsalio.app.SDKActivity;
import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.UserInfoBean;
import com.obsalio.config.ApiConfig;
import com.obsalio.data.UserInfo;
import com.obsalio.net.retrofit.HttpService;
import com.obsalio.net.retrofit.RetrofitUtils;
import com.obsalio.userdb.UserStore;
import com.obsalio.util.PrefsUtil;
import com.obsalio.util.Util;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;

/** The user center and the account screens behind it, driven through their fields and buttons against the stand-in. */
public class AccountScreensTest extends LoggedInTestBase {
	/**
	 * Password given to every account that start registers; loginMsg checks against it to show
	 * which password the server accepts after a change.
	 */
	static final String PWD = "secret123";
	/**
	 * Set by start from initGame; login, userCenter and the other helpers that use it need start
	 * to run first.
	 */
	Activity game;
	/**
	 * Raised only by the listener registered in start; tests expect 0 until a password change
	 * succeeds.
	 */
	int logouts;

	// ------------------------------------------------------------------ set-up and helpers

	/** Inits the SDK as a game does (the init screen fetches the switches) and logs in: a tourist, or a new account. */
	UserInfo start(String username) throws Exception {
		// Permissions are granted before initGame, so the init path already finds them in place.
		grantAnalyticsPermissions();
		game = initGame();
		// Registered after init and before login, so any logout during the test is counted.
		SDK7477.getInstance().setLogoutListener(new LogoutListener() {
			public void onLogoutSuccess() { logouts++; }
			public void onLogoutError(String msg) {}
		});
		// A null username takes the tourist entry with no password; any other name registers with
		// PWD and passes PWD on so the stored login keeps its encoded form.
		return username == null ? login(http().touristEnter(new HashMap<>()), null) : login(http().userApi(ApiConfig.getInstance().registerUrl, account(username, PWD)), PWD);
	}

	/** Stores the answer of a login call the way LoginHandler does. */
	UserInfo login(Call<ObjectBean<LoginBean>> call, String pwd) throws Exception {
		// execute runs synchronously on the test thread; a missing body makes the field access
		// throw.
		LoginBean bean = call.execute().body().data;
		// Holds the url-safe encoding of the password, or null for a tourist; the password-change
		// test later expects this value cleared after logout.
		bean.setPrinfo(pwd == null ? null : ApiConfig.encodeUrlSafe(pwd));
		return storeLogin(game, bean);
	}

	static HttpService http() { return RetrofitUtils.getInstance().getHttpServer(); }

	/**
	 * The password travels only in encoded form under pr_info, so callers always pass plain text.
	 */
	static Map<String, String> account(String username, String pwd) {
		Map<String, String> p = new HashMap<>();
		p.put("username", username);
		p.put("pr_info", ApiConfig.encodeUrlSafe(pwd));
		return p;
	}

	/** The stand-in's answer to a login with this password. */
	static String loginMsg(String username, String pwd) throws Exception {
		// Returns the server's message, such as "ok" or "wrong password", which shows which
		// password the server now accepts.
		return http().login(account(username, pwd)).execute().body().getMsg();
	}

	/** The account as the stand-in holds it. */
	static UserInfoBean remote(String username) throws Exception {
		Map<String, String> p = new HashMap<>();
		p.put("username", username);
		return http().getUserInfo(p).execute().body().data;
	}

	static UserInfo local() { return UserStore.getInstance().getLastUser(); }

	/**
	 * Runs every task queued on the paused main looper; click and toast depend on it so that UI
	 * work posted by handlers finishes before anything is asserted.
	 */
	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

	static void type(Activity a, int id, String s) { ((TextView) a.findViewById(id)).setText(s); }

	/**
	 * performClick only runs the listener; the idle that follows lets any work it posted (toasts,
	 * dialogs, fragment changes) take effect.
	 */
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static boolean shown(Activity a, int id) { return a.findViewById(id).isShown(); }

	static String str(int id) { return RuntimeEnvironment.getApplication().getString(id); }

	/** The text of the last toast, plain or one of the SDK's own (tip/success) toasts. */
	static String toast() {
		// Idles first so a toast posted by the last click is already shown.
		idle();
		Toast t = ShadowToast.getLatestToast();
		if (t == null)
			return null;
		// A toast without a custom view is a plain text toast; the SDK's own toasts carry either a
		// tip or a success TextView, and the tip view is looked up first.
		if (t.getView() == null)
			return ShadowToast.getTextOfLatestToast();
		TextView tip = t.getView().findViewById(R.id.sdk7477_toast_tip_msg);
		return (tip != null ? tip : (TextView) t.getView().findViewById(R.id.sdk7477_toast_success_msg)).getText().toString();
	}

	static String dialogText() { return dialogText(R.id.sdk7477_warn_tv_msg); }

	static String dialogText(int id) { return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString(); }

	/** Clicks a button of the last dialog (ok or cancel) and returns the dialog. */
	static Dialog dialogClick(int id) {
		// Returns the dialog so the caller can check isShowing after the click.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
		idle();
		return d;
	}

	static Activity open(int position) {
		// setup takes the activity through create, start and resume, so the page chosen by
		// KEY_POSITION is laid out by the time this returns.
		return Robolectric.buildActivity(SDKActivity.class, new Intent(RuntimeEnvironment.getApplication(), SDKActivity.class).putExtra("KEY_POSITION", position)).setup().get();
	}

	/** The safety prompt is held back for an hour (of the real clock) after init: the init is moved an hour back. */
	void playAnHour() { PrefsUtil.putLong(game, "7477_tsSafetyTips", System.currentTimeMillis() - 3601000L); }

	Activity userCenter() {
		// gotoUserCenter starts a new activity that startNext builds; the wait covers the account
		// field, which fills only once the server answers.
		SDK7477.gotoUserCenter(game);
		Activity uc = startNext(game);
		waitFor(() -> text(uc, R.id.sdk7477_userct_account_remark).length() > 0);
		return uc;
	}

	/** Asks the stand-in for a code for this phone and returns it. */
	static String smsCode(Activity a, String phone) {
		// Right after the send click the button must already be disabled because the countdown has
		// started; the code is then read from the server once it has been recorded.
		type(a, R.id.sdk7477_loginbyphone_acn, phone);
		click(a, R.id.sdk7477_loginbyphone_sms);
		assertFalse(a.findViewById(R.id.sdk7477_loginbyphone_sms).isEnabled());
		waitFor(() -> server.getLastSmsCode(phone) != null);
		return server.getLastSmsCode(phone);
	}

	// ------------------------------------------------------------------ user center

	@Test
	public void userCenterShowsTheStandInsAccountWithTagsAndItsRowsLeadOn() throws Exception {
		// A tourist's user center shows the tourist's generated username along with the tourist
		// and danger tags.
		UserInfo tourist = start(null);
		Activity uc = userCenter();
		assertEquals(tourist.getUsername(), text(uc, R.id.sdk7477_userct_account_remark));
		assertEquals(str(R.string.sdk7477_tourist_), text(uc, R.id.sdk7477_userct_account_remark2));
		assertEquals(str(R.string.sdk7477_danger_), text(uc, R.id.sdk7477_userct_safety_remark2));
		// a tourist is asked to activate first; cancelling stays here
		click(uc, R.id.sdk7477_userct_changepwd);
		assertEquals(str(R.string.sdk7477_tips_active_account), dialogText());
		assertFalse(dialogClick(R.id.sdk7477_warn_btn_cancel).isShowing());
		// switching warns a tourist, whose other button activates
		click(uc, R.id.sdk7477_userct_logout);
		assertEquals(str(R.string.sdk7477_switch_account_warning), dialogText());
		assertEquals(str(R.string.sdk7477_active_now), dialogText(R.id.sdk7477_warn_btn_cancel));
		dialogClick(R.id.sdk7477_warn_btn_cancel);
		assertEquals(str(R.string.sdk7477_active_mode_title), text(uc, R.id.sdk7477_title_tv));
		assertEquals(0, logouts);
	}

	/**
	 * The phone is bound by calling the HTTP service directly (send code, check code, bind). The
	 * center, which fetches the account when it opens, then drops both tags and writes the phone,
	 * with phone type 1, into the store.
	 */
	@Test
	public void userCenterCopiesThePhoneBoundOnTheStandInIntoTheStore() throws Exception {
		start("player1");
		Map<String, String> p = new HashMap<>();
		p.put("phone", "13800000001");
		http().sendSMSCode(p).execute();
		p.put("code", server.getLastSmsCode("13800000001"));
		http().checkSMSCode(p).execute();
		p.put("username", "player1");
		http().bindPhone(p).execute();
		Activity uc = userCenter();
		assertEquals("", text(uc, R.id.sdk7477_userct_account_remark2));
		assertEquals("", text(uc, R.id.sdk7477_userct_safety_remark2));
		assertEquals("13800000001", local().getPhone());
		assertEquals(1, local().getPhoneType());
	}

	@Test
	public void switchAccountCancelGoesBackToTheGame() throws Exception {
		// For a registered account the cancel button reads as back-to-game: it finishes the center
		// and keeps the game logged in.
		start("player1");
		Activity uc = userCenter();
		click(uc, R.id.sdk7477_userct_logout);
		assertEquals(str(R.string.sdk7477_back_game), dialogText(R.id.sdk7477_warn_btn_cancel));
		dialogClick(R.id.sdk7477_warn_btn_cancel);
		assertTrue(uc.isFinishing());
		assertEquals(0, logouts);
		assertTrue(Util.isLogined(game));
	}

	// ------------------------------------------------------------------ safety: bind phone, real name

	@Test
	public void bindPhoneFromTheSafetyScreen() throws Exception {
		// Binds a phone from the safety page, which opens position 16 in a new activity.
		start("player1");
		Activity uc = userCenter();
		click(uc, R.id.sdk7477_userct_safety);
		click(uc, R.id.sdk7477_safety_bindphone);
		Activity bind = startNext(uc);
		assertEquals(16, bind.getIntent().getIntExtra("KEY_POSITION", -1));
		click(bind, R.id.sdk7477_loginbyphone_btn_enter);
		// An empty phone number is turned back by a warning toast before any request is made.
		assertEquals(str(R.string.sdk7477_no_phone_num_warning), toast());
		// a refused send shows the stand-in's message; the countdown still runs out before the next try
		type(bind, R.id.sdk7477_loginbyphone_acn, "1380000000x");
		click(bind, R.id.sdk7477_loginbyphone_sms);
		waitFor(() -> "invalid phone number".equals(toast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(bind.findViewById(R.id.sdk7477_loginbyphone_acn).isEnabled());
		assertEquals("获取验证码", text(bind, R.id.sdk7477_loginbyphone_sms));
		// the page's view built again (detached and attached): the code button still counts down
		FragmentManager fm = ((FragmentActivity) bind).getSupportFragmentManager();
		Fragment page = fm.findFragmentById(R.id.sdk7477_fl_container);
		fm.beginTransaction().detach(page).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(page).commit();
		fm.executePendingTransactions();
		String code = smsCode(bind, "13800000002");
		// Appending a digit makes the code wrong; after this neither the server nor the store has
		// a phone.
		type(bind, R.id.sdk7477_loginbyphone_pwd, code + "9");
		click(bind, R.id.sdk7477_loginbyphone_btn_enter);
		waitFor(() -> "wrong verification code".equals(toast()));
		assertEquals("", remote("player1").getPhone());
		assertEquals(0, local().getPhoneType());
		type(bind, R.id.sdk7477_loginbyphone_pwd, code);
		click(bind, R.id.sdk7477_loginbyphone_btn_enter);
		waitFor(() -> shown(bind, R.id.sdk7477_bindphone_ll_fulfill));
		assertEquals("13800000002", text(bind, R.id.sdk7477_bindphone_tv_phone));
		assertEquals("13800000002", remote("player1").getPhone());
		assertEquals(1, remote("player1").getPhoneStatus());
		assertEquals("13800000002", local().getPhone());
		assertEquals(1, local().getPhoneType());
		// Opened fresh, the bind page shows the bound number masked, keeping the first three and
		// the last four digits.
		assertEquals("138****0002", text(open(SDKActivity.BINDPHONE), R.id.sdk7477_bindphone_tv_phone));
	}

	@Test
	public void realNameFromTheSafetyScreen() throws Exception {
		// Real-name entry from the safety page opens position 17, which has a close button.
		start("player1");
		Activity uc = userCenter();
		click(uc, R.id.sdk7477_userct_safety);
		click(uc, R.id.sdk7477_safety_idcard);
		Activity idc = startNext(uc);
		assertEquals(17, idc.getIntent().getIntExtra("KEY_POSITION", -1));
		assertTrue(shown(idc, R.id.sdk7477_header_close));
		type(idc, R.id.sdk7477_idcard_num, "110101199001011234");
		click(idc, R.id.sdk7477_idcard_operat);
		// An ID number without a name gets a warning toast, and the server's ID card stays empty.
		assertEquals(str(R.string.sdk7477_no_realname_warning), toast());
		assertEquals("", remote("player1").getIdCard());
		type(idc, R.id.sdk7477_idcard_rname, "Zhang San");
		click(idc, R.id.sdk7477_idcard_operat);
		waitFor(() -> shown(idc, R.id.sdk7477_idcard_ll_fulfill));
		assertEquals("110101199001011234", remote("player1").getIdCard());
		assertEquals("110101199001011234", local().getIdCard());
	}

	@Test
	public void realNameIsForcedByTheLoginAndPaySwitches() throws Exception {
		// With these three switches on, showBulletin opens a forced real-name page (position 17)
		// that has no close button. The back key is consumed (onKeyDown returns true) and the page
		// does not finish.
		server.setSwitch("loginFCM", true);
		server.setSwitch("payFCM", true);
		server.setSwitch("defaultFCM", true);
		start("player1");
		SDK7477.getInstance().showBulletin(game);
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		Activity forced = startNext(game);
		assertEquals(17, forced.getIntent().getIntExtra("KEY_POSITION", -1));
		assertFalse(shown(forced, R.id.sdk7477_header_close));
		assertTrue(forced.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertFalse(forced.isFinishing());
		int[] payCode = {0};
		// Payment hands 2001 to the callback and opens another real-name page; this one, reached
		// from payment, does have a close button.
		SDK7477.getInstance().payment(game, 6, "gems", "o1", 1, "", "", (code, r) -> payCode[0] = code);
		assertEquals(2001, payCode[0]);
		Activity fromPay = startNext(game);
		assertEquals(17, fromPay.getIntent().getIntExtra("KEY_POSITION", -1));
		assertTrue(shown(fromPay, R.id.sdk7477_header_close));
		// with the default-value switch on, empty fields bind the default name and number
		click(forced, R.id.sdk7477_idcard_operat);
		waitFor(() -> shown(forced, R.id.sdk7477_idcard_ll_fulfill));
		assertTrue(shown(forced, R.id.sdk7477_header_close));
		assertEquals(str(R.string.sdk7477_idcard_number), remote("player1").getIdCard());
		assertEquals(str(R.string.sdk7477_idcard_number), local().getIdCard());
	}

	// ------------------------------------------------------------------ passwords

	@Test
	public void changePasswordRefusesTheOldOneAndLogsTheGameOut() throws Exception {
		// Password change from the user center.
		start("player1");
		Activity uc = userCenter();
		click(uc, R.id.sdk7477_userct_changepwd);
		type(uc, R.id.sdk7477_changepwd_newpwd, "newpass456");
		type(uc, R.id.sdk7477_changepwd_confirm, "newpass456");
		// Without the current password a warning toast is shown and nothing is sent.
		click(uc, R.id.sdk7477_changepwd_btn_confirm);
		assertEquals(str(R.string.sdk7477_no_now_pwd_warning), toast());
		// A wrong current password shows the server's message; the old password still logs in and
		// nothing is logged out.
		type(uc, R.id.sdk7477_changepwd_curpwd, "wrongpass");
		click(uc, R.id.sdk7477_changepwd_btn_confirm);
		waitFor(() -> "current password is wrong".equals(toast()));
		assertEquals("ok", loginMsg("player1", PWD));
		assertEquals(0, logouts);
		// With the right current password the center finishes, the server accepts only the new
		// password, the listener fires once, the game is logged out and the store's token and
		// encoded password are emptied.
		type(uc, R.id.sdk7477_changepwd_curpwd, PWD);
		click(uc, R.id.sdk7477_changepwd_btn_confirm);
		waitFor(uc::isFinishing);
		assertEquals(str(R.string.sdk7477_resetpwd_success), toast());
		assertEquals("wrong password", loginMsg("player1", PWD));
		assertEquals("ok", loginMsg("player1", "newpass456"));
		assertEquals(1, logouts);
		assertFalse(Util.isLogined(game));
		assertEquals("", local().getAccessToken());
		assertEquals("", local().getPrintInfo());
	}

	@Test
	public void forgotPasswordFromTheLoginScreenSendsTheCodeByUsernameThenSetsTheNewPassword() throws Exception {
		// The tourist start only inits the SDK. A phone login made directly on the server creates
		// an account whose username is that phone number.
		start(null);
		Map<String, String> p = new HashMap<>();
		p.put("phone", "13800000003");
		http().sendSMSCode(p).execute();
		p.put("code", server.getLastSmsCode("13800000003"));
		http().loginByPhone(p).execute(); // an account named after its bound phone
		Intent i = new Intent(game, LoginActivity.class).putExtra("KEY_POSITION", 3);
		Activity login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		// The username typed on the login page carries over into the forgot-password page. There
		// it is locked, and a code is sent as soon as the page opens, without a tap.
		type(login, R.id.sdk7477_rgtname_acn, "13800000003");
		click(login, R.id.sdk7477_login_forgetpwd);
		Activity forget = startNext(login);
		assertEquals(18, forget.getIntent().getIntExtra("KEY_POSITION", -1));
		assertFalse(forget.findViewById(R.id.sdk7477_forgetpwd_acn).isEnabled());
		waitFor(() -> server.getLastSmsCode("13800000003") != null);
		String code = server.getLastSmsCode("13800000003");
		// Next with no code gets a warning toast; a wrong code keeps the first step shown.
		click(forget, R.id.sdk7477_forgetpwd_nextstep);
		assertEquals(str(R.string.sdk7477_no_ver_code_warning), toast());
		type(forget, R.id.sdk7477_forgetpwd_smscode, code + "9");
		click(forget, R.id.sdk7477_forgetpwd_nextstep);
		waitFor(() -> "wrong verification code".equals(toast()));
		assertTrue(shown(forget, R.id.sdk7477_forgetpwd_ll_first));
		type(forget, R.id.sdk7477_forgetpwd_smscode, code);
		click(forget, R.id.sdk7477_forgetpwd_nextstep);
		// The right code moves to the second step, where the new password is entered twice.
		waitFor(() -> shown(forget, R.id.sdk7477_forgetpwd_ll_second));
		type(forget, R.id.sdk7477_forgetpwd_pwd, "fresh789");
		type(forget, R.id.sdk7477_forgetpwd_pwd2, "fresh789");
		click(forget, R.id.sdk7477_forgetpwd_nextstep);
		waitFor(forget::isFinishing);
		assertEquals(str(R.string.sdk7477_msg_resetpwd_success), toast());
		assertEquals("ok", loginMsg("13800000003", "fresh789"));
	}

	// ------------------------------------------------------------------ tourist activation

	/** Checks the tourist became this account on the stand-in and in the store. */
	void assertActivated(UserInfo tourist, String username, int accountType) throws Exception {
		// An unchanged uid shows the tourist's own account was renamed, not replaced by a new
		// login.
		assertNotNull(remote(username));
		assertEquals(tourist.getUid(), local().getUid());
		assertEquals(username, local().getUsername());
		assertEquals(accountType, local().getAccountType());
	}

	@Test
	public void activationByAccountFromTheUserCenter() throws Exception {
		// Activation from the safety row: for a tourist it opens a dialog, and its ok button leads
		// to the chooser, whose second button is the account form.
		UserInfo tourist = start(null);
		Activity uc = userCenter();
		click(uc, R.id.sdk7477_userct_safety);
		dialogClick(R.id.sdk7477_warn_btn_ok);
		click(uc, R.id.sdk7477_loginset_btn_2);
		type(uc, R.id.sdk7477_rgtname_pwd, "mypass12");
		click(uc, R.id.sdk7477_rgtname_btn_enter);
		// A password without a username gets a warning toast before any request.
		assertEquals(str(R.string.sdk7477_no_username_warning), toast());
		type(uc, R.id.sdk7477_rgtname_acn, "player2");
		click(uc, R.id.sdk7477_rgtname_btn_enter);
		waitFor(uc::isFinishing);
		assertEquals(str(R.string.sdk7477_active_success), toast());
		// An account activation gives account type 1, and the store keeps the encoding of the new
		// password.
		assertActivated(tourist, "player2", 1);
		assertEquals("ok", loginMsg("player2", "mypass12"));
		assertEquals(ApiConfig.encodeUrlSafe("mypass12"), local().getPrintInfo());
	}

	@Test
	public void activationByPhoneFromThePlayerInfoSafetyPrompt() throws Exception {
		UserInfo tourist = start(null);
		// playAnHour writes 3,601,000 ms before now, that is 3,600 s plus 1 s, so the hold after
		// init has passed and playerInfo shows the activation prompt to a tourist.
		playAnHour();
		SDK7477.getInstance().playerInfo(game, "hero", 3);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(str(R.string.sdk7477_tips_active_account), dialogText());
		dialogClick(R.id.sdk7477_warn_btn_ok);
		Activity chooser = startNext(game);
		// The ok button opens the activation chooser as a LoginActivity; its first button is the
		// phone form.
		assertEquals(LoginActivity.class, chooser.getClass());
		assertEquals(str(R.string.sdk7477_active_mode_title), text(chooser, R.id.sdk7477_title_tv));
		click(chooser, R.id.sdk7477_loginset_btn_1);
		String code = smsCode(chooser, "13800000004");
		type(chooser, R.id.sdk7477_loginbyphone_pwd, code + "9");
		click(chooser, R.id.sdk7477_loginbyphone_btn_enter);
		waitFor(() -> "wrong verification code".equals(toast()));
		// After a wrong code the store keeps the tourist's account type 2 and the server still has
		// the tourist's username.
		assertEquals(2, local().getAccountType());
		assertNotNull(remote(tourist.getUsername()));
		type(chooser, R.id.sdk7477_loginbyphone_pwd, code);
		click(chooser, R.id.sdk7477_loginbyphone_btn_enter);
		waitFor(chooser::isFinishing);
		// A phone activation renames the account to the phone number with account type 3 and
		// stores the phone with phone type 1.
		assertActivated(tourist, "13800000004", 3);
		assertEquals("13800000004", local().getPhone());
		assertEquals(1, local().getPhoneType());
	}

	@Test
	public void activationWithRealNameFromThePaymentPromptWhenTheSwitchIsOn() throws Exception {
		// With payFCM and activeFCM on, a tourist's payment hands 2001 to the callback and shows
		// the payment activation prompt.
		server.setSwitch("payFCM", true);
		server.setSwitch("activeFCM", true);
		UserInfo tourist = start(null);
		int[] payCode = {0};
		SDK7477.getInstance().payment(game, 6, "gems", "o1", 1, "", "", (code, r) -> payCode[0] = code);
		assertEquals(2001, payCode[0]);
		assertEquals(str(R.string.sdk7477_tips_active_account_payment), dialogText());
		dialogClick(R.id.sdk7477_warn_btn_ok);
		Activity chooser = startNext(game);
		click(chooser, R.id.sdk7477_loginset_btn_2);
		type(chooser, R.id.sdk7477_rgtname_acn, "player3");
		type(chooser, R.id.sdk7477_rgtname_pwd, "mypass12");
		click(chooser, R.id.sdk7477_rgtname_btn_enter);
		// Submitting the account form does not finish the chooser; it reveals the ID card section,
		// and activation completes only after a name and number are given.
		assertTrue(shown(chooser, R.id.sdk7477_active_idcard));
		type(chooser, R.id.sdk7477_idcard_num, "110101199001011234");
		click(chooser, R.id.sdk7477_idcard_operat);
		assertEquals(str(R.string.sdk7477_no_realname_warning), toast());
		type(chooser, R.id.sdk7477_idcard_rname, "Li Si");
		click(chooser, R.id.sdk7477_idcard_operat);
		waitFor(chooser::isFinishing);
		assertActivated(tourist, "player3", 1);
		assertEquals("110101199001011234", remote("player3").getIdCard());
		assertEquals("110101199001011234", local().getIdCard());
	}

	// ------------------------------------------------------------------ profile, safety prompt

	@Test
	public void profileSavesNicknameGenderAndTheBirthdayPickedOnTheWheels() throws Exception {
		// The profile is written through updateUserInfoUrl before the page opens, so the page must
		// show the server's values.
		start("player1");
		Map<String, String> p = new HashMap<>();
		p.put("username", "player1");
		p.put("nickname", "Old");
		p.put("gender", "1");
		p.put("birthday", "1999-1-1");
		http().defaultApi(ApiConfig.getInstance().updateUserInfoUrl, p).execute();
		Activity info = open(SDKActivity.USERINFO);
		waitFor(() -> text(info, R.id.sdk7477_userinfo_nickname).equals("Old"));
		assertEquals("1999-1-1", text(info, R.id.sdk7477_userinfo_birthday));
		assertTrue(((RadioButton) info.findViewById(R.id.sdk7477_userinfo_male)).isChecked());
		// The nickname field stays disabled until the operate button switches the page into
		// editing.
		assertFalse(info.findViewById(R.id.sdk7477_userinfo_nickname).isEnabled());
		click(info, R.id.sdk7477_userinfo_operate);
		type(info, R.id.sdk7477_userinfo_nickname, "Dragon 龙");
		click(info, R.id.sdk7477_userinfo_female);
		// The first birthday click opens the wheels and the second writes their choice into the
		// field. Year index 100 is 2000 counted from 1900, and the month and day indices count
		// from zero, as the text check shows.
		click(info, R.id.sdk7477_userinfo_birthday);
		UserInfoFragment f = (UserInfoFragment) ((SDKActivity) info).getSupportFragmentManager().findFragmentByTag("UserInfoFragment");
		f.yearWheel.setCurrentItem(2000 - 1900);
		f.monthWheel.setCurrentItem(1);
		f.dayWheel.setCurrentItem(28);
		click(info, R.id.sdk7477_userinfo_birthday);
		assertEquals("2000-2-29", text(info, R.id.sdk7477_userinfo_birthday));
		click(info, R.id.sdk7477_userinfo_operate);
		waitFor(info::isFinishing);
		UserInfoBean saved = remote("player1");
		assertEquals("Dragon 龙", saved.getNickname());
		// Female is saved as gender "2"; the earlier "1" showed as the male button checked.
		assertEquals("2", saved.getGender());
		assertEquals("2000-2-29", saved.getBirthday());
		assertEquals("Dragon 龙", local().getNickname());
	}

	@Test
	public void playerInfoAsksAnAccountWithoutPhoneToBindOne() throws Exception {
		// A registered account without a phone gets the bind-phone tip once the hold has passed,
		// and its ok button opens position 16 in its edit layout.
		start("player1");
		playAnHour();
		SDK7477.getInstance().playerInfo(game, "hero", 3);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(str(R.string.sdk7477_tips_bind_phone), dialogText());
		dialogClick(R.id.sdk7477_warn_btn_ok);
		Activity bind = startNext(game);
		assertEquals(16, bind.getIntent().getIntExtra("KEY_POSITION", -1));
		assertTrue(shown(bind, R.id.sdk7477_bindphone_ll_edit));
	}
}
