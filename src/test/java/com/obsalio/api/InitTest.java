/*
 * Checks init as a game calls it: it must start an SDKActivity whose intent carries KEY_POSITION
 * 0, run its steps and call the completion callback exactly once, including when the status
 * request fails or an offered update is cancelled. It also checks that a switch set on `server`
 * becomes readable through Util once init has completed.
 */
package com.obsalio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;

import com.obsalio.SdkTestBase;
import com.obsalio.app.SDKActivity;
import com.obsalio.util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class InitTest extends SdkTestBase {
	/**
	 * Counts completion callbacks, so a second call shows up as 2.
	 */
	int completed;

	/** Calls init as a game does and returns the init screen it opened. */
	Activity init() {
		Activity game = gameActivity();
		SDK7477.getInstance().init(game, APP_ID, APP_KEY, "tg", "1", "umeng", "toutiao", 1, () -> completed++);
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		assertEquals(0, shadowOf(game).peekNextStartedActivity().getIntExtra("KEY_POSITION", -1));
		return startNext(game);
	}

	@Test
	public void initOpensAndClosesTheInitScreenAndCompletesOnce() {
		Activity screen = init();
		assertTrue(screen instanceof SDKActivity);
		waitFor(() -> completed > 0);
		waitFor(screen::isFinishing);
		// Checked only after the screen is finishing, so a callback fired again on close would be
		// counted.
		assertEquals(1, completed);
	}

	@Test
	public void switchesFromTheStandInReachThePrefs() {
		server.setSwitch("loginFCM", true);
		Activity screen = init();
		waitFor(() -> completed > 0);
		assertTrue(Util.isOpenLoginFCM(screen));
		assertFalse(Util.isOpenPayFCM(screen));
	}

	@Test
	public void aFailingStepStillCompletes() {
		// With getSdkstatus failing, init must still reach its callback, and only once.
		server.setFailing("game/getSdkstatus");
		init();
		waitFor(() -> completed > 0);
		assertEquals(1, completed);
	}

	@Test
	public void cancellingAnOfferedUpdateStillCompletes() {
		server.setUpdate(999, "9.9.9", "fixes", false);
		init();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		Button cancel = dialog.findViewById(R.id.sdk7477_upinfo_btn_cancel);
		// The null check makes a wrong dialog fail here rather than as a NullPointerException on
		// the click.
		assertNotNull(cancel);
		cancel.performClick();
		waitFor(() -> completed > 0);
		assertEquals(1, completed);
	}
}
