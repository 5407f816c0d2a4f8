/*
 * Read-only order data returned by both sdkPay and wapPay. It holds the order id, amount, virtual
 * coin count, status and message, plus several payment payload strings: tokenId, the two OrderInfo
 * fields, url and orderParam.
 */
package com.obsalio.bean;

/** 下单返回的订单信息 */
public class OrderInfoBean {
	private String orderId;
	private double amount;
	private int virtualCoin;
	private String status;
	private String message;
	private String tokenId;
	private String ipaynowOrderInfo;
	private String alipayOrderInfo;
	private String url;
	private String orderParam;

	public String getOrderId() {
		return orderId;
	}

	public double getAmount() {
		return amount;
	}

	public int getVirtualCoin() {
		return virtualCoin;
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getTokenId() {
		return tokenId;
	}

	public String getIpaynowOrderInfo() {
		return ipaynowOrderInfo;
	}

	public String getAlipayOrderInfo() {
		return alipayOrderInfo;
	}

	public String getUrl() {
		return url;
	}

	public String getOrderParam() {
		return orderParam;
	}
}
