package com.obsalio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.obsalio.api.SDK7477;
import com.obsalio.bean.LoginBean;
import com.obsalio.data.UserInfo;
import com.obsalio.pay.PayManager;
import com.obsalio.userdb.UserStore;
import com.obsalio.util.Util;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

/** Shared set-up: one backend stand-in per sandbox, the settings pointing at it, and clean SDK singletons per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	public static final String APP_ID = "1001", APP_KEY = "test-app-key";
	protected static final String[] ANALYTICS_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE};
	protected static BackendServer server;

	static final Thread.UncaughtExceptionHandler JVM_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

	static {
		// Retrofit picks its Android platform (callbacks on the main looper) only on Dalvik.
		System.setProperty("java.vm.name", "Dalvik");
	}

	/** A fresh stand-in for each test, on the port the build's settings (sdk7477.host, analy.url) name. */
	@Before
	public void resetSdk() throws Exception {
		if (server != null)
			server.stop();
		String host = System.getProperty("sdk7477.host");
		server = new BackendServer(Integer.parseInt(host.substring(host.indexOf(':') + 1, host.length() - 1))).start();
		setStatic(SDK7477.class, "INSTANCE", null);
		setStatic(UserStore.class, "instance", null);
		setStatic(PayManager.class, "receiver", null); // the Payeco receiver is bound to the last test's screens
		pastGuards();
		SDK7477.cleanUserInfo();
		SDK7477.isLoginSuccess = false;
		// a release init installs CrashHandler, which ends the process on an uncaught exception
		Thread.setDefaultUncaughtExceptionHandler(JVM_HANDLER);
	}

	/** The SDK's 500 ms double-tap guards read the real clock: a player's next action comes later than that. */
	protected static void pastGuards() {
		try {
			setStatic(Util.class, "lastClickTime", 0L);
			setStatic(SDK7477.class, "lastClickTimeForLogOut", 0L);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the calls still on their way from this test answer now, not in the next test. */
	@After
	public void drainCalls() {
		idle(1000);
	}

	/** Grants what the analytics agent asks for at init, so it asks for nothing. */
	protected static void grantAnalyticsPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ANALYTICS_PERMISSIONS);
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the main looper for 100 ms of fake time and gives the stand-in's threads a moment. */
	private static void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper (and the fake clock) until the condition holds, while the stand-in answers on its threads. */
	protected static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
			step();
		if (!condition.getAsBoolean())
			throw new AssertionError("condition not reached");
	}

	/** Lets the main looper and the stand-in run for a while (for things that must not happen). */
	protected static void idle(int ms) {
		for (int i = 0; i < ms / 100; i++)
			step();
	}

	/** The next activity started from this one, past the runtime-permission requests (the analytics agent makes some). */
	protected static Intent nextIntent(Activity from) {
		Intent next;
		do
			next = shadowOf(from).getNextStartedActivity();
		while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
		return next;
	}

	/** Starts the next activity the SDK asked for (Robolectric only records the intent), or returns null. */
	protected static Activity startNext(Activity from) {
		Intent next = nextIntent(from);
		if (next == null)
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next == null ? null : start(next);
	}

	/** Waits for the next activity started from this one, past the permission requests. */
	protected static Intent awaitNextIntent(Activity from) {
		Intent[] next = {null};
		waitFor(() -> next[0] != null || (next[0] = nextIntent(from)) != null);
		return next[0];
	}

	/** Waits for the next screen started from this one and starts it. */
	protected static Activity nextScreen(Activity from) {
		return start(awaitNextIntent(from));
	}

	/** The fragments added to this manager now. */
	protected static List<Fragment> added(FragmentManager fm) {
		List<Fragment> added = new ArrayList<>();
		if (fm.getFragments() != null)
			for (Fragment f : fm.getFragments())
				if (f != null && f.isAdded())
					added.add(f);
		return added;
	}

	private static Activity start(Intent intent) {
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Stores a login the stand-in answered the way LoginHandler does, and returns the user. */
	protected static UserInfo storeLogin(Activity game, LoginBean bean) {
		UserInfo user = new UserInfo(bean);
		UserStore.getInstance().saveUser(user);
		SDK7477.userInfo = user;
		Util.loginSuccess(game);
		return user;
	}

	/** A plain host Activity for the SDK, like a game's own. */
	protected static Activity gameActivity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}
}
