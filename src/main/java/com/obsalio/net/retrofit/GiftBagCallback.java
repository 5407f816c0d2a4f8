/*
 * Fixes BaseCallback to the ArrayBean<GiftbagBean> list reply; the handling is inherited
 * unchanged.
 */
package com.obsalio.net.retrofit;

import com.obsalio.bean.ArrayBean;
import com.obsalio.bean.GiftbagBean;

final class GiftBagCallback extends BaseCallback<ArrayBean<GiftbagBean>>
{
	GiftBagCallback(RetrofitUtils owner, RetrofitUtils.RequestResultCallback callback, String requestTag)
	{
		super(owner, callback, requestTag);
	}
}
