/*
 * Drives the floating menu's gift bag, news and help pages, plus the follow-us page, against the
 * test server. Each test takes a logged-in game from LoggedInTestBase and opens a page through
 * openFromMenu or directly by KEY_POSITION. Lists filled by the server are read through
 * loadedList, which waits for an adapter and lays out the rows before any of them is read. The
 * checks cover clipboard text, toasts, dialogs, permission requests and the intents started.
 */
package com.obsalio.app.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obsalio.LoggedInTestBase;
import com.obsalio.api.R;
import com.obsalio.app.SDKActivity;
import com.obsalio.util.DateUtil;
import com.obsalio.widget.FloatView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The gift bag, news and help screens of the floating menu, against the stand-in. */
public class FloatMenuScreensTest extends LoggedInTestBase {

	/**
	 * Reads inside a list row or a dialog's decor view; the Activity overload below reads from a
	 * whole screen.
	 */
	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The list's rows once the stand-in has answered. */
	static ListView loadedList(Activity screen, int id) {
		ListView list = screen.findViewById(id);
		// The adapter is set only once the server answers; populateItems then lays out the rows so
		// getChildAt returns real views.
		waitFor(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void aClaimedGiftShowsItsCardWhichCopiesToTheClipboardAndStaysReceived() throws Exception {
		// The first gift row must offer a claim before anything is tapped.
		Activity game = loggedInGame();
		Activity screen = openFromMenu(game, R.id.sdk7477_floatmenu_giftbag);
		View row = loadedList(screen, R.id.sdk7477_giftbag_lv).getChildAt(0);
		assertEquals("Starter pack", text(row, R.id.sdk7477_gift_item_tv_name));
		assertEquals(screen.getString(R.string.sdk7477_click_receive), text(row, R.id.sdk7477_gift_item_btn_operat));

		// Tapping claim shows the gift's content at once; the card number comes from the server
		// later, so the wait is for its prefix.
		row.findViewById(R.id.sdk7477_gift_item_btn_operat).performClick();
		assertEquals("100 gold, 10 gems", text(screen, R.id.sdk7477_giftbag_detail_content));
		TextView card = screen.findViewById(R.id.sdk7477_giftbag_detail_cardid);
		waitFor(() -> card.getText().toString().startsWith("1-"));
		// The copy button puts the card number on the clipboard and then shows the copied toast.
		screen.findViewById(R.id.sdk7477_giftbag_detail_operat).performClick();
		assertEquals(card.getText().toString(), clipboard());
		waitFor(() -> screen.getString(R.string.sdk7477_copy_to_clipboard).equals(ShadowToast.getTextOfLatestToast()));

		// opened again, the stand-in lists the gift as received with that card, shown without a new claim
		screen.finish();
		// Reopened after finishing, the row reads as received and shows the same card number;
		// tapping it shows that card without a new claim.
		Activity again = openFromMenu(game, R.id.sdk7477_floatmenu_giftbag);
		row = loadedList(again, R.id.sdk7477_giftbag_lv).getChildAt(0);
		assertEquals(again.getString(R.string.sdk7477_already_receive), text(row, R.id.sdk7477_gift_item_btn_operat));
		assertEquals(card.getText().toString(), text(row, R.id.sdk7477_gift_item_tv_cardnum));
		row.findViewById(R.id.sdk7477_gift_item_btn_operat).performClick();
		assertEquals(card.getText().toString(), text(again, R.id.sdk7477_giftbag_detail_cardid));
	}

	@Test
	public void aGiftClaimedElsewhereShowsTheStandInsRefusal() throws Exception {
		// Both pages load their lists before either one claims, so the second page still offers
		// the claim button when it is tapped.
		Activity game = loggedInGame();
		Activity first = openFromMenu(game, R.id.sdk7477_floatmenu_giftbag);
		Activity second = openFromMenu(game, R.id.sdk7477_floatmenu_giftbag);
		View firstRow = loadedList(first, R.id.sdk7477_giftbag_lv).getChildAt(0);
		View secondRow = loadedList(second, R.id.sdk7477_giftbag_lv).getChildAt(0);
		firstRow.findViewById(R.id.sdk7477_gift_item_btn_operat).performClick();
		TextView firstCard = first.findViewById(R.id.sdk7477_giftbag_detail_cardid);
		waitFor(() -> firstCard.getText().toString().startsWith("1-"));
		secondRow.findViewById(R.id.sdk7477_gift_item_btn_operat).performClick();
		TextView secondCard = second.findViewById(R.id.sdk7477_giftbag_detail_cardid);
		// The server refuses the second claim; its message replaces the card number and is shown
		// in red.
		waitFor(() -> "already received".equals(secondCard.getText().toString()));
		assertEquals(second.getColor(R.color.sdk7477_red), secondCard.getCurrentTextColor());
	}

	@Test
	public void aTappedMessageShowsItsContentAndReadingAllClearsTheRedDot() throws Exception {
		// Adds a second message, so the list has two rows with the added one at index 1.
		server.addMessage("Update", "Version 2 is out.");
		Activity game = loggedInGame();
		Activity screen = openFromMenu(game, R.id.sdk7477_floatmenu_news);
		ListView list = loadedList(screen, R.id.sdk7477_news_lv);
		assertEquals(2, list.getChildCount());
		assertEquals("Update", text(list.getChildAt(1), R.id.sdk7477_news_item_tv_name));
		// The date column shows only the date part of formatTimestamp for now, in seconds: the
		// text before the first space.
		String today = DateUtil.formatTimestamp(System.currentTimeMillis() / 1000).split(" ")[0];
		assertEquals(today, text(list.getChildAt(1), R.id.sdk7477_news_item_tv_date));

		TextView detail = screen.findViewById(R.id.sdk7477_news_tv_detail);
		// Each tap hides the list and shows that message's content; the header back button swaps
		// them back.
		for (int i = 0; i < 2; i++) {
			list.performItemClick(list.getChildAt(i), i, i);
			String content = i == 0 ? "Welcome to the game." : "Version 2 is out.";
			waitFor(() -> detail.getVisibility() == View.VISIBLE && content.equals(detail.getText().toString()));
			assertEquals(View.GONE, screen.findViewById(R.id.sdk7477_news_ll_news).getVisibility());
			screen.findViewById(R.id.sdk7477_header_back).performClick();
			assertEquals(View.VISIBLE, screen.findViewById(R.id.sdk7477_news_ll_news).getVisibility());
			assertEquals(View.GONE, detail.getVisibility());
		}

		// all read: the next icon's menu shows no red dot
		FloatView icon = resume(game);
		// resume returns the floating icon; tapping its first child opens the menu, and idle(1500)
		// lets it settle before the red dot is checked.
		icon.getChildAt(0).performClick();
		idle(1500);
		assertEquals(View.GONE, icon.findViewById(R.id.sdk7477_floatmenu_news_rp).getVisibility());
	}

	/** Taps the phone row and confirms; returns the permission request it makes. */
	static ShadowActivity.PermissionsRequest confirmCall(Activity screen) {
		// Taps the phone row and confirms the dialog; the only permission requested must be
		// CALL_PHONE.
		screen.findViewById(R.id.sdk7477_cusmser_ll_callphone).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sdk7477_warn_btn_ok).performClick();
		ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
		assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.requestedPermissions);
		return request;
	}

