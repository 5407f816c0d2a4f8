// Stand-in for the aggregation framework's PlatformCore (com.torvato.sdk.m.controller.PlatformCore), the base class
// of a channel plug-in. The host creates the plug-in, hands in its callback to the game with setPlatformCallBack(),
// then drives it through the m* methods (mInit first, with an Activity). mInit() loads the plug-in settings
// (extra1..extra9) from the asset torvatoMsdk.ini; the other m*/on* methods are the framework's own part, which only
// dispatches, so here they do nothing. The *S methods are the framework's own platform (IFoxPlatform): it has no
// account system here, so its login/switch fail and its init/exit succeed at once.
package com.torvato.sdk.m.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.torvato.sdk.framework.utils.CommonUtil;
import com.torvato.sdk.m.interfaces.MLoginCallback;
import com.torvato.sdk.m.interfaces.PlatformCallBack;
import com.torvato.sdk.m.model.bean.MsdkBean;
import com.torvato.sdk.m.utils.MLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class PlatformCore {
	private PlatformCallBack platformCallBack;
	private MsdkBean platformConfig;
	protected FloatWindow floatWindow = new FloatWindow();
	protected Context floatContext;

	public void setPlatformCallBack(PlatformCallBack platformCallBack) {
		this.platformCallBack = platformCallBack;
	}

	public PlatformCallBack getPlatformCallBack() {
		return platformCallBack;
	}

	public MsdkBean getPlatformConfig() {
		return platformConfig;
	}

	public void mInit(Context context) {
		platformConfig = MsdkBean.inflactBean(context, CommonUtil.readPropertites(context, "torvatoMsdk.ini"));
	}

	public void mUserLogin(Context context) {}

	public void mUserSwitch(Context context) {}

	public void mUserPay(Context context, HashMap<String, String> hashMap) {}

	public void mExitGame(Context context) {}

	public void mRoleCreate(HashMap<String, String> hashMap) {}

	public void mRoleEnterGame(HashMap<String, String> hashMap) {}

	public void mRoleUpgrade(HashMap<String, String> hashMap) {}

	public void mRoleUpdate(HashMap<String, String> hashMap) {}

	public void mOpenUserNameAuth(Context context, boolean isOpen) {}

	public void mOnRestart() {}

	public void mOnStart() {}

	public void mOnResume() {}

	public void mOnPause() {}

	public void mOnStop() {}

	public void mOnDestroy() {}

	public void mOnActivityResult(int requestCode, int resultCode, Intent data) {}

	public void mOnNewIntent(Intent intent) {}

	public void mOnConfigurationChanged(Configuration newConfig) {}

	public void onResume() {}

	public void onPause() {}

	public void onStop() {}

	public void onDestroy() {}

	public void sendLog(String msg) {
		MLog.i("PlatformCore", msg);
	}

	public void runOnUiThread(Context context, Runnable runnable) {
		((Activity) context).runOnUiThread(runnable);
	}

	public void postEventPlatformLoginSuccess() {
		sendLog("platform login success");
	}

	public String mapToJson(HashMap<String, String> hashMap) {
		return new JSONObject(hashMap).toString();
	}

	/** Turns the framework server's login data (a JSON object) into the Bundle handed to the game. */
	public void mLoginSuccess(String data, MLoginCallback callback) {
		try {
			JSONObject json = new JSONObject(data);
			Bundle bundle = new Bundle();
			for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
				String key = keys.next();
				bundle.putString(key, json.getString(key));
			}
			callback.onSuccess(bundle);
		} catch (JSONException e) {
			callback.onFail(e.getMessage());
		}
	}

	public void handleLoginAndSwitchCallbackBundle(boolean isSwitch, Bundle data) {
		if (isSwitch) {
			platformCallBack.onSwitchSuccess(data);
		} else {
			platformCallBack.onLoginSuccess(data);
		}
	}

	public void handleLoginAndSwitchCallbackFail(boolean isSwitch, String msg) {
		if (isSwitch) {
			platformCallBack.onSwitchFail(msg);
		} else {
			platformCallBack.onLoginFail(msg);
		}
	}

	public void doInitS(Context context) {
		floatContext = context;
		platformCallBack.onInitSuccess();
	}

	public void userLoginS(Context context) {
		handleLoginAndSwitchCallbackFail(false, "no framework account system");
	}

	public void userSwitchS(Context context) {
		handleLoginAndSwitchCallbackFail(true, "no framework account system");
	}

	public void exitGameS(Context context) {
		platformCallBack.onExitGameSuccess();
	}

	public void openUserNameAuth4S(Context context, boolean isOpen) {
		sendLog("openUserNameAuth " + isOpen);
	}

	/** The framework's floating window; here it only logs. */
	public class FloatWindow {
		public void onResume() {
			sendLog("floatWindow onResume");
		}

		public void onPause() {
			sendLog("floatWindow onPause");
		}

		public void onStop() {
			sendLog("floatWindow onStop");
		}

		public void destroy(Context context) {
			sendLog("floatWindow destroy");
		}
	}
}
