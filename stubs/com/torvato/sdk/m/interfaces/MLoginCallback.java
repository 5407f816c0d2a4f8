// Stand-in for the aggregation framework's MLoginCallback: result of PlatformCore.mLoginSuccess().
package com.torvato.sdk.m.interfaces;

import android.os.Bundle;

public interface MLoginCallback {
	void onSuccess(Bundle data);

	void onFail(String msg);

	void onSwitch();
}
