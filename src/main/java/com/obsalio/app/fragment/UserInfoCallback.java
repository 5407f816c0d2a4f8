/*
 * Handles the reply to UserCenterFragment's user-info query and removes the loading view first. On
 * ret 0 it copies the phone, phone status and ID card into the cached user info, saves that to
 * UserStore, and shows the returned account in the remarks. Ret 6 clears the remarks without a
 * toast, and other codes are toasted and logged. A failed HTTP status or call leaves the cached
 * data unchanged.
 */
package com.obsalio.app.fragment;

import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.UserInfoBean;
import com.obsalio.userdb.UserStore;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class UserInfoCallback implements Callback<ObjectBean<UserInfoBean>> {

    final UserCenterFragment controller;

    UserInfoCallback(UserCenterFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onResponse(Call<ObjectBean<UserInfoBean>> call, Response<ObjectBean<UserInfoBean>> response) {
        controller.logger.debug(response.toString());
        controller.removeLoading();
        if (response.isSuccessful()) {
            ObjectBean bean = response.body();
            if (bean.getRet() == 0) {
                UserInfoBean data = (UserInfoBean) bean.data;
                controller.getUserInfo().setPhone(data.getPhone());
                // The server's phone status is stored as the local phone type.
                controller.getUserInfo().setPhoneType(data.getPhoneStatus());
                controller.getUserInfo().setIdCard(data.getIdCard());
                // The record is saved only after all three fields are set, so the stored record
                // matches the cached one.
                UserStore.getInstance().updateUser(controller.getUserInfo());
                UserCenterFragment.updateRemarks(controller, data.getShowAccount());

            } else if (bean.getRet() == 6) {
                UserCenterFragment.updateRemarks(controller, "");
                controller.logger.info(bean.getMsg());

            } else {
                ToastUtil.show(controller.mContext, bean.getMsg());
                controller.logger.warn(bean.getMsg());
            }
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<UserInfoBean>> call, Throwable throwable) {
        controller.logger.error(throwable.getMessage());
    }
}
