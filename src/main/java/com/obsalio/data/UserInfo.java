/*
 * Holds one user's account fields, set one by one or copied from a LoginBean, and is Serializable.
 * LoginHandler saves one built from a LoginBean to the user store and makes it the SDK's current
 * user. A few derived checks read the numeric phoneType and accountType codes and the idCard
 * string.
 */
package com.obsalio.data;

import android.text.TextUtils;

import com.obsalio.bean.LoginBean;

import java.io.Serializable;

public final class UserInfo implements Serializable
{
	private String uid;
	private String username;
	private String printInfo;
	private String accessToken;
	private String nickname;
	private String phone;
	private int phoneType;
	private String idCard;
	private int accountType;
	private String extra;
	private boolean loggedIn;

	public UserInfo()
	{
	}

	/**
	 * Copies every field except extra and loggedIn, which keep their defaults of null and false.
	 * printInfo is filled from getPrinfo.
	 */
	public UserInfo(LoginBean bean)
	{
		setUid(bean.getUid());
		setUsername(bean.getUsername());
		setAccessToken(bean.getAccessToken());
		setPrintInfo(bean.getPrinfo());
		setNickname(bean.getNickname());
		setPhone(bean.getPhone());
		setPhoneType(bean.getPhoneType());
		setAccountType(bean.getAccountType());
		setIdCard(bean.getIdCard());
	}

	public final String getUid()
	{
		return uid;
	}

	public final void setUid(String uid)
	{
		this.uid = uid;
	}

	public final String getUsername()
	{
		return username;
	}

	public final void setUsername(String username)
	{
		this.username = username;
	}

	public final String getPrintInfo()
	{
		return printInfo;
	}

	public final void setPrintInfo(String printInfo)
	{
		this.printInfo = printInfo;
	}

	public final String getAccessToken()
	{
		return accessToken;
	}

	public final void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}

	public final String getExtra()
	{
		return extra;
	}

	public final void setExtra(String extra)
	{
		this.extra = extra;
	}

	public final void setLoggedIn(boolean loggedIn)
	{
		this.loggedIn = loggedIn;
	}

	/**
	 * Only this getter changes its value: a null or empty nickname comes back as "", so callers
	 * can show or concatenate it without a null check.
	 */
	public final String getNickname()
	{
		return TextUtils.isEmpty(nickname) ? "" : nickname;
	}

	public final void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public final String getPhone()
	{
		return phone;
	}

	public final void setPhone(String phone)
	{
		this.phone = phone;
	}

	public final int getPhoneType()
	{
		return phoneType;
	}

	public final void setPhoneType(int phoneType)
	{
		this.phoneType = phoneType;
	}

	public final int getAccountType()
	{
		return accountType;
	}

	public final void setAccountType(int accountType)
	{
		this.accountType = accountType;
	}

	public final String getIdCard()
	{
		return idCard;
	}

	public final void setIdCard(String idCard)
	{
		this.idCard = idCard;
	}

	/**
	 * Tests for the exact code 1; the default 0 left by the no-argument constructor gives false.
	 */
	public final boolean isPhoneTypeOne()
	{
		return phoneType == 1;
	}

	/**
	 * TextUtils.isEmpty treats both null and "" as having no id card.
	 */
	public final boolean hasIdCard()
	{
		return !TextUtils.isEmpty(idCard);
	}

	/**
	 * Code 2 is the account type that LoginHandler reports as a device login or a tourist login.
	 */
	public final boolean isAccountTypeTwo()
	{
		return accountType == 2;
	}
}
