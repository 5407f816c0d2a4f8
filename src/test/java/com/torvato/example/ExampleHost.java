package com.torvato.example;

import android.os.Bundle;

import com.torvato.sdk.m.interfaces.PlatformCallBack;
import com.torvato.sdk.m.platform.M7477AzSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * One short example host: what the aggregation framework does with the channel plug-in. It creates
 * M7477AzSdk, hands it the game's callback (this class, which prints each call it gets), and then drives the
 * plug-in through its m* methods from the game's Activity (see ExampleHostTest).
 */
public class ExampleHost implements PlatformCallBack {
	/**
	 * The plug-in is created with the host, so every m* call in a test reaches this same callback.
	 */
	public final M7477AzSdk plugin = new M7477AzSdk();
	public final List<String> got = new ArrayList<>();

	public ExampleHost() {
		// The callback is set before any m* call, so even the first one has a host to answer to.
		plugin.setPlatformCallBack(this);
	}

	/**
	 * Null until the first callback arrives; tests poll this while waiting for an answer.
	 */
	public String last() {
		return got.isEmpty() ? null : got.get(got.size() - 1);
	}

	private void got(String callback) {
		System.out.println("[example host] " + callback);
		got.add(callback);
	}

	private static String str(Bundle b) {
		StringBuilder s = new StringBuilder("{");
		// Keys are sorted so the text does not depend on Bundle order, e.g. {token=..., uid=...}.
		for (String key : new TreeSet<>(b.keySet()))
			s.append(s.length() > 1 ? ", " : "").append(key).append('=').append(b.get(key));
		return s.append('}').toString();
	}

	@Override public void onInitSuccess() { got("onInitSuccess"); }
	@Override public void onLoginSuccess(Bundle data) { got("onLoginSuccess " + str(data)); }
	@Override public void onSwitchSuccess(Bundle data) { got("onSwitchSuccess " + str(data)); }
	@Override public void onLoginFail(String msg) { got("onLoginFail " + msg); }
	@Override public void onSwitchFail(String msg) { got("onSwitchFail " + msg); }
	@Override public void onLogoutSuccess() { got("onLogoutSuccess"); }
	@Override public void onLogoutFail(String msg) { got("onLogoutFail " + msg); }
	@Override public void onPaySuccess(Bundle data) { got("onPaySuccess " + str(data)); }
	@Override public void onPayFail(String msg) { got("onPayFail " + msg); }
	@Override public void onExitGameSuccess() { got("onExitGameSuccess"); }
	@Override public void onExitGameFail() { got("onExitGameFail"); }
}
