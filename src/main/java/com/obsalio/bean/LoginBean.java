/*
 * Account data decoded from the login, register and activate calls. uid, username and accessToken
 * have no setters and stay as parsed. The other six fields can be changed in place by callers
 * after the first parse.
 */
package com.obsalio.bean;

/** 登录/注册/激活返回的账号信息 */
public class LoginBean {
	private String uid;
	private String username;
	private String accessToken;
	private String prinfo;
	private String nickname;
	private String phone;
	private int phoneType;
	private int accountType;
	private String idCard;

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getPrinfo() {
		return prinfo;
	}

	/**
	 * Like the setters below, this only changes the local copy and sends nothing to the server.
	 */
	public void setPrinfo(String prinfo) {
		this.prinfo = prinfo;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(int phoneType) {
		this.phoneType = phoneType;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
}
