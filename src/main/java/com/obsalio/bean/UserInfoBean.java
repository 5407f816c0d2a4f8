/*
 * User-center details from getUserInfo. phoneStatus is a raw int, and birthday and gender come as
 * strings, so any formatting or mapping happens in the caller.
 */
package com.obsalio.bean;

/** 用户中心信息 */
public class UserInfoBean {
	private String phone;
	private int phoneStatus;
	private String idCard;
	private String showAccount;
	private String birthday;
	private String nickname;
	private String gender;

	public String getPhone() {
		return phone;
	}

	public int getPhoneStatus() {
		return phoneStatus;
	}

	public String getIdCard() {
		return idCard;
	}

	public String getShowAccount() {
		return showAccount;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getNickname() {
		return nickname;
	}

	public String getGender() {
		return gender;
	}
}
