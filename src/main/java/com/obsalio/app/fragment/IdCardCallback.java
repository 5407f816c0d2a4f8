/*
 * Handles the reply to IdCardFragment's bind request. On an HTTP success with ret 0, it stores
 * idNumber on the fragment's user, saves that user through UserStore, swaps the form for the
 * fulfilled view and shows the close button; any other ret is shown as a toast and logged.
 * Unsuccessful HTTP responses do nothing, and transport failures are only logged.
 */
package com.obsalio.app.fragment;

import android.view.View;

import com.obsalio.bean.IDCardBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.userdb.UserStore;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class IdCardCallback implements Callback<ObjectBean<IDCardBean>> {
    final IdCardFragment fragment;
    /**
     * This is the number that was sent, so the stored user gets the value the server accepted.
     */
    private final String idNumber;
    /*
     * Constructor of the <tt>IdCardCallback</tt>.
     */
    IdCardCallback(final IdCardFragment fragment, final String idNumber) {
        this.fragment = fragment;
        this.idNumber = idNumber;
    }

    @Override
    public void onResponse(Call<ObjectBean<IDCardBean>> call, Response<ObjectBean<IDCardBean>> response) {
        if (response.isSuccessful()) {
            ObjectBean<IDCardBean> objectBean = response.body();
            if (objectBean.getRet() == 0) {
                fragment.getUserInfo().setIdCard(idNumber);
                UserStore.getInstance().updateUser(fragment.getUserInfo());
                fragment.fulfilledLayout.setVisibility(View.VISIBLE);
                fragment.idCardEditLayout.setVisibility(View.GONE);
                // Show the close button once binding has succeeded
                fragment.mImgClose.setVisibility(View.VISIBLE);
            } else {
                ToastUtil.show(fragment.mContext, objectBean.getMsg());
                fragment.logger.warn(objectBean.getMsg());
            }
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<IDCardBean>> call, Throwable t) {
        fragment.logger.error(t.getMessage());
    }
}
