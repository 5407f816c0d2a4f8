package com.obsalio.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obsalio.SdkTestBase;
import com.obsalio.app.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start: runs the example game under Robolectric against the backend stand-in and prints what happens. */
public class ExampleGameTest extends SdkTestBase {

	@Test
	public void gameInitsAndTheLoginScreenOpens() {
		Activity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		// Init opens a screen instead of completing in place.
		Intent initScreen = shadowOf(game).getNextStartedActivity();
		System.out.println("sdk: opened " + initScreen.getComponent().getShortClassName() + " at KEY_POSITION " + initScreen.getIntExtra("KEY_POSITION", -1) + " (init module)");
		pastGuards(); // on a device the init screen's requests outlast the SDK's 500 ms double-tap guard before login
		// Robolectric does not start activities from intents, so each SDK screen is built from the
		// intent it captured.
		Activity init = Robolectric.buildActivity(com.obsalio.app.SDKActivity.class, initScreen).setup().get();
		waitFor(init::isFinishing);
		// The login screen is started from the game only after the init screen has finished.
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		Activity login = startNext(game);
		// The first fragment shows which login form the screen opened with.
		System.out.println("sdk: login opened " + login.getClass().getSimpleName() + " showing "
				+ ((LoginActivity) login).getSupportFragmentManager().getFragments().get(0).getClass().getSimpleName());
		assertEquals(LoginActivity.class, login.getClass());
	}
}
