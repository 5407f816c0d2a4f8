/*
 * Fixes BaseCallback to the ObjectBean<OrderInfoBean> reply of sdkPay; the handling and tag come
 * from BaseCallback.
 */
package com.obsalio.net.retrofit;

import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.OrderInfoBean;

final class SdkPayCallback extends BaseCallback<ObjectBean<OrderInfoBean>>
{
	SdkPayCallback(RetrofitUtils owner, RetrofitUtils.RequestResultCallback callback, String requestTag)
	{
		super(owner, callback, requestTag);
	}
}
