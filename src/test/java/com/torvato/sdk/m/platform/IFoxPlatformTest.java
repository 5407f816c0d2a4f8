/*
 * Checks the framework's own platform IFoxPlatform through ExampleHost: init and exit succeed at
 * once, login and switch fail with "no framework account system", and the calls that make no
 * callback leave lines in the PlatformCore log tag. Callbacks and log lines are both compared in
 * the order the calls were made.
 */
package com.torvato.sdk.m.platform;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.torvato.example.ExampleHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IFoxPlatformTest {
	@Test
	public void callsReachTheFrameworksOwnPlatformAndFloatWindow() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		ExampleHost host = new ExampleHost();
		IFoxPlatform platform = new IFoxPlatform();
		platform.setPlatformCallBack(host);
		platform.mInit(game);
		platform.mUserLogin(game);
		platform.mUserSwitch(game);
		platform.mExitGame(game);
		platform.mOpenUserNameAuth(game, true);
		platform.onResume();
		platform.onPause();
		platform.onStop();
		platform.onDestroy();
		// mOpenUserNameAuth and the lifecycle calls send no callbacks, so only these four appear.
		assertEquals("[onInitSuccess, onLoginFail no framework account system, onSwitchFail no framework account system, onExitGameSuccess]",
				host.got.toString());
		List<String> logs = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlatformCore"))
			logs.add(item.msg);
		// onDestroy logs its own line before the float window's destroy line.
		assertEquals("[openUserNameAuth true, floatWindow onResume, floatWindow onPause, floatWindow onStop, 平台销毁悬浮窗服务, floatWindow destroy]",
				logs.toString());
	}
}
