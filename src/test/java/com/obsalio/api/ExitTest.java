/*
 * Checks the exit flow: exitScreen inits the SDK with analytics permitted, calls exitApp, runs by
 * hand the SDKService that exitApp requested, and returns the SDKActivity opened at position EXIT.
 * Tests then click exit or continue and check the code and message handed to the exitApp listener,
 * the finishing screen and, on exit, the logout report.
 */
package com.obsalio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.obsalio.SdkTestBase;
import com.obsalio.app.SDKActivity;
import com.obsalio.data.UserInfo;
import com.obsalio.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ExitTest extends SdkTestBase {
	/**
	 * code and result hold the last values passed to the exitApp listener; completed counts init
	 * completions.
	 */
	int completed, code;
	String result;

	/** Inits the SDK (analytics permitted), calls exitApp as a game does and returns the exit screen the SDK service opened. */
	Activity exitScreen() throws Exception {
		grantAnalyticsPermissions();
		Activity game = gameActivity();
		SDK7477.getInstance().init(game, APP_ID, APP_KEY, "tg", "1", "umeng", "toutiao", 1, () -> completed++);
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		startNext(game);
		waitFor(() -> completed > 0);
		pastGuards();
		SDK7477.getInstance().exitApp(game, (c, r) -> {
			code = c;
			result = r;
		});
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SDKService.class.getName(), service.getComponent().getClassName());
		// Robolectric records the service start without running it; building the service and
		// calling startCommand is what makes it start the exit screen.
		Robolectric.buildService(SDKService.class, service).create().startCommand(0, 1);
		Activity screen = startNext(game);
		assertTrue(screen instanceof SDKActivity);
		assertEquals(SDKActivity.EXIT, screen.getIntent().getIntExtra("KEY_POSITION", -1));
		return screen;
	}

	@Test
	public void exitGivesTheGame2000AndReportsTheExit() throws Exception {
		UserInfo user = new UserInfo();
		user.setUid("42");
		user.setUsername("player");
		user.setAccessToken("token");
		Activity screen = exitScreen();
		SDK7477.userInfo = user; // a player who logged in earlier (login is another job)
		SDK7477.isLoginSuccess = true;
		screen.findViewById(R.id.sdk7477_exit_btn_exit).performClick();
		assertEquals(2000, code);
		assertTrue(screen.isFinishing());
		// Exit clears the login flag as well as finishing the screen.
		assertFalse(SDK7477.isLoginSuccess);
		// The logout report is sent asynchronously, so the recorded reports are polled for one
		// carrying uid=42.
		waitFor(() -> server.getReports().stream().anyMatch(r -> r.startsWith("/analy/mgame/logout ") && r.contains("uid=42")));
	}

	@Test
	public void continueGivesTheGame2002() throws Exception {
		Activity screen = exitScreen();
		screen.findViewById(R.id.sdk7477_exit_btn_continue).performClick();
		assertEquals(2002, code);
		assertEquals("cancel exit", result);
		assertTrue(screen.isFinishing());
	}
}
