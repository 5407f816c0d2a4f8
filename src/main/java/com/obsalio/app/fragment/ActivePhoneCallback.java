/*
 * Handles the server reply to activating an account bound to a phone number. On an HTTP success
 * with ret 0 it toasts success, fills the LoginBean with the phone, phone type 1, the device model
 * as nickname and account type 3, reports it through onPhoneAccountActivated, and posts the bean
 * to the fragment's handler with what 1000. A non-zero ret is toasted and logged, and a call
 * failure is only logged.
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

final class ActivePhoneCallback implements Callback<ObjectBean<LoginBean>> {

    final ActiveFragment fragment;
    private final String phone;

    ActivePhoneCallback(ActiveFragment fragment, String phone) {
        this.fragment = fragment;
        this.phone = phone;
    }

    @Override
    public void onResponse(Call<ObjectBean<LoginBean>> call, Response<ObjectBean<LoginBean>> response) {
        fragment.logger.debug(response.toString());
        if (response.isSuccessful()) {
            ObjectBean bean = response.body();
            if (bean.getRet() == 0) {
                fragment.showSuccessToast("", fragment.getString(R.string.sdk7477_active_success));
                LoginBean data = (LoginBean) bean.data;
                data.setPhone(phone);
                data.setPhoneType(1);
                data.setNickname(fragment.deviceModel);
                // Type 3 differs from the 1 set by the device activation callbacks, so code
                // reading the bean can tell a phone-bound account apart.
                data.setAccountType(3);
                AccountManager.getInstance().onPhoneAccountActivated(data.getUid(), data.getUsername());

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