	@Test
	public void callAsksForThePermissionThenDialsTheNumberShown() throws Exception {
		Activity screen = openFromMenu(loggedInGame(), R.id.sdk7477_floatmenu_help);
		// refused, nothing is dialled
		ShadowActivity.PermissionsRequest request = confirmCall(screen);
		// A denied result starts nothing.
		screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
		assertNull(nextIntent(screen));

		request = confirmCall(screen);
		// The permission is granted to the shadow application before the result is delivered, so
		// the call can start; the dial intent uses the number shown on the page.
		shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
		Intent call = nextIntent(screen);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
		assertEquals("400-000-0000", text(screen, R.id.sdk7477_cusmser_tv_callphone));
	}

	@Test
	public void qqAndWechatCopyAndTenTapsOnTheVersionShowTheDiagnostics() throws Exception {
		Activity screen = openFromMenu(loggedInGame(), R.id.sdk7477_floatmenu_help);
		// QQ copies the number shown on the page; WeChat copies the ID from resources.
		screen.findViewById(R.id.sdk7477_cusmser_ll_qq).performClick();
		assertEquals(text(screen, R.id.sdk7477_cusmser_tv_qq), clipboard());
		screen.findViewById(R.id.sdk7477_cusmser_ll_wechat).performClick();
		assertEquals(screen.getString(R.string.sdk7477_wechat_id), clipboard());
		waitFor(() -> screen.getString(R.string.sdk7477_copy_to_clipboard).equals(ShadowToast.getTextOfLatestToast()));

		// an installed app is signed (the bytes 1, 2, 3 here)
		shadowOf(screen.getPackageManager()).getInternalMutablePackageInfo(screen.getPackageName()).signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
		// The signature is installed before the taps so the diagnostics can compute a certificate
		// fingerprint.
		Dialog before = ShadowDialog.getLatestDialog();
		View version = screen.findViewById(R.id.sdk7477_cusmser_tv_version);
		// Nine taps and a short idle leave the latest dialog unchanged; the tenth tap opens the
		// diagnostics dialog.
		for (int i = 0; i < 9; i++)
			version.performClick();
		idle(200);
		assertEquals(before, ShadowDialog.getLatestDialog());
		version.performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		Dialog info = ShadowDialog.getLatestDialog();
		String shown = text(info.getWindow().getDecorView(), R.id.sdk7477_warn_tv_msg);
		assertTrue(shown, shown.contains("App Certificate fingerprint MD5: 5289df737df57326fcdd22597afb1fac\n")
				&& shown.contains("7477SDK AppId: " + APP_ID + "\n") && shown.contains("7477SDK Version Name: 1.8.25"));
		// the key that signs requests is not shown
		assertTrue(shown, shown.contains("7477SDK AppKey: ***\n") && !shown.contains(APP_KEY));
		// The cancel button copies the whole diagnostics text to the clipboard.
		info.findViewById(R.id.sdk7477_warn_btn_cancel).performClick();
		assertEquals(shown, clipboard());
	}

