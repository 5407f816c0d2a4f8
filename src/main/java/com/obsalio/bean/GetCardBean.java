/*
 * Carries the card number returned by the getCardNum request.
 */
package com.obsalio.bean;

/** 领取礼包卡号 */
public class GetCardBean {
	private String cardNum;

	public String getCardNum() {
		return cardNum;
	}
}
