/*
 * Receives the order-info response for a PaymentFragment. An HTTP-successful body with ret 0 hands
 * its data to startPay, and any other ret shows and logs the server message. Non-2xx responses are
 * ignored here, and transport failures are only logged.
 */
package com.obsalio.app.fragment;

import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.OrderInfoBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class OrderInfoCallback implements Callback<ObjectBean<OrderInfoBean>> {
	final PaymentFragment owner;
	
	OrderInfoCallback(PaymentFragment fmt) {
		this.owner = fmt;
	}
	
	@Override
	public void onResponse(Call<ObjectBean<OrderInfoBean>> call,
			Response<ObjectBean<OrderInfoBean>> response) {
		if (response.isSuccessful()) {
			ObjectBean<OrderInfoBean> body = response.body();
			if (body.getRet() == 0) {// 接口返回成功
				owner.startPay(body.data);
			} else {
				ToastUtil.show(owner.mContext, body.getMsg());
				owner.logger.warn(body.getMsg());
			}
		}
	}

	@Override
	public void onFailure(Call<ObjectBean<OrderInfoBean>> call, Throwable t) {
		owner.logger.error(t.getMessage());
	}
}
