/*
 * Retrofit callback for both login requests: a successful reply with ret 0 is tagged by login type
 * and posted to the fragment's loginHandler as MSG_LOGIN_RESULT, while a non-zero ret or any
 * failure only shows a toast and logs.
 */
package com.obsalio.app.fragment;

import android.os.Message;

import com.obsalio.api.R;
import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class LoginResultCallback implements Callback<ObjectBean<LoginBean>> {
    final LoginFragment owner;
    private final String prInfo;
    private final String phone;

    /** phone为null时为账号登录 */
    LoginResultCallback(LoginFragment owner, String prInfo, String phone) {
        this.owner = owner;
        this.prInfo = prInfo;
        this.phone = phone;
    }

    @Override
    public void onResponse(Call<ObjectBean<LoginBean>> call,
                           Response<ObjectBean<LoginBean>> response) {
        if (response.isSuccessful()) {
            ObjectBean<LoginBean> ob = response.body();
            if (ob.getRet() == 0) {
                // Account login stores the encoded password, the device model as nickname and
                // account type 1; phone login stores the number, phone type 1 and account type 3.
                if (phone == null) {
                    ob.data.setPrinfo(prInfo);
                    ob.data.setNickname(owner.deviceModel);
                    ob.data.setAccountType(1);
                } else {
                    ob.data.setPhone(phone);
                    ob.data.setPhoneType(1);
                    ob.data.setAccountType(3);
                }
                Message msg = owner.loginHandler.obtainMessage();
                msg.obj = ob.data;
                msg.what = owner.loginHandler.MSG_LOGIN_RESULT;
                owner.loginHandler.sendMessage(msg);
                return;
            }
            ToastUtil.show(owner.mContext, ob.getMsg());
            owner.logger.warn(ob.getMsg());
        } else {
            // A non-2xx HTTP reply is routed to onFailure with the response message, so it shows
            // the same network-error toast.
            onFailure(call, new Exception(response.message()));
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<LoginBean>> call, Throwable t) {
        //留在登录界面可重试
        ToastUtil.show(owner.mContext, owner.mContext.getString(R.string.sdk7477_network_exception));
        owner.logger.error(t.getMessage());
    }
}
