/*
 * Handles the server's answer to the SMS code check for BindPhoneFragment and, if the code is
 * accepted (HTTP success and ret 0), starts the bind request. It builds a parameter map with app
 * id, username, phone and timestamp, signs it with the app key, and enqueues bindPhone with a
 * BindPhoneCallback, which completes the flow. A rejected code shows and logs the server message,
 * and HTTP errors go through onFailure.
 */
package com.obsalio.app.fragment;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.config.ApiConfig;
import com.obsalio.net.QueryBuilder;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class CheckSmsCallback implements Callback<ObjectBean<DefaultBean>> {
    private final String phone;
    final BindPhoneFragment owner;

    CheckSmsCallback(BindPhoneFragment owner, String phone) {
        this.owner = owner;
        this.phone = phone;
    }

    @Override
    public void onResponse(Call<ObjectBean<DefaultBean>> call, Response<ObjectBean<DefaultBean>> response) {
        if (response.isSuccessful()) {
            ObjectBean<DefaultBean> baseBean = response.body();
            int code = baseBean.getRet();
            if (code == 0) {
                // The sign is computed before it is put into the map, so the signature covers only
                // appid, username, phone and ts.
                Map<String, String> stringMap = new HashMap<>();
                long timestamp = System.currentTimeMillis();
                stringMap.put("appid", SDK7477.getInstance().getAppId(owner.mContext));
                stringMap.put("username", owner.getUserInfo().getUsername());
                stringMap.put("phone", phone);
                // Current time in milliseconds, as a decimal string.
                stringMap.put("ts", timestamp +"");
                stringMap.put("sign", Util.getSign(stringMap, SDK7477.getInstance().getAppKey(owner.mContext)));
                // Logs the full bind URL with every parameter, including the signature.
                owner.logHelper.info(ApiConfig.getInstance().bindPhoneUrl + QueryBuilder.buildQuery(stringMap));
                Call<ObjectBean<DefaultBean>> objectBeanCall = owner.mHttpService.bindPhone(stringMap);
                objectBeanCall.enqueue(new BindPhoneCallback(owner, phone));
            } else {
                ToastUtil.show(owner.mContext, baseBean.getMsg());
                owner.logHelper.warn(baseBean.getMsg());
            }
        } else {
            // HTTP-level errors take the same path as network failures.
            onFailure(call, new Exception(response.message()));
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<DefaultBean>> call, Throwable t) {
        owner.logHelper.error(t.getMessage());
        ToastUtil.show(owner.mContext, owner.mContext.getString(R.string.sdk7477_network_exception));
    }
}
