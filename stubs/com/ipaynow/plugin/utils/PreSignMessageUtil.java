// Stand-in for the Ipaynow payment plugin's com.ipaynow.plugin.utils.PreSignMessageUtil (order pre-sign fields).
package com.ipaynow.plugin.utils;

public class PreSignMessageUtil {
	public String mhtReserved;
}
