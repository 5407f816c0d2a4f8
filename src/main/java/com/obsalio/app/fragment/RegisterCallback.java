/*
 * Turns the real-name registration response into a message for RegisterFragment's LoginHandler.
 * The constructor keeps the password string, the ID card number and a Message obtained before the
 * request was queued. A ret of 0 copies these, the device model and account type 1 into the
 * returned LoginBean, then sends it as MSG_LOGIN_RESULT with ACTION_REGISTER. A non-2xx response
 * is routed through onFailure, which sends the error text as MSG_LOGIN_FAILED.
 */
package com.obsalio.app.fragment;

import android.os.Message;

import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class RegisterCallback implements Callback<ObjectBean<LoginBean>> {
	final RegisterFragment fragment;
	private final String password;
	private final String idCardNumber;
	private final Message message;
	
	RegisterCallback(RegisterFragment fmt, String password, String idcard, 
			Message message) {
		this.fragment = fmt;
		this.password = password;
		this.idCardNumber = idcard;
		this.message = message;
	}

	@Override
	public void onResponse(Call<ObjectBean<LoginBean>> call,
			Response<ObjectBean<LoginBean>> response) {
		if (response.isSuccessful()) {
			ObjectBean<LoginBean> body = response.body();
			if (body.getRet() == 0) {// 接口返回成功
				body.data.setPrinfo(password);
				body.data.setIdCard(idCardNumber);
				body.data.setNickname(fragment.deviceModel);
				body.data.setAccountType(1);
				message.obj = body.data;
				message.arg1 = fragment.handler.ACTION_REGISTER;
				message.what = fragment.handler.MSG_LOGIN_RESULT;
				fragment.handler.sendMessage(message);
			} else {
				// A nonzero ret only toasts and logs, and the stored message is not sent.
				ToastUtil.show(fragment.mContext, body.getMsg());
				fragment.logger.warn(body.getMsg());
			}
		} else {
			onFailure(call, new Exception(response.message()));
		}
	}

	@Override
	public void onFailure(Call<ObjectBean<LoginBean>> call, Throwable t) {
		fragment.logger.error(t.getMessage());
		message.obj = t.getMessage();
		message.what = fragment.handler.MSG_LOGIN_FAILED;
		fragment.handler.sendMessage(message);
	}
}
