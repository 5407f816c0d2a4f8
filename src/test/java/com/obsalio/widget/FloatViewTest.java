/*
 * Tests the SDK's floating icon over the game window. The icon shows on resume only for a
 * logged-in user, hides on pause and exitApp, and is removed by destroy. When dragged it snaps to
 * the nearer screen edge and keeps that place for the next icon. The tests also check that the
 * icon follows rotation, that its menu opens the SDK screens, and the slip switch widget. The
 * touch helper sends single motion events to the icon's first child view.
 */
package com.obsalio.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obsalio.LoggedInTestBase;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.SDKActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FloatViewTest extends LoggedInTestBase {

	static void touch(FloatView icon, int action, float x, float y) {
		// The down time and event time both use the same uptime, so the view sees no time passing
		// between these events.
		long t = SystemClock.uptimeMillis();
		icon.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void resumeShowsTheIconPauseAndExitHideItDestroyRemovesIt() throws Exception {
		Activity game = loggedInGame();
		SDK7477 sdk = SDK7477.getInstance();
		FloatView icon = resume(game);
		assertEquals(View.VISIBLE, icon.getVisibility());
		sdk.pause(game);
		assertEquals(View.GONE, icon.getVisibility());
		icon = resume(game);
		assertEquals(View.VISIBLE, icon.getVisibility());
		pastGuards();
		// The guard is passed first so that exitApp counts as a fresh call and hides the icon.
		sdk.exitApp(game, (code, msg) -> {});
		assertEquals(View.GONE, icon.getVisibility());
		sdk.destroy(game);
		// After destroy, no icon is found on the game.
		assertNull(icon(game));
	}

	@Test
	public void noIconWithoutALoggedInUser() {
		Activity game = gameActivity();
		SDK7477.getInstance().resume(game);
		// Two seconds of idling give any delayed showing time to run, so a missing icon is not
		// only a matter of timing.
		idle(2000);
		assertNull(icon(game));
	}

	@Test
	public void aDraggedIconSnapsToTheNearerEdgeKeepsItsPlaceAndFollowsRotation() throws Exception {
		Activity game = loggedInGame();
		SDK7477 sdk = SDK7477.getInstance();
		FloatView icon = resume(game);
		int width = game.getResources().getDisplayMetrics().widthPixels;
		touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
		touch(icon, MotionEvent.ACTION_MOVE, width - 40, 200);
		// The icon follows the finger's offset: a move from (10,10) to (width−40,200) gives x =
		// width−50, and y = 190.
		assertEquals(width - 50, icon.mWmParams.x);
		touch(icon, MotionEvent.ACTION_UP, width - 40, 200);
		// The release point lies in the right half, so x snaps to the full width while y stays at
		// 190.
		assertEquals(width, icon.mWmParams.x);
		assertEquals(190, icon.mWmParams.y);
		// A drag does not open the menu.
		assertEquals(View.GONE, icon.mLlFloatMenu.getVisibility());

		// the next game screen's icon opens where this one was left
		sdk.pause(game);
		// The icon made on the next resume takes the position the dragged one was left at.
		FloatView next = resume(game);
		assertEquals(width, next.mWmParams.x);
		assertEquals(190, next.mWmParams.y);

		// turned to landscape, the right-hand icon moves to the new right edge
		RuntimeEnvironment.setQualifiers("+land");
		sdk.onConfigurationChanged(game.getResources().getConfiguration());
		// The landscape width differs from portrait, and the icon on the right moves to the new
		// width.
		int landWidth = game.getWindowManager().getDefaultDisplay().getWidth();
		assertFalse(landWidth == width);
		assertEquals(landWidth, next.mWmParams.x);

		// dragged back to the left half, it snaps to x = 0
		touch(next, MotionEvent.ACTION_DOWN, 10, 10);
		touch(next, MotionEvent.ACTION_MOVE, 60, 100);
		touch(next, MotionEvent.ACTION_UP, 60, 100);
		// A release at x 60 lies in the left half, so x snaps to 0.
		assertEquals(0, next.mWmParams.x);

		// dragged straight down, it follows the finger
		touch(next, MotionEvent.ACTION_DOWN, 10, 10);
		touch(next, MotionEvent.ACTION_MOVE, 10, 400);
		// A straight vertical drag sets y by the offset, 400−10 = 390; x is untouched.
		assertEquals(390, next.mWmParams.y);
		touch(next, MotionEvent.ACTION_UP, 10, 400);
	}

	/** The slip switch: a tap toggles it, a slower release turns it to the side it ends on. */
	@Test
	public void aSlipSwitchTurnsToTheSideItIsReleasedOn() throws Exception {
		Activity game = gameActivity();
		R.init(game);
		SlipSwitch slip = new SlipSwitch(game, null);
		boolean[] on = {false};
		slip.setOnSwitchListener((v, state) -> on[0] = state);
		// Pressing at w−1 puts the finger at the right end of the switch.
		int w = slip.getResources().getDrawable(R.drawable.sdk7477_icon_slipswitch_on).getIntrinsicWidth();
		long t = SystemClock.uptimeMillis();
		slip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// A quick press and release at one point counts as a tap, turning the switch from off to
		// on.
		slip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue(on[0]);
		// held on the left for a while, then let go there: off
		slip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 1, 1, 0));
		// Every event here carries the same time, so only real sleeping makes the press last
		// longer than a tap.
		Thread.sleep(350); // the switch reads the wall clock
		// Released at x 1, on the left side, the switch ends off.
		slip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		assertFalse(on[0]);
	}

	@Test
	public void theMenuOpensTheFourScreensAndShowsTheRedDotForUnreadNews() throws Exception {
		Activity game = loggedInGame();
		FloatView icon = resume(game);
		touch(icon, MotionEvent.ACTION_DOWN, 5, 5);
		touch(icon, MotionEvent.ACTION_UP, 5, 5);
		// The menu and the red dot both appear asynchronously; the dot appears once the server
		// reports unread news.
		waitFor(() -> icon.mLlFloatMenu.getVisibility() == View.VISIBLE);
		waitFor(() -> icon.mImgNews.getVisibility() == View.VISIBLE);
		int[] ids = {R.id.sdk7477_floatmenu_usercenter, R.id.sdk7477_floatmenu_giftbag, R.id.sdk7477_floatmenu_help, R.id.sdk7477_floatmenu_news};
		// The positions match the ids in order: user center 6, gift bag 7, help 11, news 19.
		int[] positions = {6, 7, 11, 19};
		for (int i = 0; i < ids.length; i++) {
			icon.findViewById(ids[i]).performClick();
			Intent next = shadowOf(game).getNextStartedActivity();
			assertEquals(SDKActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(positions[i], next.getIntExtra("KEY_POSITION", -1));
			// The default is true, so a missing extra also fails; each screen opened from the menu
			// must be non-cancelable.
			assertFalse(next.getBooleanExtra("KEY_CANCELABLE", true));
		}
	}
}
