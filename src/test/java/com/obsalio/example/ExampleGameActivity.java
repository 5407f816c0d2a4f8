/*
 * A minimal host activity that calls the SDK's init in onCreate and, from init's completion
 * callback, its login. It forwards resume, pause, destroy and configuration changes to the same
 * SDK singleton. Each callback is printed to standard output.
 */
package com.obsalio.example;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obsalio.api.CallbackListener;
import com.obsalio.api.LoginResult;
import com.obsalio.api.SDK7477;

/** An example game: does the host's part, on its main thread, and prints each callback the SDK gives it. */
public class ExampleGameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Login is called only inside init's completion callback, so it never runs before init
		// reports that it is done.
		SDK7477.getInstance().init(this, "1001", "example-app-key", "example-tg", "1", "example-umeng", "example", 1, () -> {
			System.out.println("game: init complete");
			SDK7477.getInstance().login(this, new CallbackListener<LoginResult>() {
				@Override
				public void callback(int code, LoginResult result) {
					System.out.println("game: login callback " + code + " uid=" + result.getUid() + " user=" + result.getUserName());
				}
			});
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// In the float icon tests, resume shows the SDK's floating icon for a logged-in user and
		// pause hides it.
		SDK7477.getInstance().resume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDK7477.getInstance().pause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SDK7477.getInstance().destroy(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SDK7477.getInstance().onConfigurationChanged(newConfig);
	}
}
