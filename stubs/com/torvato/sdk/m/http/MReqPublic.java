// Stand-in for the aggregation framework's MReqPublic: requests to the framework's own server. There is no framework
// server here, so mLogin answers from the request itself: a request with a uid and a token is accepted and its JSON
// comes back as the login data; one lacking either is refused.
package com.torvato.sdk.m.http;

import android.content.Context;
import android.text.TextUtils;

import com.torvato.sdk.framework.http.HttpCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class MReqPublic {
	public static void mLogin(Context context, String jsonData, HttpCallBack callBack, boolean showLoading) {
		try {
			JSONObject json = new JSONObject(jsonData);
			if (TextUtils.isEmpty(json.optString("uid")) || TextUtils.isEmpty(json.optString("token"))) {
				callBack.onFail(-1, "uid or token is empty");
			} else {
				callBack.onSuccess(jsonData);
			}
		} catch (JSONException e) {
			callBack.onFail(-1, e.getMessage());
		}
	}
}
