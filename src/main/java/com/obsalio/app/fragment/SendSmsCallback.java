/*
 * Handles the reply to a send-SMS-code request from the bind-phone screen. A ret of 0 is only
 * logged at debug level. Any other ret shows the server's msg as a toast and logs a warning.
 */
package com.obsalio.app.fragment;

import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class SendSmsCallback implements Callback<ObjectBean<DefaultBean>> {
    final BindPhoneFragment owner;

    SendSmsCallback(BindPhoneFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Call<ObjectBean<DefaultBean>> call, Response<ObjectBean<DefaultBean>> response) {
        // Replies outside 2xx are dropped without a toast or log.
        if (response.isSuccessful()) {
            ObjectBean<DefaultBean> baseBean = response.body();
            if (baseBean.getRet() == 0) {
                owner.logHelper.debug(baseBean.getMsg());
            } else {
                ToastUtil.show(owner.mContext, baseBean.getMsg());
                owner.logHelper.warn(baseBean.getMsg());
            }
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<DefaultBean>> call, Throwable t) {
        // Network failures are only logged, so the user sees nothing.
        owner.logHelper.error(t.getMessage());
    }
}
