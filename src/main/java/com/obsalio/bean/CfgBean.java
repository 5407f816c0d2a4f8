/*
 * Read-only status config that getSdkstatus and getPaystatus both decode into. status and
 * defaultStatus are raw ints, and the three InAble flags are plain booleans.
 */
package com.obsalio.bean;

/** SDK状态配置（登录方式、支付状态） */
public class CfgBean {
	private int status;
	private int defaultStatus;
	private boolean trialInAble;
	private boolean phoneInAble;
	private boolean unameInAble;

	public int getStatus() {
		return status;
	}

	public int getDefaultStatus() {
		return defaultStatus;
	}

	public boolean isTrialInAble() {
		return trialInAble;
	}

	public boolean isPhoneInAble() {
		return phoneInAble;
	}

	public boolean isUnameInAble() {
		return unameInAble;
	}
}
