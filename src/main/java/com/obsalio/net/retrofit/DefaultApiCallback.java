/*
 * Fixes BaseCallback to ObjectBean<DefaultBean> for defaultApi replies; the handling and tag come
 * from BaseCallback.
 */
package com.obsalio.net.retrofit;

import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;

final class DefaultApiCallback extends BaseCallback<ObjectBean<DefaultBean>>
{
	DefaultApiCallback(RetrofitUtils owner, RetrofitUtils.RequestResultCallback callback, String requestTag)
	{
		super(owner, callback, requestTag);
	}
}
