/*
 * Handles the server reply to a device-account activation that also carries an ID card number. On
 * an HTTP success with ret 0 it shows a success toast, completes the returned LoginBean with
 * prinfo, the device model as nickname, account type 1 and the ID card, reports the activation to
 * AccountManager, and posts the bean to the fragment's handler. A non-zero ret is toasted and
 * logged, and a transport failure is only logged.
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

final class ActiveIdCardCallback implements Callback<ObjectBean<LoginBean>> {

    final ActiveFragment fragment;
    private final String prinfo;
    private final String idCard;

    ActiveIdCardCallback(ActiveFragment fragment, String prinfo, String idCard) {
        this.fragment = fragment;
        this.prinfo = prinfo;
        this.idCard = idCard;
    }

    @Override
    public void onResponse(Call<ObjectBean<LoginBean>> call, Response<ObjectBean<LoginBean>> response) {
        fragment.logger.debug(response.toString());
        if (response.isSuccessful()) {
            ObjectBean bean = response.body();
            if (bean.getRet() == 0) {
                fragment.showSuccessToast("", fragment.getString(R.string.sdk7477_active_success));
                LoginBean data = (LoginBean) bean.data;
                data.setPrinfo(prinfo);
                // The bean is filled in before it is posted, so whatever reads message.obj on the
                // handler side sees prinfo, nickname, type and ID card already set.
                data.setNickname(fragment.deviceModel);
                data.setAccountType(1);
                data.setIdCard(idCard);
                AccountManager.getInstance().onDeviceAccountActivated(data.getUid(), data.getUsername());

                Message message = fragment.handler.obtainMessage();
                message.obj = data;
                message.what = 1000;
                // Posting hands the account to the fragment's handler, which processes it on its
                // own looper after this callback returns; what 1000 is the code all three
                // activation callbacks use.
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
