/*
 * Login screen with two modes chosen by the KEY_FMT_EXTRAS argument: account name plus password,
 * or phone number plus SMS code. initVariables reads the arguments and creates the LoginHandler
 * and SmsTimer, initContentView shows the matching layout and wires only that mode's views, and
 * onClick validates input, signs the request and hands the server reply to LoginResultCallback,
 * which posts successful results to loginHandler. The SMS code request reports back through
 * onRequestSuccess and onRequestFail, which stop the countdown on failure. The agreement checkbox
 * gates the enter button of the active mode.
 */
package com.obsalio.app.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.SDKActivity;
import com.obsalio.app.adapter.AccountPopupAdapter;
import com.obsalio.bean.ObjectBean;
import com.obsalio.config.ApiConfig;
import com.obsalio.data.UserInfo;
import com.obsalio.login.LoginHandler;
import com.obsalio.login.SmsTimer;
import com.obsalio.userdb.UserStore;
import com.obsalio.util.Logger;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号登录 / 手机快速登录
 */
public final class LoginFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener,
        View.OnFocusChangeListener, AdapterView.OnItemClickListener {
    final Logger logger = Logger.getInstance();
    /**
     * Read by LoginResultCallback, which posts successful login data to it; released in onDetach.
     */
    LoginHandler loginHandler;
    /**
     * Device model, used by LoginResultCallback as the nickname of an account-name login.
     */
    String deviceModel;
    SmsTimer smsTimer;

    /**
     * true selects account-name mode; false, including when no arguments are given, selects phone
     * mode, and the other mode's view fields stay null.
     */
    private boolean isLoginByName;
    private UserInfo account; //切换账号时选中的账号

    private EditText unameEdit;
    private EditText pwdEdit;
    private CheckBox eyeCheckBox;
    private Button unameEnterButton;
    /**
     * Created on the first click of the saved-accounts row and reused afterwards.
     */
    private PopupWindow accountsPopup;

    private Button smsButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private LinearLayout deletePhoneLayout; //删除号码
    private LinearLayout deleteCodeLayout; //删除验证码
    private Button phoneEnterButton;

    private CheckBox pactCheckBox;

    @Override
    protected void initVariables() {
        Bundle bundle = getArguments();
        // Without arguments the defaults stay: phone mode and no preselected account.
        if (bundle == null) {
            logger.info("getArguments() is null");
        } else {
            isLoginByName = bundle.getBoolean("KEY_FMT_EXTRAS");
            // Either a UserInfo or absent; its username prefills the name field.
            account = (UserInfo) bundle.getSerializable("param1");
        }
        loginHandler = new LoginHandler(mActivity, this);
        deviceModel = Build.MODEL;
        smsTimer = new SmsTimer();
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated and wired only once; a later call reuses them and only re-checks the
        // close button below.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_login, container, false);
            //全局title
            mImgLogoC = (ImageView) findViewById(R.id.sdk7477_header_logo_c);
            mImgLogoC.setVisibility(View.VISIBLE);

            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);
            // Close starts hidden and is shown further down only when a user is already logged in.
            mImgClose.setVisibility(View.GONE);

            mImgBack = (ImageView) findViewById(R.id.sdk7477_header_back);
            mImgBack.setOnClickListener(this);
            mImgBack.setVisibility(View.VISIBLE);

            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            mImgHelp.setVisibility(View.GONE);

            mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);

            //用户名与手机号两种布局
            View unameView = findViewById(R.id.sdk7477_login_uname);
            View phoneView = findViewById(R.id.sdk7477_login_phone);

            // Only the chosen mode's views are looked up, so the other mode's fields stay null and
            // its onClick branches are never reached, because their views get no listener.
            if (isLoginByName) {
                //账号登录
                phoneView.setVisibility(View.GONE);
                unameView.setVisibility(View.VISIBLE);

                unameEdit = (EditText) findViewById(R.id.sdk7477_rgtname_acn);
                pwdEdit = (EditText) findViewById(R.id.sdk7477_rgtname_pwd);
                eyeCheckBox = (CheckBox) findViewById(R.id.sdk7477_rgtname_eye);
                eyeCheckBox.setOnCheckedChangeListener(this);
                unameEnterButton = (Button) findViewById(R.id.sdk7477_rgtname_btn_enter);
                unameEnterButton.setOnClickListener(this);

                // These three rows are clickable only in account mode, which keeps the
                // forgot-password branch from reading a null unameEdit.
                findViewById(R.id.sdk7477_login_acns).setOnClickListener(this);
                findViewById(R.id.sdk7477_login_register).setOnClickListener(this);
                findViewById(R.id.sdk7477_login_forgetpwd).setOnClickListener(this);

                if (account != null) {
                    unameEdit.setText(account.getUsername());
                }
                mTVTitle.setText(R.string.sdk7477_title_login_uname);
            } else {
                //手机号登录
                unameView.setVisibility(View.GONE);
                phoneView.setVisibility(View.VISIBLE);

                smsButton = (Button) findViewById(R.id.sdk7477_loginbyphone_sms);
                smsButton.setOnClickListener(this);

                phoneEdit = (EditText) findViewById(R.id.sdk7477_loginbyphone_acn);
                phoneEdit.setOnFocusChangeListener(this);
                codeEdit = (EditText) findViewById(R.id.sdk7477_loginbyphone_pwd);
                codeEdit.setOnFocusChangeListener(this);

                deletePhoneLayout = (LinearLayout) findViewById(R.id.sdk7477_loginbyphone_deleteacn);
                deletePhoneLayout.setOnClickListener(this);
                deleteCodeLayout = (LinearLayout) findViewById(R.id.sdk7477_loginbyphone_deletepwd);
                deleteCodeLayout.setOnClickListener(this);

                phoneEnterButton = (Button) findViewById(R.id.sdk7477_loginbyphone_btn_enter);
                phoneEnterButton.setOnClickListener(this);

                mTVTitle.setText(R.string.sdk7477_title_login_phone);
                //验证获取验证码
                smsTimer.bindViews(mContext, phoneEdit, codeEdit, smsButton);
            }

            // The agreement row and checkbox are wired in both modes.
            findViewById(R.id.sdk7477_pact_ll).setOnClickListener(this);

            pactCheckBox = (CheckBox) findViewById(R.id.sdk7477_pact_cbox);
            pactCheckBox.setOnCheckedChangeListener(this);
        }

        //已登录(切换账号)时可关闭
        if (Util.isLogined(mContext)) {
            // Checked on every call, but nothing here hides the button again once shown.
            mImgClose.setVisibility(View.VISIBLE);
        }
        return mContentView;
    }

    @Override
    public void onDestroy() {
        smsTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        loginHandler.release();
    }

    @Override
    public boolean getBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back is handled first and returns early, so it never reaches super.onClick; it swaps in
        // LoginSetFragment with KEY_FMT_EXTRAS set to false.
        if (v == mImgBack) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_FMT_EXTRAS", false);
            LoginSetFragment fragment = new LoginSetFragment();
            fragment.setArguments(bundle);
            replaceFragment(fragment, "LoginSetFragment");
            return;
        }
        // Close only posts MSG_LOGIN_CANCEL to loginHandler and then falls through to
        // super.onClick like the other branches.
        if (v == mImgClose) {
            //取消登录
            loginHandler.sendEmptyMessage(loginHandler.MSG_LOGIN_CANCEL);
        } else if (id == R.id.sdk7477_pact_ll) {
            // A rapid second tap returns without opening another page.
            if (Util.isFastDoubleClick()) {
                return;
            }
            Bundle bundle = new Bundle();
            // Opens SDKActivity at its HTMLWEB position in full screen, passing ApiConfig's
            // extraPath as KEY_FMT_EXTRAS.
            bundle.putString("KEY_FMT_EXTRAS", ApiConfig.getInstance().extraPath);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_THEME", R.style.sdk7477_activity_full_screen);
            intent.putExtra("KEY_POSITION", SDKActivity.HTMLWEB);
            intent.setClass(mContext, SDKActivity.class);
            mContext.startActivity(intent);
        } else if (id == R.id.sdk7477_login_register) {
            replaceFragment(new RegisterFragment(), "RegisterFragment");
        } else if (id == R.id.sdk7477_login_forgetpwd) {
            //忘记密码，带上已填账号
            Intent intent = new Intent(mContext, SDKActivity.class);
            // unameEdit is set here because this row only has a listener in account mode; an empty
            // name is simply not passed on.
            String username = unameEdit.getText().toString();
            if (!TextUtils.isEmpty(username)) {
                intent.putExtra("KEY_FMT_EXTRAS", username);
            }
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_POSITION", SDKActivity.FORGETPWD);
            mContext.startActivity(intent);
        } else if (id == R.id.sdk7477_login_acns) {
            //已保存账号下拉列表
            if (accountsPopup == null) {
                // List and width are fixed at first creation: the popup is as wide as unameEdit at
                // that moment and shows the users stored at that time.
                ListView listView = new ListView(mContext);
                listView.setAdapter(new AccountPopupAdapter(mContext, UserStore.getInstance().getAllUsers()));
                listView.setOnItemClickListener(this);
                accountsPopup = new PopupWindow(listView, unameEdit.getWidth(),
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                accountsPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
            accountsPopup.showAsDropDown(unameEdit);
        } else if (v == unameEnterButton) {
            String username = unameEdit.getText().toString();
            String password = pwdEdit.getText().toString();
            // Checks run in order: empty name, empty password, illegal characters in the name,
            // then in the password; the first failure shows its toast and returns before any
            // request.
            if (TextUtils.isEmpty(username)) {
                showTipToast(getString(R.string.sdk7477_no_username_warning));
                return;
            }
            if (TextUtils.isEmpty(password)) {
                showTipToast(getString(R.string.sdk7477_no_password_warning));
                return;
            }
            if (Util.isTextIllegal(username)) {
                showTipToast(getString(R.string.sdk7477_username_wrong_char_warning));
                return;
            }
            if (Util.isTextIllegal(password)) {
                showTipToast(getString(R.string.sdk7477_password_wrong_char_warning));
                return;
            }
            //加密密码
            String encryptedPwd = ApiConfig.encodeUrlSafe(password);

            // The encoded password is both sent as pr_info and handed to LoginResultCallback,
            // which stores it on the login data; the raw password never enters params.
            Map<String, String> params = new HashMap<String, String>();
            params.put("appid", SDK7477.getInstance().getAppId(mContext));
            params.put("username", username);
            params.put("pr_info", encryptedPwd);
            // ts is the current time in milliseconds as a decimal string.
            params.put("ts", System.currentTimeMillis() + "");
            // sign is added last, so it is computed over appid, username, pr_info and ts only;
            // putting it earlier would make the signed map contain the sign entry itself.
            params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(mContext)));
            // A null phone tells LoginResultCallback this is an account-name login.
            mHttpService.login(params).enqueue(new LoginResultCallback(this, encryptedPwd, null));
        } else if (v == deletePhoneLayout) {
            // Deleting the phone clears both fields, while the code's delete button below clears
            // only the code.
            phoneEdit.setText("");
            codeEdit.setText("");
        } else if (v == deleteCodeLayout) {
            codeEdit.setText("");
        } else if (v == smsButton) {
            //发送验证码
            String phone = phoneEdit.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                showTipToast(getString(R.string.sdk7477_no_phone_num_warning));
                return;
            }
            // Only the length is checked: a 10-character entry is rejected, while any 11
            // characters pass here.
            if (phone.length() != 11) {
                showTipToast(getString(R.string.sdk7477_phone_error));
                return;
            }
            // The countdown starts before the request is sent; a non-zero ret in onRequestSuccess
            // or a call to onRequestFail stops it again.
            deletePhoneLayout.setVisibility(View.GONE);
            //开始倒计时
            smsTimer.startCountDown();
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", phone);
            // This fragment is the callback and the URL doubles as the method tag; the result
            // handlers below do not check that tag and treat every result as the SMS reply.
            sendGET(ApiConfig.getInstance().sendMsmCodeUrl, params, this, ApiConfig.getInstance().sendMsmCodeUrl);
        } else if (v == phoneEnterButton) {
            String phone = phoneEdit.getText().toString();
            String code = codeEdit.getText().toString();
            // Validated in order: empty phone, empty code, then length 11; each failure toasts and
            // returns without a request.
            if (TextUtils.isEmpty(phone)) {
                showTipToast(getString(R.string.sdk7477_no_phone_num_warning));
                return;
            }
            if (TextUtils.isEmpty(code)) {
                showTipToast(getString(R.string.sdk7477_no_ver_code_warning));
                return;
            }
            if (phone.length() != 11) {
                showTipToast(getString(R.string.sdk7477_phone_error));
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("appid", SDK7477.getInstance().getAppId(mContext));
            params.put("phone", phone);
            params.put("code", code);
            params.put("ts", System.currentTimeMillis() + "");
            // Same signing order as the account login: sign covers appid, phone, code and ts.
            params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(mContext)));
            // Passing the phone and a null password lets LoginResultCallback mark the result as a
            // phone login.
            mHttpService.loginByPhone(params).enqueue(new LoginResultCallback(this, null, phone));
        }
        // Reached by every branch that does not return early, including close and the enter
        // buttons after sending.
        super.onClick(v);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The eye toggle shows the password as plain text when checked and masks it otherwise,
        // then puts the cursor back at the end of the text after the swap.
        if (buttonView == eyeCheckBox) {
            if (isChecked) {
                pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            pwdEdit.setSelection(pwdEdit.length());
        } else if (buttonView == pactCheckBox) {
            //同意协议才可登录
            if (isLoginByName) {
                // Only the current mode's enter button is touched, since the other mode's button
                // is null.
                unameEnterButton.setEnabled(isChecked);
            } else {
                phoneEnterButton.setEnabled(isChecked);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        //输入框有焦点且非空时显示删除按钮
        View deleteLayout = v == phoneEdit ? deletePhoneLayout : deleteCodeLayout;
        // Only phoneEdit and codeEdit register this listener, so any view other than phoneEdit
        // maps to the code's delete button; visibility is updated only when focus changes, not
        // while typing.
        if (hasFocus && ((EditText) v).length() > 0) {
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items come from AccountPopupAdapter, so each is a UserInfo; the password field is
        // emptied so a password typed for another name is not sent with this one.
        UserInfo user = (UserInfo) parent.getItemAtPosition(position);
        unameEdit.setText(user.getUsername());
        pwdEdit.setText("");
        accountsPopup.dismiss();
    }

    @Override
    public void onRequestSuccess(String method, Object result) {
        //验证码发送结果
        ObjectBean<?> bean = (ObjectBean<?>) result;
        // Only the SMS code request reports here: ret 0 leaves the countdown running, and any
        // other value shows the server message and stops it.
        if (bean.getRet() != 0) {
            logger.warn(bean.getMsg());
            ToastUtil.show(mContext, bean.getMsg());
            smsTimer.stopCountDown();
        }
    }

    @Override
    public void onRequestFail(String method, Throwable t) {
        // Network failures stop the countdown just like a non-zero ret does.
        logger.error(t.getMessage());
        smsTimer.stopCountDown();
    }
}
