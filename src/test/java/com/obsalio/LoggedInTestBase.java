package com.obsalio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.obsalio.api.SDK7477;
import com.obsalio.bean.LoginBean;
import com.obsalio.config.ApiConfig;
import com.obsalio.data.UserInfo;
import com.obsalio.net.retrofit.RetrofitUtils;
import com.obsalio.userdb.UserStore;
import com.obsalio.util.Util;
import com.obsalio.widget.FloatView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** A game after init (through the init screen), with a user logged in at the stand-in and stored as LoginHandler does. */
public abstract class LoggedInTestBase extends SdkTestBase {
	private static Activity current;

	/** The game's onDestroy: removes the icon, whose hide timer would otherwise outlive the test. */
	@After
	public void destroyGame() {
		if (current != null)
			SDK7477.getInstance().destroy(current);
		current = null;
	}

	protected static Activity initGame() {
		Activity game = current = gameActivity();
		boolean[] done = {false};
		SDK7477.getInstance().init(game, APP_ID, APP_KEY, "tg", "1", "umeng", "toutiao", 1, () -> done[0] = true);
		Activity initScreen = nextScreen(game);
		waitFor(() -> done[0] && initScreen.isFinishing());
		pastGuards();
		return game;
	}

	protected static Activity loggedInGame() throws Exception {
		Activity game = initGame();
		Map<String, String> p = new HashMap<>();
		p.put("username", "player1");
		p.put("pr_info", ApiConfig.encodeUrlSafe("secret1"));
		LoginBean bean = RetrofitUtils.getInstance().getHttpServer().userApi(ApiConfig.getInstance().registerUrl, p).execute().body().data;
		UserInfo user = new UserInfo(bean);
		UserStore.getInstance().saveUser(user);
		SDK7477.userInfo = user;
		Util.loginSuccess(game);
		pastGuards();
		return game;
	}

	/** The floating icon over the game, or null. */
	protected static FloatView icon(Activity game) {
		WindowManager wm = (WindowManager) game.getSystemService(Context.WINDOW_SERVICE);
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews())
			if (v instanceof FloatView)
				return (FloatView) v;
		return null;
	}

	/** The game's onResume: a new icon appears 800 ms later. */
	protected static FloatView resume(Activity game) {
		FloatView before = icon(game);
		SDK7477.getInstance().resume(game);
		waitFor(() -> icon(game) != null && icon(game) != before);
		return icon(game);
	}

	/** Opens the icon's menu, taps one of its items and returns the screen it starts. */
	protected static Activity openFromMenu(Activity game, int itemId) {
		FloatView icon = resume(game);
		icon.getChildAt(0).performClick();
		icon.findViewById(itemId).performClick();
		return nextScreen(game);
	}

	/** The next activity started from this one, past the runtime-permission requests (the analytics agent makes some). */
	protected static Intent nextIntent(Activity from) {
		Intent next;
		do
			next = shadowOf(from).getNextStartedActivity();
		while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
		return next;
	}

	/** Waits for the next screen started from this one and starts it. */
	protected static Activity nextScreen(Activity from) {
		Intent[] next = {null};
		waitFor(() -> next[0] != null || (next[0] = nextIntent(from)) != null);
		try {
			return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the main looper and the stand-in run for a while (for things that must not happen). */
	protected static void idle(int ms) {
		for (int i = 0; i < ms / 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static String clipboard() {
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		return cm.getPrimaryClip().getItemAt(0).getText().toString();
	}
}
