/*
 * Shows a change-password form, checks the three inputs on the device, and posts a signed request
 * to the password-update URL. A confirm click goes through onClick, which validates the passwords
 * and URL-safe-encodes them. It then calls sendNetwork, which builds the parameter map, adds a
 * millisecond timestamp and a signature, and posts it with this fragment as the callback.
 * onRequestSuccess and onRequestFail both clear the loading view and act only when the reported
 * URL equals updatePwdUrl. A zero ret closes the screen, logs out and calls Util.updatePwd; any
 * other ret shows the server's message.
 */
package com.obsalio.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.bean.ObjectBean;
import com.obsalio.config.ApiConfig;
import com.obsalio.util.Logger;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码界面
 */
public final class ChangePasswordFragment extends BaseFragment {
    private final Logger logger = Logger.getInstance();

    /**
     * Bound once in initContentView and read by onClick, so the view must be inflated before any
     * click arrives.
     */
    private EditText etCurrentPwd;
    private EditText etNewPwd;
    private EditText etConfirmPwd;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void initVariables() {

    }

    @Override
    protected final View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and binding run only on the first call; later calls return the cached view, so
        // listeners and field bindings are not attached twice.
        if (null == mContentView) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_changepwd, container, false);
            mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
            mImgLogoL.setVisibility(View.VISIBLE);
            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);
            mImgClose.setVisibility(View.VISIBLE);
            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            mImgHelp.setVisibility(View.GONE);
            mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
            mTVTitle.setText(getString(R.string.sdk7477_title_change_pwd));

            findViewById(R.id.sdk7477_changepwd_btn_confirm).setOnClickListener(this);
            // The reset-password entry gets this fragment as its listener but is hidden next, and
            // its branch in onClick does nothing.
            findViewById(R.id.sdk7477_changepwd_resetpwd).setOnClickListener(this);
            findViewById(R.id.sdk7477_changepwd_resetpwd).setVisibility(View.GONE);

            etCurrentPwd = (EditText) findViewById(R.id.sdk7477_changepwd_curpwd);
            etNewPwd = (EditText) findViewById(R.id.sdk7477_changepwd_newpwd);
            etConfirmPwd = (EditText) findViewById(R.id.sdk7477_changepwd_confirm);
        }
        return mContentView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.sdk7477_changepwd_btn_confirm) {
            String curPassword = etCurrentPwd.getText().toString();
            String newPwd1 = etNewPwd.getText().toString();
            String newPwd2 = etConfirmPwd.getText().toString();
            // Emptiness is tested before trimming, so input made only of spaces passes these
            // checks and becomes an empty string after trim.
            if (TextUtils.isEmpty(curPassword)) {
                showTipToast(getString(R.string.sdk7477_no_now_pwd_warning));
                return;
            }
            if (TextUtils.isEmpty(newPwd1)) {
                showTipToast(this.getString(R.string.sdk7477_no_new_pwd_warning));
                return;
            }
            if (TextUtils.isEmpty(newPwd2)) {
                showTipToast(getString(R.string.sdk7477_no_again_pwd_warning));
                return;
            }
            // Trimming happens before the match test, so "abc " and "abc" count as equal, and the
            // trimmed forms are what get encoded and sent.
            curPassword = curPassword.trim();
            newPwd1 = newPwd1.trim();
            newPwd2 = newPwd2.trim();
            if (!newPwd1.equals(newPwd2)) {
                showTipToast(getString(R.string.sdk7477_pwd_inconsistent));
                return;
            }
            // Encoding happens only after every check has passed; the three results are passed in
            // the order current, new, confirm, which sendNetwork reads as params[0], params[1] and
            // params[2].
            curPassword = ApiConfig.getInstance().encodeUrlSafe(curPassword);
            newPwd1 = ApiConfig.getInstance().encodeUrlSafe(newPwd1);
            newPwd2 = ApiConfig.getInstance().encodeUrlSafe(newPwd2);
            // Passing a non-empty message string makes sendNetwork show a loading view while the
            // request runs.
            sendNetwork(ApiConfig.getInstance().updatePwdUrl, getString(R.string.sdk7477_update_pwd), curPassword, newPwd1, newPwd2);
        } else if (vId == R.id.sdk7477_changepwd_resetpwd) {
        }
    }

    @Override
    public final void sendNetwork(String url, String msg, String... params) {
        super.sendNetwork(url, msg, params);
        // A non-empty msg shows a loading view whose listener holds this fragment; a null or empty
        // msg skips the loading view.
        if (Util.notEmpty(msg))
            showLoading(msg, new ChangePasswordLoadingListener(this));

        Map<String, String> map = new HashMap<>();
        // Only the update-password URL builds and sends a request; any other URL leaves the map
        // unused and nothing is posted.
        if (ApiConfig.getInstance().updatePwdUrl.equals(url)) {

            map.put("appid", SDK7477.getInstance().getAppId(mContext));
            map.put("username", getUserInfo().getUsername());
            
            // Positions are fixed: params[0] is the current password, params[1] the new one and
            // params[2] the confirmation, exactly as onClick passes them.
            map.put("pr_info", params[0]);
            map.put("pr_info_y", params[1]);
            map.put("pr_info_qr", params[2]);
            // 请求毫秒时间戳
            map.put("ts", System.currentTimeMillis() + "");
            // 签名
            String sign = Util.getSign(map, SDK7477.getInstance().getAppKey(mContext));
            // The sign is computed before it is put in the map, so it covers appid, username, the
            // three password fields and ts; any key added after this line would not be signed.
            map.put("sign", sign);
            // The URL is passed again as the tag so that the success and failure callbacks can
            // tell which request answered.
            sendPost(ApiConfig.getInstance().updatePwdUrl, map, this, ApiConfig.getInstance().updatePwdUrl);
        }
    }

    @Override
    public final void onRequestSuccess(String url, Object response) {
        super.onRequestSuccess(url, response);
        // The loading view is removed before the URL check, so it closes even when the response
        // belongs to another request.
        removeLoading();

        if (ApiConfig.getInstance().updatePwdUrl.equals(url)) {
            // The response is cast to ObjectBean without a check; ret 0 is treated as success and
            // any other value shows the message from the server.
            ObjectBean bean = (ObjectBean) response;
            if (bean.getRet() == 0) {
                showSuccessToast("", getString(R.string.sdk7477_resetpwd_success));
                // The screen is closed first, then the session is ended with logout, and
                // Util.updatePwd runs last.
                finishActivity();

                // 修改密码成功后登出
                SDK7477.getInstance().logout(mContext);
                Util.updatePwd(mContext);
            } else {
                ToastUtil.show(mContext, bean.getMsg());
            }
        }
    }

    @Override
    public final void onRequestFail(String url, Throwable error) {
        super.onRequestFail(url, error);
        removeLoading();

        if (ApiConfig.getInstance().updatePwdUrl.equals(url)) {
        	// A failure is only logged; the user sees no toast here.
        	logger.error(error.getMessage());
        }
    }
}
