/*
 * Checks showBulletin after and before login against the notices and switches set on `server`. A
 * notice in its time window shows in a MessageDialog, an expired one does not, and ticking
 * don't-show-again hides that notice until one with a new title and window arrives. With loginFCM
 * on, a user with no stored id card is sent to the real-name screen, while a card bound on the
 * server after login is fetched into UserStore and skips it. NOW is in seconds, and the times
 * passed to setAds are offsets from it: NOW - 60 to NOW + 3600 opened a minute ago and closes in
 * an hour.
 */
package com.obsalio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obsalio.LoggedInTestBase;
import com.obsalio.app.SDKActivity;
import com.obsalio.app.dialog.MessageDialog;
import com.obsalio.config.ApiConfig;
import com.obsalio.userdb.UserStore;

import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BulletinTest extends LoggedInTestBase {
	static final long NOW = System.currentTimeMillis() / 1000;

	/** showBulletin as the game calls it after login; the notice dialog it shows. */
	static Dialog noticeShown(Activity game, String title) {
		SDK7477.getInstance().showBulletin(game);
		// The newest dialog must be both a MessageDialog and showing, so a dialog closed by an
		// earlier call doesn't satisfy the wait; the title check then tells notices apart.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals(title, ((TextView) notice.findViewById(R.id.sdk7477_warn_tv_title)).getText().toString());
		return notice;
	}

	@Test
	public void aNewNoticeShowsUntilDontShowAgainIsTickedAndANewerOneShowsAgain() throws Exception {
		server.setAds("Maintenance", "Servers restart at 3:00.", NOW - 60, NOW + 3600);
		Activity game = loggedInGame();
		Dialog notice = noticeShown(game, "Maintenance");
		assertEquals("Servers restart at 3:00.", ((TextView) notice.findViewById(R.id.sdk7477_warn_tv_msg)).getText().toString());
		notice.findViewById(R.id.sdk7477_warn_btn_ok).performClick();
		assertFalse(notice.isShowing());

		// not ticked: it shows again; ticked "don't show again": the same notice stays away
		notice = noticeShown(game, "Maintenance");
		// The don't-show-again row is visible only on the second showing here; clicking the row
		// ticks it before OK.
		assertEquals(View.VISIBLE, notice.findViewById(R.id.sdk7477_warn_cbox_ll).getVisibility());
		notice.findViewById(R.id.sdk7477_warn_cbox_ll).performClick();
		notice.findViewById(R.id.sdk7477_warn_btn_ok).performClick();
		SDK7477.getInstance().showBulletin(game);
		// No event marks a notice that stays away, so the test idles 1.5 s and requires the latest
		// dialog to still be the one just closed.
		idle(1500);
		assertSame(notice, ShadowDialog.getLatestDialog());

		// New title and window: this counts as a newer notice and shows even though the previous
		// one was ticked.
		server.setAds("Event", "Double gems today.", NOW, NOW + 3600);
		noticeShown(game, "Event");
	}

	@Test
	public void aNoticeShowsBeforeAnyLogin() {
		server.setAds("Welcome", "Servers open at 10:00.", NOW - 60, NOW + 3600);
		noticeShown(initGame(), "Welcome");
	}

	@Test
	public void anExpiredNoticeNeverShowsAndWithTheLoginSwitchOffNoRealNameScreenOpens() throws Exception {
		server.setAds("Old", "Over.", NOW - 7200, NOW - 3600);
		Activity game = loggedInGame();
		SDK7477.getInstance().showBulletin(game);
		idle(1500);
		// With loginFCM off, two checks together: no notice dialog, and no intent started from the
		// game.
		assertFalse(ShadowDialog.getLatestDialog() instanceof MessageDialog);
		assertNull(nextIntent(game));
	}

	@Test
	public void withTheLoginSwitchOnAUserWithoutIdCardGetsTheRealNameScreen() throws Exception {
		server.setSwitch("loginFCM", true);
		Activity game = loggedInGame();
		SDK7477.getInstance().showBulletin(game);
		Intent next = awaitNextIntent(game);
		assertEquals(SDKActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(17, next.getIntExtra("KEY_POSITION", -1));
		assertTrue(next.getBooleanExtra("KEY_FMT_EXTRAS", false));
	}

	@Test
	public void anIdCardBoundSinceLoginIsStoredAndSkipsTheRealNameScreen() throws Exception {
		server.setSwitch("loginFCM", true);
		Activity game = loggedInGame();
		// bound at the stand-in after this login (say, on the web site)
		new URL(ApiConfig.getInstance().baseUrl + "members/bindIdcard?uid=" + SDK7477.getUserInfo().getUid()
				+ "&idcard=110101199003070011&realname=Li").openStream().close();
		SDK7477.getInstance().showBulletin(game);
		waitFor(() -> "110101199003070011".equals(UserStore.getInstance().getLastUser().getIdCard()));
		// After the card is stored, the idle gives any real-name intent time to appear before
		// asserting there is none.
		idle(500);
		assertNull(nextIntent(game));
	}
}
