/*
 * One entry in the getGiftBag list. It has no setters, so cardNum, received and the rest come only
 * from the parsed reply.
 */
package com.obsalio.bean;

/** 礼包 */
public class GiftbagBean {
	private String cardNum;
	private String logo;
	private String name;
	private String cardContent;
	private String cardTypeId;
	private String cardTypeName;
	private boolean received;

	public String getCardNum() {
		return cardNum;
	}

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public String getCardContent() {
		return cardContent;
	}

	public String getCardTypeId() {
		return cardTypeId;
	}

	public String getCardTypeName() {
		return cardTypeName;
	}

	public boolean isReceived() {
		return received;
	}
}
