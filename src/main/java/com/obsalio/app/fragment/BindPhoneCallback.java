/*
 * Last step of phone binding: handles the reply to the bind request for BindPhoneFragment. On HTTP
 * success with ret 0, it records the phone on the current user with phone type 1, saves the user
 * through UserStore, and switches the fragment from the edit form to the finished view showing the
 * number. A non-zero ret shows and logs the server message. An HTTP error is routed into
 * onFailure, which logs it and shows the generic network message.
 */
package com.obsalio.app.fragment;

import android.view.View;

import com.obsalio.api.R;
import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.userdb.UserStore;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class BindPhoneCallback implements Callback<ObjectBean<DefaultBean>> {
    /**
     * The unmasked number that was verified, shown in full on success.
     */
    private final String phone;
    final BindPhoneFragment owner;

    BindPhoneCallback(BindPhoneFragment owner, String phone) {
        this.owner = owner;
        this.phone = phone;
    }

    @Override
    public void onResponse(Call<ObjectBean<DefaultBean>> call, Response<ObjectBean<DefaultBean>> response) {
        if (response.isSuccessful()) {
            ObjectBean<DefaultBean> baseBean = response.body();
            int code = baseBean.getRet();
            if (code == 0) {
                owner.getUserInfo().setPhone(phone);
                owner.getUserInfo().setPhoneType(1);
                UserStore.getInstance().updateUser(owner.getUserInfo());
                owner.fulfillLayout.setVisibility(View.VISIBLE);
                owner.editLayout.setVisibility(View.GONE);
                owner.phoneText.setText(phone);
            } else {
                ToastUtil.show(owner.mContext, baseBean.getMsg());
                owner.logHelper.warn(baseBean.getMsg());
            }
        } else {
            onFailure(call, new Exception(response.message()));
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<DefaultBean>> call, Throwable t) {
        owner.logHelper.error(t.getMessage());
        ToastUtil.show(owner.mContext, owner.mContext.getString(R.string.sdk7477_network_exception));

    }
}
