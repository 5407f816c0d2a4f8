/*
 * Handles the token check for a cached account, sent from AutoLoginFragment's default mode. When
 * ret is 0, the owner's cached account itself is posted as MSG_CACHED_LOGIN and no new login takes
 * place. When the token is rejected, the account type picks the recovery. Type 2 re-enters as a
 * tourist through enterAsTourist. Type 1 sends a signed login with no_reg set to "1", answered by
 * NoRegLoginCallback. Any other type shows LoginFragment with "KEY_FMT_EXTRAS" false, as a
 * transport or HTTP failure also does.
 */
package com.obsalio.app.fragment;

import android.os.Bundle;
import android.os.Message;

import com.obsalio.api.SDK7477;
import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

final class TokenCheckCallback implements Callback<ObjectBean<DefaultBean>> {
    final AutoLoginFragment owner;

    TokenCheckCallback(AutoLoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Call<ObjectBean<DefaultBean>> call,
                           Response<ObjectBean<DefaultBean>> response) {
        if (response.isSuccessful()) {
            ObjectBean<DefaultBean> ob = response.body();
            if (ob.getRet() == 0) {
                Message msg = owner.loginHandler.obtainMessage();
                // account is non-null here, because the check is sent only when the default branch
                // found an account.
                msg.obj = owner.account;
                msg.what = owner.loginHandler.MSG_CACHED_LOGIN;
                owner.loginHandler.sendMessage(msg);
                return;
            }
            if (owner.account.getAccountType() == 2) {//token过期游客自动重新登录
                owner.enterAsTourist(owner.uid);//执行登入游客登入动作
            } else if (owner.account.getAccountType() == 1) {
                // Signed over appid, username, pr_info, a timestamp and no_reg. All of them come
                // from fields the owner filled in its default branch.
                Map<String, String> params = new HashMap<>();
                params.put("appid", SDK7477.getInstance().getAppId(owner.mContext));
                params.put("username", owner.username);
                params.put("pr_info", owner.prInfo);
                params.put("", String.valueOf(System.currentTimeMillis()));
                params.put("no_reg", "1");
                String mSign = Util.getSign(params, SDK7477.getInstance().getAppKey(owner.mContext));
                params.put("sign", mSign);
                owner.mHttpService.login(params).enqueue(new NoRegLoginCallback(owner, owner.prInfo));//免注册登入
            } else {
                Bundle arg = new Bundle();
                arg.putBoolean("KEY_FMT_EXTRAS", false);
                LoginFragment fragment = new LoginFragment();
                fragment.setArguments(arg);
                owner.replaceFragment(fragment, "LoginFragment");
            }
            // Logged after each rejected-token branch, so the logged type matches the branch that
            // was taken.
            owner.logger.warn("token过期,账号类型" + owner.account.getAccountType());
            owner.logger.warn(ob.getMsg());
        } else {
            // HTTP errors reuse onFailure, so the user lands on LoginFragment either way.
            onFailure(call, new Exception(response.message()));
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<DefaultBean>> call, Throwable t) {
        Bundle arg = new Bundle();
        arg.putBoolean("KEY_FMT_EXTRAS", false);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(arg);
        owner.replaceFragment(fragment, "LoginFragment");
        owner.logger.error(t.getMessage());
    }
}
