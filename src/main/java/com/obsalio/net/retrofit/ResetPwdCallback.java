/*
 * Fixes BaseCallback to the ObjectBean<DefaultBean> reply of resetPwd; the handling is inherited
 * unchanged.
 */
package com.obsalio.net.retrofit;

import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;

final class ResetPwdCallback extends BaseCallback<ObjectBean<DefaultBean>>
{
	ResetPwdCallback(RetrofitUtils owner, RetrofitUtils.RequestResultCallback callback, String requestTag)
	{
		super(owner, callback, requestTag);
	}
}
