/*
 * Read-only reply of the paytag request, holding one string per payment method, each set only by
 * parsing.
 */
package com.obsalio.bean;

/** 各支付方式使用的渠道标识 */
public class PayTagBean {
	private String weChat;
	private String alipay;
	private String bankCard;

	public String getWeChat() {
		return weChat;
	}

	public String getAlipay() {
		return alipay;
	}

	public String getBankCard() {
		return bankCard;
	}
}
