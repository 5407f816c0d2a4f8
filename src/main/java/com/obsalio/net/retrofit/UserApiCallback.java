/*
 * Fixes BaseCallback to the ObjectBean<LoginBean> reply of userApi; the handling and tag come from
 * BaseCallback.
 */
package com.obsalio.net.retrofit;

import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;

final class UserApiCallback extends BaseCallback<ObjectBean<LoginBean>>
{
	UserApiCallback(RetrofitUtils owner, RetrofitUtils.RequestResultCallback callback, String requestTag)
	{
		super(owner, callback, requestTag);
	}
}
