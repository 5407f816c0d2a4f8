package com.obsalio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.obsalio.api.SDK7477;
import com.obsalio.config.ApiConfig;
import com.obsalio.net.retrofit.RetrofitUtils;
import com.obsalio.util.Util;
import com.obsalio.widget.FloatView;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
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
		storeLogin(game, RetrofitUtils.getInstance().getHttpServer().userApi(ApiConfig.getInstance().registerUrl, p).execute().body().data);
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

	protected static String clipboard() {
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		return cm.getPrimaryClip().getItemAt(0).getText().toString();
	}
}
