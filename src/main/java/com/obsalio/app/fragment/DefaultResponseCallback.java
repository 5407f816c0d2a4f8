/*
 * Handles replies that only need to report success or failure, tied to the fragment's SMS
 * countdown. A ret of 0 is only logged; a non-zero ret, an HTTP error or a call failure each stop
 * smsTimer.
 */
package com.obsalio.app.fragment;

import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class DefaultResponseCallback implements Callback<ObjectBean<DefaultBean>> {

    final ActiveFragment fragment;

    DefaultResponseCallback(ActiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<ObjectBean<DefaultBean>> call, Response<ObjectBean<DefaultBean>> response) {
        if (response.isSuccessful()) {
            ObjectBean<DefaultBean> bean = response.body();
            if (bean.getRet() == 0) {
                fragment.logger.debug(bean.getMsg());
            } else {
                fragment.logger.warn(bean.getMsg());
                ToastUtil.show(fragment.mContext, bean.getMsg());
                fragment.smsTimer.stopCountDown();
            }
        } else {
            // An HTTP error is wrapped with its status message and routed through onFailure, so it
            // also stops the countdown.
            onFailure(call, new Exception(response.message()));
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<DefaultBean>> call, Throwable throwable) {
        fragment.logger.error(throwable.getMessage());
        fragment.smsTimer.stopCountDown();
    }
}
