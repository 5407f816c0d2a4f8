/*
 * Fixes BaseCallback to the ObjectBean<UpdateBean> reply of getUpgradeInfo; the handling is
 * inherited unchanged.
 */
package com.obsalio.net.retrofit;

import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.UpdateBean;

final class UpgradeInfoCallback extends BaseCallback<ObjectBean<UpdateBean>>
{
	UpgradeInfoCallback(RetrofitUtils owner, RetrofitUtils.RequestResultCallback callback, String requestTag)
	{
		super(owner, callback, requestTag);
	}
}
