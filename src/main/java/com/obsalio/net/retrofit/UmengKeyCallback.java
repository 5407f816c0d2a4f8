/*
 * Fixes BaseCallback to the string-data reply of getUmengKey; the handling is inherited.
 */
package com.obsalio.net.retrofit;

import com.obsalio.bean.ObjectBean;

final class UmengKeyCallback extends BaseCallback<ObjectBean<String>>
{
	UmengKeyCallback(RetrofitUtils owner, RetrofitUtils.RequestResultCallback callback, String requestTag)
	{
		super(owner, callback, requestTag);
	}
}
