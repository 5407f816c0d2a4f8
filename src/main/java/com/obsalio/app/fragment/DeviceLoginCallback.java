/*
 * Handles the device-identifier login sent by AutoLoginFragment.loginWithDeviceId. On ret 0 the
 * returned LoginBean gets the captured prInfo, the owner's deviceModel as nickname and account
 * type 2. It is then posted to loginHandler as MSG_LOGIN_RESULT with arg1 set to
 * ACTION_DEVICE_LOGIN, the only callback here that sets arg1. A nonzero ret, an HTTP error or a
 * network failure each replace the owner with LoginSetFragment, passing "KEY_FMT_EXTRAS" as false.
 */
package com.obsalio.app.fragment;

import android.os.Bundle;
import android.os.Message;

import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class DeviceLoginCallback implements Callback<ObjectBean<LoginBean>> {
    final AutoLoginFragment owner;
    /**
     * Captured when the request is made, so a later change to the owner's prInfo field does not
     * reach this response.
     */
    private final String prInfo;

    DeviceLoginCallback(AutoLoginFragment owner, String prInfo) {
        this.owner = owner;
        this.prInfo = prInfo;
    }

    @Override
    public void onResponse(Call<ObjectBean<LoginBean>> call,
                           Response<ObjectBean<LoginBean>> response) {
        if (response.isSuccessful()) {
            ObjectBean<LoginBean> ob = response.body();
            if (ob.getRet() == 0) {
                ob.data.setPrinfo(prInfo);
                ob.data.setNickname(owner.deviceModel);
                ob.data.setAccountType(2);
                Message msg = owner.loginHandler.obtainMessage();
                msg.obj = ob.data;
                msg.arg1 = owner.loginHandler.ACTION_DEVICE_LOGIN;
                msg.what = owner.loginHandler.MSG_LOGIN_RESULT;
                owner.loginHandler.sendMessage(msg);
                return;
            }
            // A rejected login shows the server message as a toast before falling back.
            ToastUtil.show(owner.mContext, ob.getMsg());
            Bundle arg = new Bundle();
            arg.putBoolean("KEY_FMT_EXTRAS", false);
            LoginSetFragment fragment = new LoginSetFragment();
            fragment.setArguments(arg);
            owner.replaceFragment(fragment, "LoginSetFragment");
            owner.logger.warn(ob.getMsg());
        } else {
            // HTTP errors go through onFailure with the status message, so both cases share one
            // fallback.
            onFailure(call, new Exception(response.message()));
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<LoginBean>> call, Throwable t) {
        Bundle arg = new Bundle();
        arg.putBoolean("KEY_FMT_EXTRAS", false);
        LoginSetFragment fragment = new LoginSetFragment();
        fragment.setArguments(arg);
        owner.replaceFragment(fragment, "LoginSetFragment");
        owner.logger.error(t.getMessage());
    }
}
