// Stand-in for the Ipaynow payment plugin's result holder com.ipaynow.plugin.manager.route.dto.ResponseParams.
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {
	public String respCode;
	public String errorCode;
	public String respMsg;
}
