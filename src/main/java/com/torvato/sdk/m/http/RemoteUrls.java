/*
 * Holds the SDK's endpoint addresses as mutable static fields and lets a server config response
 * replace them. Each update method walks one section of the response JSON and passes each key
 * through getUrlOrDefault, so a missing or empty value keeps the current address. The log-collect
 * section also copies the run-report address into ReportUrls, keeping the two equal.
 */
package com.torvato.sdk.m.http;

import android.text.TextUtils;

import com.torvato.sdk.m.utils.MLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteUrls {

	/**
	 * Only the init address and the three log addresses have built-in defaults; the others stay
	 * empty until an update fills them.
	 */
	public static String initUrl = "https://sdkapi.gamevendor.example/api/v1/sy/init";

	public static String deviceUrl = "https://log.gamevendor.example/api/v1/device/index";

	public static String sdkRunUrl = "https://log.gamevendor.example/api/v1/sdkRun/index";

	public static String sdkExUrl = "https://log.gamevendor.example/api/v1/sdkEx/index";

	public static String roleUrl = "";

	public static String createOrderUrl = "";

	public static String queryOrderUrl = "";

	public static String loginUrl = "";

	public static String reservedUrl1 = "";

	public static String reservedUrl2 = "";

	public static String reservedUrl3 = "";

	public static String customerServiceUrl = "";

	public static String superVipUrl = "";

	public static String helpUrl = "";

	/**
	 * 日志收集相关接口地址更新
	 */
	public static void updateCollectUrls(JSONObject dataJson) throws JSONException {

		if (dataJson.has("collect")) {
			// The collect value is re-parsed from its string form, so it must hold JSON object
			// text or a JSONException is thrown.
			JSONObject collectJson = new JSONObject(dataJson.getString("collect"));
			deviceUrl = getUrlOrDefault(collectJson, "device", deviceUrl);
			roleUrl = getUrlOrDefault(collectJson, "role", roleUrl);
			sdkExUrl = getUrlOrDefault(collectJson, "sdkEx", sdkExUrl);
			sdkRunUrl = getUrlOrDefault(collectJson, "sdkRun", sdkRunUrl);
			// sdkRunUrl was set on the line above, so this call yields that same address and
			// ReportUrls ends equal to it.
			com.torvato.sdk.confuse.report.ReportUrls.sdkRunUrl = getUrlOrDefault(collectJson, "sdkRun", sdkRunUrl);
		}

	}

	/**
	 * api接口地址更新
	 */
	public static void updateApiUrls(JSONObject dataJson) throws JSONException {
		if (dataJson.has("url")) {
			// Each level may be absent, leaving its addresses unchanged, but a key present with a
			// non-object value throws JSONException.
			JSONObject urlJson = dataJson.getJSONObject("url");
			if (urlJson.has("api")) {
				JSONObject apiJson = urlJson.getJSONObject("api");
				if (apiJson.has("user")) {
					JSONObject userJson = apiJson.getJSONObject("user");
					loginUrl = getUrlOrDefault(userJson, "login", loginUrl);
				}
				if (apiJson.has("order")) {
					JSONObject orderJson = apiJson.getJSONObject("order");
					createOrderUrl = getUrlOrDefault(orderJson, "createOrder", createOrderUrl);
					queryOrderUrl = getUrlOrDefault(orderJson, "queryOrder", queryOrderUrl);
				}
			}
		}
	}

	/**
	 * bar地址更新
	 */
	public static void updateBarUrls(JSONObject dataJson) throws JSONException {
		if (dataJson.has("bar")) {
			JSONObject barJson = dataJson.getJSONObject("bar");

			customerServiceUrl = getUrlOrDefault(barJson, "customerService", customerServiceUrl);
			superVipUrl = getUrlOrDefault(barJson, "superVip", superVipUrl);
			// When help is missing or empty, helpUrl takes the just-updated customerServiceUrl
			// rather than keeping its own value.
			helpUrl = getUrlOrDefault(barJson, "help", customerServiceUrl);
		}
	}

	/**
	 * 获取json中的url值，为空时返回默认值
	 */
	public static String getUrlOrDefault(JSONObject json, String key, String defaultUrl) throws JSONException {
		if (json != null && json.has(key) && !TextUtils.isEmpty(json.getString(key))) {
			MLog.i("MReqUrls", key + "有更新！新地址：" + json.getString(key));
			return json.getString(key);
		}
		return defaultUrl;
	}
}
