// Stand-in for the SwiftPass (威富通) payment SDK's com.switfpass.pay.MainApplication (trade type constants).
package com.switfpass.pay;

public class MainApplication {
	public static final String PAY_WX_WAP = "pay.weixin.wappay";
}
