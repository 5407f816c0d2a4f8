/*
 * Tests the SDK's update flow, started either by checkUpdate on a running game or by the init
 * screen's update step. Each test tells the server which version to offer. The UpdateDialog's OK
 * button starts the download, which shows in a ProgressDialog over the game or on a download
 * screen whose result goes back to the init screen. A finished download ends in an install intent,
 * and the file it points at is compared byte for byte with what the server serves at its download
 * path. Before each test, storage is set up so the app's external files lie under external storage
 * and FileProvider resolves fresh roots.
 */
package com.obsalio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.obsalio.SdkTestBase;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.dialog.ProgressDialog;
import com.obsalio.app.dialog.UpdateDialog;
import com.obsalio.config.ApiConfig;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends SdkTestBase {
	/**
	 * Counts calls of init's completion callback; a test knows init is done once this rises above
	 * zero, even after a failed download.
	 */
	int completed;

	/**
	 * As on a device, the app's external files lie under external storage (Robolectric keeps them apart), which
	 * the FileProvider shares; it keeps the roots it resolved in a static cache, and each test has its own folder.
	 */
	@Before
	public void deviceStorage() throws Exception {
		File files = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		// Three parent steps climb from the app's external files folder to the folder made
		// external storage, so the files folder lies beneath it.
		ShadowEnvironment.setExternalStorageDirectory(files.getParentFile().getParentFile().getParentFile().toPath());
		setStatic(FileProvider.class, "sCache", new HashMap<>());
	}

	/** Calls init as a game does and returns the init screen it opened. */
	Activity init(Activity game) {
		SDK7477.getInstance().init(game, APP_ID, APP_KEY, "tg", "1", "umeng", "toutiao", 1, () -> completed++);
		// Init opens its screen asynchronously; startNext builds the activity from the next
		// started intent.
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		return startNext(game);
	}

	/** Inits the SDK, lets the init screen finish, and returns the game. */
	Activity initGame() throws Exception {
		Activity game = gameActivity();
		init(game);
		waitFor(() -> completed > 0);
		// Draining every queued intent means later checks see only intents started after this
		// point.
		while (shadowOf(game).getNextStartedActivity() != null)
			; // the analytics' permission request
		// Moves past the SDK's double-tap guard before the test makes its own SDK call.
		pastGuards();
		return game;
	}

	/** Confirms the update the init screen offers and returns the download screen it opened. */
	static Activity confirmInitUpdate(Activity initScreen) {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.sdk7477_upinfo_btn_ok).performClick();
		waitFor(() -> shadowOf(initScreen).peekNextStartedActivity() != null);
		// KEY_POSITION 5 is the download screen.
		assertEquals(5, shadowOf(initScreen).peekNextStartedActivity().getIntExtra("KEY_POSITION", -1));
		return startNext(initScreen);
	}

	static byte[] served(String fileName) throws Exception {
		// The same download path that setFailing targets, so a failing download returns an error
		// here too.
		try (InputStream in = new URL(ApiConfig.getInstance().baseUrl + "download/" + fileName).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Waits for the install intent and checks it points at the downloaded file, whose bytes are the served ones. */
	static void assertInstalled(Activity from, String fileName) throws Exception {
		Intent install = awaitNextIntent(from);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Only the file name at the end of the data URI is checked, not its scheme or authority.
		assertTrue(install.getData().toString().endsWith(fileName));
		File apk = new File(ApiConfig.getInstance().getDownloadDir(), fileName);
		assertArrayEquals(served(fileName), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void checkUpdateDownloadsTheOfferedVersionAndInstallsIt() throws Exception {
		Activity game = initGame();
		// Offers version code 999, which names the file update_999.apk, with name 9.9.9 and the
		// forced flag off, so cancel stays visible.
		server.setUpdate(999, "9.9.9", "fixes", false);
		SDK7477.getInstance().checkUpdate(game);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("9.9.9", ((TextView) update.findViewById(R.id.sdk7477_upinfo_tv_version)).getText().toString());
		assertEquals(View.VISIBLE, update.findViewById(R.id.sdk7477_upinfo_btn_cancel).getVisibility());
		update.findViewById(R.id.sdk7477_upinfo_btn_ok).performClick();
		// The OK click replaces the update dialog with the progress dialog straight away.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertInstalled(game, "update_999.apk");
		// After the install intent, the progress dialog has been dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aForcedUpdateOffersNoCancel() throws Exception {
		Activity game = initGame();
		server.setUpdate(999, "9.9.9", "must", true);
		SDK7477.getInstance().checkUpdate(game);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, update.findViewById(R.id.sdk7477_upinfo_btn_cancel).getVisibility());
		update.findViewById(R.id.sdk7477_upinfo_btn_ok).performClick();
		// A forced update also hides cancel on the download dialog, so the download can't be
		// stopped.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.sdk7477_download_btn_cancel).getVisibility());
		assertInstalled(game, "update_999.apk");
	}

	@Test
	public void withoutANewerVersionSaysItIsTheNewest() throws Exception {
		Activity game = initGame();
		SDK7477.getInstance().checkUpdate(game);
		// No update is set, so the server offers nothing newer; the test waits for whatever dialog
		// shows.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.sdk7477_warn_tv_msg);
		assertEquals(game.getString(R.string.sdk7477_update_newest), msg.getText().toString());
	}

	@Test
	public void theInitUpdateStepDownloadsThroughTheDownloadScreen() throws Exception {
		server.setUpdate(999, "9.9.9", "fixes", false);
		Activity initScreen = init(gameActivity());
		Activity download = confirmInitUpdate(initScreen);
		assertInstalled(download, "update_999.apk");
		assertTrue(download.isFinishing());
		// The download screen finishes with result code 5, the same as its position; receiveResult
		// below hands that result to the init screen.
		assertEquals(5, shadowOf(download).getResultCode());
		shadowOf(initScreen).receiveResult(download.getIntent(), 5, null);
		waitFor(() -> completed > 0);
	}

	@Test
	public void aFailedDownloadIsToldAndInitStillCompletes() {
		server.setUpdate(999, "9.9.9", "fixes", false);
		server.setFailing("download/update_999.apk");
		Activity initScreen = init(gameActivity());
		Activity download = confirmInitUpdate(initScreen);
		waitFor(download::isFinishing);
		assertEquals(5, shadowOf(download).getResultCode());
		// The failing server's status 500 reaches the user in a toast.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("500"));
		shadowOf(initScreen).receiveResult(download.getIntent(), 5, null);
		// Init still runs its completion callback after the failed download.
		waitFor(() -> completed > 0);
	}
}
