/*
 * Reply of FCMSwitch: five independent flags, read through get-prefixed getters. A field the reply
 * leaves out keeps Java's default of false.
 */
package com.obsalio.bean;

/** 防沉迷（实名）开关 */
public class SwitchBean {
	private boolean loginFCM;
	private boolean payFCM;
	private boolean activeFCM;
	private boolean rgtFCM;
	private boolean defaultFCM;

	public boolean getLoginFCM() {
		return loginFCM;
	}

	public boolean getPayFCM() {
		return payFCM;
	}

	public boolean getActiveFCM() {
		return activeFCM;
	}

	public boolean getRgtFCM() {
		return rgtFCM;
	}

	public boolean getDefaultFCM() {
		return defaultFCM;
	}
}
