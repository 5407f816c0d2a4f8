/*
 * Fixes BaseCallback to the ObjectBean<DefaultBean> reply of sendSMSCode; the handling is
 * inherited unchanged.
 */
package com.obsalio.net.retrofit;

import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;

final class SendSmsCodeCallback extends BaseCallback<ObjectBean<DefaultBean>>
{
	SendSmsCodeCallback(RetrofitUtils owner, RetrofitUtils.RequestResultCallback callback, String requestTag)
	{
		super(owner, callback, requestTag);
	}
}
