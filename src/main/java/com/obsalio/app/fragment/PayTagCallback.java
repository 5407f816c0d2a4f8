/*
 * Retrofit callback for the pay-tag request that PaymentFragment sends in initVariables. It stores
 * the server's WeChat, Alipay and bank-card channel tags in preferences for the payment rows to
 * read.
 */
package com.obsalio.app.fragment;

import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.PayTagBean;
import com.obsalio.util.PrefsUtil;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class PayTagCallback implements Callback<ObjectBean<PayTagBean>> {

    private final PaymentFragment owner;

    PayTagCallback(PaymentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Call<ObjectBean<PayTagBean>> call, Response<ObjectBean<PayTagBean>> response) {
        ObjectBean<PayTagBean> obj = response.body();
        // A null body is treated like a failed response and ignored.
        if (response.isSuccessful() && obj != null) {
            if (obj.getRet() == 0) {
                // Stored under the keys PaymentFragment.onClick reads; until values are stored
                // there, those reads fall back to cftwxpay, alipay and ecopay.
                PrefsUtil.putString(owner.mContext, "7477_payWechat", obj.data.getWeChat());
                PrefsUtil.putString(owner.mContext, "7477_payAlipay", obj.data.getAlipay());
                PrefsUtil.putString(owner.mContext, "7477_payBankCard", obj.data.getBankCard());
            } else {
                ToastUtil.show(owner.mContext, obj.getMsg());
                owner.logger.warn(obj.getMsg());
            }
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<PayTagBean>> call, Throwable t) {
        owner.logger.error(t.getMessage());
    }
}
