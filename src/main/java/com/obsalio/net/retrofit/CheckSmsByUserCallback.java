/*
 * Fixes BaseCallback to the ObjectBean<DefaultBean> reply of checkSMSByUser; all the handling is
 * inherited unchanged.
 */
package com.obsalio.net.retrofit;

import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;

final class CheckSmsByUserCallback extends BaseCallback<ObjectBean<DefaultBean>>
{
	CheckSmsByUserCallback(RetrofitUtils owner, RetrofitUtils.RequestResultCallback callback, String requestTag)
	{
		super(owner, callback, requestTag);
	}
}
