/*
 * Fixes BaseCallback to the ObjectBean<AdsBean> reply type; success, failure and tag handling are
 * inherited unchanged.
 */
package com.obsalio.net.retrofit;

import com.obsalio.bean.AdsBean;
import com.obsalio.bean.ObjectBean;

final class AdsInfoCallback extends BaseCallback<ObjectBean<AdsBean>>
{
	AdsInfoCallback(RetrofitUtils owner, RetrofitUtils.RequestResultCallback callback, String requestTag)
	{
		super(owner, callback, requestTag);
	}
}
