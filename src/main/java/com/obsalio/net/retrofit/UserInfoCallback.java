/*
 * Fixes BaseCallback to the ObjectBean<UserInfoBean> reply of getUserInfo; the handling is
 * inherited unchanged.
 */
package com.obsalio.net.retrofit;

import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.UserInfoBean;

final class UserInfoCallback extends BaseCallback<ObjectBean<UserInfoBean>>
{
	UserInfoCallback(RetrofitUtils owner, RetrofitUtils.RequestResultCallback callback, String requestTag)
	{
		super(owner, callback, requestTag);
	}
}
