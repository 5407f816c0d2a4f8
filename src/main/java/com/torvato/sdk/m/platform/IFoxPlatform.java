/*
 * Adds floating-window handling to the PlatformCore lifecycle and routes the login, switch, exit,
 * init and user-name-auth entry points to PlatformCore's S-suffixed implementations. Each
 * lifecycle override runs the superclass step before touching floatWindow. On destroy, a log line
 * is sent and the window is then released with floatContext.
 */
package com.torvato.sdk.m.platform;

import android.content.Context;

import com.torvato.sdk.m.controller.PlatformCore;

public class IFoxPlatform extends PlatformCore {

    @Override
    public void onResume() {
        super.onResume();
        floatWindow.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        floatWindow.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
        floatWindow.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sendLog("平台销毁悬浮窗服务");
        floatWindow.destroy(floatContext);
    }

	@Override
	public void mUserSwitch(final Context context) {
		userSwitchS(context);
	}

	@Override
	public void mUserLogin(final Context context) {
		userLoginS(context);
	}

	@Override
	public void mExitGame(final Context context) {
		exitGameS(context);
	}

	@Override
	public void mInit(final Context context) {
		doInitS(context);
	}

	@Override
	public void mOpenUserNameAuth(Context mContext, boolean isOpen) {
		openUserNameAuth4S(mContext, isOpen);
	}
}
