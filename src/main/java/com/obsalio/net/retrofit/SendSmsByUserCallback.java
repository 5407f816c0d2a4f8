/*
 * Fixes BaseCallback to the ObjectBean<DefaultBean> reply of sendSMSByUser; all the handling is
 * inherited unchanged.
 */
package com.obsalio.net.retrofit;

import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;

final class SendSmsByUserCallback extends BaseCallback<ObjectBean<DefaultBean>>
{
	SendSmsByUserCallback(RetrofitUtils owner, RetrofitUtils.RequestResultCallback callback, String requestTag)
	{
		super(owner, callback, requestTag);
	}
}