	/** Rotated while its diagnostics dialog is open, the help screen comes back with one page and no dialog. */
	@Test
	public void aRecreatedScreenKeepsOnePageAndDropsItsDialog() throws Exception {
		Activity game = loggedInGame();
		// The help page is rotated while its diagnostics dialog is showing.
		ActivityController<SDKActivity> help = Robolectric.buildActivity(SDKActivity.class,
				new Intent(game, SDKActivity.class).putExtra("KEY_POSITION", SDKActivity.HELP)).setup();
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures = new Signature[]{new Signature(new byte[]{1})};
		View version = help.get().findViewById(R.id.sdk7477_cusmser_tv_version);
		for (int i = 0; i < 10; i++)
			version.performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		help.recreate();
		idle(200);
		// After recreation there is a single ContactServiceFragment with no child fragment added,
		// so the dialog is not restored.
		List<Fragment> pages = added(help.get().getSupportFragmentManager());
		assertEquals(1, pages.size());
		assertTrue(pages.get(0) instanceof ContactServiceFragment);
		assertTrue(added(pages.get(0).getChildFragmentManager()).isEmpty());
	}

	@Test
	public void followUsClosesFromItsHeader() throws Exception {
		// The follow-us page finishes from its header's close button.
		SDKActivity follow = Robolectric.buildActivity(SDKActivity.class,
				new Intent(loggedInGame(), SDKActivity.class).putExtra("KEY_POSITION", SDKActivity.FOLLOWUS)).setup().get();
		follow.findViewById(R.id.sdk7477_header_close).performClick();
		assertTrue(follow.isFinishing());
	}
}
