// Stand-in for the aggregation framework's callback to the game (what PlatformCore.getPlatformCallBack() returns).
// The host implements it and hands it to the plug-in with PlatformCore.setPlatformCallBack().
package com.torvato.sdk.m.interfaces;

import android.os.Bundle;

public interface PlatformCallBack {
	void onInitSuccess();

	void onLoginSuccess(Bundle data);

	void onSwitchSuccess(Bundle data);

	void onLoginFail(String msg);

	void onSwitchFail(String msg);

	void onLogoutSuccess();

	void onLogoutFail(String msg);

	void onPaySuccess(Bundle data);

	void onPayFail(String msg);

	void onExitGameSuccess();

	void onExitGameFail();
}
