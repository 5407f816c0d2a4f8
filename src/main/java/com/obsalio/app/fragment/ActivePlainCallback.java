/*
 * Handles the reply to a device-account activation that carries no ID card or phone. On an HTTP
 * success with ret 0 it toasts success, sets prinfo, the device model as nickname and account type
 * 1 on the returned LoginBean, reports it through onDeviceAccountActivated, and posts it to the
 * fragment's handler with what 1000. Error codes are toasted and logged, and call failures are
 * logged.
 */
package com.obsalio.app.fragment;

import android.os.Message;

import com.obsalio.api.R;
import com.obsalio.analytics.AccountManager;
import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class ActivePlainCallback implements Callback<ObjectBean<LoginBean>> {
    final ActiveFragment fragment;
    private final String prinfo;

    ActivePlainCallback(ActiveFragment fragment, String prinfo) {
        this.fragment = fragment;
        this.prinfo = prinfo;
    }

    @Override
    public void onResponse(Call<ObjectBean<LoginBean>> call, Response<ObjectBean<LoginBean>> response) {
        fragment.logger.debug(response.toString());
        if (response.isSuccessful()) {
            ObjectBean bean = response.body();
            if (bean.getRet() == 0) {
                fragment.showSuccessToast("", fragment.getString(R.string.sdk7477_active_success));
                // body() is read as a raw ObjectBean, so data needs this explicit cast back to
                // LoginBean.
                LoginBean data = (LoginBean) bean.data;
                data.setPrinfo(prinfo);
                data.setNickname(fragment.deviceModel);
                data.setAccountType(1);
                AccountManager.getInstance().onDeviceAccountActivated(data.getUid(), data.getUsername());

                Message message = fragment.handler.obtainMessage();
                message.obj = data;
                message.what = 1000;
                fragment.handler.sendMessage(message);

            } else {
                ToastUtil.show(fragment.mContext, bean.getMsg());
                fragment.logger.warn(bean.getMsg());
            }
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<LoginBean>> call, Throwable throwable) {
        fragment.logger.error(throwable.getMessage());
    }
}
