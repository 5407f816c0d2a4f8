/*
 * Activates a trial account either by username and password or by phone number and SMS code. The
 * boolean "KEY_FMT_EXTRAS" argument, read in initVariables before the view is built, chooses the
 * mode. initContentView inflates one layout and removes the branch not in use, so only that
 * branch's fields are assigned, and onClick null-checks each view before comparing. In username
 * mode with the FCM-activation flag on, the enter button only validates and encodes the password,
 * then shows an ID-card panel whose button sends the request through activeByIdCard. Activation
 * requests are signed with the app key over a map holding the trial uid and a millisecond
 * timestamp, and their replies go to callback objects that receive this fragment.
 */
package com.obsalio.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.SDKActivity;
import com.obsalio.config.ApiConfig;
import com.obsalio.login.SmsTimer;
import com.obsalio.util.Logger;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册激活
 */
public final class ActiveFragment extends BaseFragment {
    final Logger logger = Logger.getInstance();

    /**
     * True selects username activation and false selects phone activation; it stays false when
     * arguments are missing, because initVariables only logs that case.
     */
    boolean isRegister;
    /**
     * Username or phone number from the last submit; kept in a field so the later ID-card step can
     * send the username entered on the previous panel.
     */
    private String account;
    /**
     * Url-safe encoded password set by the username enter button and reused by activeByIdCard; the
     * phone-branch delete controls reset it to an empty string.
     */
    String encryptedPwd;

    private TextView accountText;
    private ViewGroup bodyContainer;

    private View unameView;
    private EditText unameEdit;
    EditText unamePwdEdit;
    CheckBox eyeCheckBox;
    CheckBox pactCheckBox;
    Button unameEnterButton;

    private View idcardView;
    private Button idcardButton;
    private EditText realNameEdit;
    private EditText idcardEdit;

    private View phoneView;
    private Button smsButton;
    EditText phoneEdit;
    EditText phonePwdEdit;
    LinearLayout deletePhoneLayout; //删除号码
    LinearLayout deletePwdLayout; //删除密码框
    Button phoneEnterButton;
    String deviceModel;

    SmsTimer smsTimer;

    private final int msgSendCode = 1000;
    private final int msgCodeResult = 1001;

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the fragment, and its
     * callback object keeps a reference to this fragment.
     */
    Handler handler = new Handler(new ActiveHandlerCallback(this));

    /**
     * A single listener instance serves both the phone and code fields, so it has to tell them
     * apart by the view it receives.
     */
    private View.OnFocusChangeListener focusListener = new PhoneFocusListener(this);

    /**
     * Shared by the password-eye checkbox and the agreement checkbox; the listener distinguishes
     * them itself.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new PasswordVisibilityListener(this);

    //--------------------------------- fragment回调方法 ---------------------------------
    @Override
    public final void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    protected final void initVariables() {
        // Without arguments the fragment falls back to phone activation instead of failing.
        Bundle bundle = getArguments();
        if (bundle == null) {
            logger.info("getArguments() is null");
        } else {
            isRegister = bundle.getBoolean("KEY_FMT_EXTRAS");
        }
        deviceModel = Build.MODEL;
        // Created here so that initContentView can bind it in the phone branch and onDestroy can
        // cancel it in either branch.
        smsTimer = new SmsTimer();
    }

    @Override
    protected final View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation: lookups and listener wiring run once,
        // while the account text below is refreshed on every call.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_active, container, false);
            //全局title
            mImgLogoC = (ImageView) findViewById(R.id.sdk7477_header_logo_c);
            mImgLogoC.setVisibility(View.VISIBLE);

            mImgBack = (ImageView) findViewById(R.id.sdk7477_header_back);
            mImgBack.setOnClickListener(this);
            mImgBack.setVisibility(View.VISIBLE);

            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            mImgHelp.setVisibility(View.GONE);

            mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);

            //账号显示
            accountText = (TextView) mContentView.findViewById(R.id.sdk7477_active_account);

            //body容器
            bodyContainer = (ViewGroup) findViewById(R.id.sdk7477_active_body);

            //用户名与手机号两种布局
            unameView = findViewById(R.id.sdk7477_active_uname);
            phoneView = findViewById(R.id.sdk7477_active_phone);

            if (isRegister) {
                //用户名激活
                bodyContainer.removeView(phoneView);

                unameEdit = (EditText) findViewById(R.id.sdk7477_rgtname_acn);
                unamePwdEdit = (EditText) findViewById(R.id.sdk7477_rgtname_pwd);
                eyeCheckBox = (CheckBox) findViewById(R.id.sdk7477_rgtname_eye);
                eyeCheckBox.setOnCheckedChangeListener(checkedListener);
                unameEnterButton = (Button) findViewById(R.id.sdk7477_rgtname_btn_enter);
                unameEnterButton.setOnClickListener(this);

                idcardView = findViewById(R.id.sdk7477_active_idcard);
                realNameEdit = (EditText) findViewById(R.id.sdk7477_idcard_rname);
                idcardEdit = (EditText) findViewById(R.id.sdk7477_idcard_num);
                idcardButton = (Button) findViewById(R.id.sdk7477_idcard_operat);
                idcardButton.setOnClickListener(this);

                // With the FCM flag on, activation takes two steps: the first button reads "next
                // step" and the ID-card button performs the activation.
                if (Util.isOpenActiveFCM(mContext)) {
                    unameEnterButton.setText(R.string.sdk7477_next_step);
                    idcardButton.setText(R.string.sdk7477_active_now);
                } else {
                    unameEnterButton.setText(R.string.sdk7477_active_now);
                }

                unameView.setVisibility(View.VISIBLE);
                mTVTitle.setText(R.string.sdk7477_active_account_title);
            } else {
                //手机号激活
                bodyContainer.removeView(unameView);

                smsButton = (Button) findViewById(R.id.sdk7477_loginbyphone_sms);
                smsButton.setOnClickListener(this);

                phoneEdit = (EditText) findViewById(R.id.sdk7477_loginbyphone_acn);
                phoneEdit.setOnFocusChangeListener(focusListener);
                phonePwdEdit = (EditText) findViewById(R.id.sdk7477_loginbyphone_pwd);
                phonePwdEdit.setOnFocusChangeListener(focusListener);

                deletePhoneLayout = (LinearLayout) findViewById(R.id.sdk7477_loginbyphone_deleteacn);
                deletePhoneLayout.setOnClickListener(this);
                deletePwdLayout = (LinearLayout) findViewById(R.id.sdk7477_loginbyphone_deletepwd);
                deletePwdLayout.setOnClickListener(this);

                phoneEnterButton = (Button) findViewById(R.id.sdk7477_loginbyphone_btn_enter);
                phoneEnterButton.setOnClickListener(this);

                phoneView.setVisibility(View.VISIBLE);
                mTVTitle.setText(R.string.sdk7477_active_phone_title);
                phoneEnterButton.setText(R.string.sdk7477_active_now);
                //验证获取验证码
                smsTimer.bindViews(mContext, phoneEdit, phonePwdEdit, smsButton);

            }

            // The agreement row and checkbox exist in both modes, so they are wired after the
            // branch.
            findViewById(R.id.sdk7477_pact_ll).setOnClickListener(this);

            pactCheckBox = (CheckBox) findViewById(R.id.sdk7477_pact_cbox);
            pactCheckBox.setOnCheckedChangeListener(checkedListener);
        }

        //显示当前账号
        accountText.setText(getUserInfo().getUsername());

        return mContentView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // The countdown is cancelled before super.onDestroy so that it does not keep updating
        // views after the fragment is gone.
        smsTimer.cancel();
        super.onDestroy();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final boolean getBackPressed() {
        return false;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Back first steps from the ID-card panel to the username panel; only when that panel is
        // hidden does it replace this fragment with LoginSetFragment, passing true.
        if (v == mImgBack) {
            //返回按钮
            if (idcardView != null && idcardView.getVisibility() == View.VISIBLE) {
                mTVTitle.setText(getString(R.string.sdk7477_active_account_title));
                unameView.setVisibility(View.VISIBLE);
                idcardView.setVisibility(View.GONE);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_FMT_EXTRAS", true);
            LoginSetFragment fragment = new LoginSetFragment();
            fragment.setArguments(bundle);
            replaceFragment(fragment, "LoginSetFragment");
            return;
        }

        if (id == R.id.sdk7477_pact_ll) {
            // Debounces the agreement row so a rapid double tap does not open two pages.
            if (Util.isFastDoubleClick()) {
                return;
            }

            Bundle bundle = new Bundle();
            // Opens the agreement web page in a full-screen, non-cancelable SDKActivity at the
            // HTMLWEB position, passing extraPath as the page extra.
            bundle.putString("KEY_FMT_EXTRAS", ApiConfig.getInstance().extraPath);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_THEME", R.style.sdk7477_activity_full_screen);
            intent.putExtra("KEY_POSITION", SDKActivity.HTMLWEB);
            intent.setClass(mContext, SDKActivity.class);
            mContext.startActivity(intent);
        } else if (deletePhoneLayout != null && v == deletePhoneLayout) {
            //删除
            phoneEdit.setText("");
            phonePwdEdit.setText("");
            encryptedPwd = "";
        } else if (deletePwdLayout != null && v == deletePwdLayout) {
            //删密码框
            phonePwdEdit.setText("");
            encryptedPwd = "";
        } else if (smsButton != null && v == smsButton) {
            //发送验证码
            String phone = phoneEdit.getText().toString();
            if (TextUtils.isEmpty(phone)) {

                showTipToast(getString(R.string.sdk7477_no_phone_num_warning));
                return;
            }
            // Only the length is checked, not the digits: "13800" (5 characters) is rejected,
            // while any 11-character string passes.
            if (phone.length() != 11) {
                showTipToast(getString(R.string.sdk7477_phone_error));
                return;
            }
            deletePhoneLayout.setVisibility(View.GONE);
            //开始倒计时
            smsTimer.startCountDown();
            //请求发送验证码
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", phone);
            // Unlike activation, the code request carries only the phone and no signature.
            mHttpService.sendSMSCode(params).enqueue(new DefaultResponseCallback(this));

        } else if (phoneEnterButton != null && v == phoneEnterButton) {
            //手机号激活
            String phone = phoneEdit.getText().toString();
            String phonePwd = phonePwdEdit.getText().toString();

            if (TextUtils.isEmpty(phone)) {
                showTipToast(getString(R.string.sdk7477_no_phone_num_warning));
                return;
            }
            if (TextUtils.isEmpty(phonePwd)) {
                showTipToast(getString(R.string.sdk7477_no_ver_code_warning));
                return;
            }
            if (phone.length() != 11) {
                showTipToast(getString(R.string.sdk7477_phone_error));
                return;
            }

            // The account is assigned only after all checks pass.
            account = phone;
            String uid_trial = getUserInfo().getUid();

            Map<String, String> params = new HashMap<String, String>();
            params.put("appid", SDK7477.getInstance().getAppId(mContext));
            params.put("phone", phone);
            params.put("code", phonePwd);
            params.put("uid_trial", uid_trial);
            // The timestamp is part of the signed map, so the signature covers it.
            params.put("ts", System.currentTimeMillis() + "");

            // The signature is computed over the five fields, then added; the sign entry is not
            // part of its own input.
            String sign = Util.getSign(params, SDK7477.getInstance().getAppKey(mContext));
            params.put("sign", sign);

            mHttpService.activeByPhone(params).enqueue(new ActivePhoneCallback(this, phone));

        } else if (unameEnterButton != null && v == unameEnterButton) {
            // Assigned before validation, so the field changes even when a check below rejects the
            // input.
            account = unameEdit.getText().toString();
            String password = unamePwdEdit.getText().toString();

            if (TextUtils.isEmpty(account)) {
                // 空账号
                showTipToast(getString(R.string.sdk7477_no_username_warning));
                return;
            }

            if (TextUtils.isEmpty(password)) {
                // 空密码
                showTipToast(getString(R.string.sdk7477_no_password_warning));
                return;
            }

            if (Util.isTextIllegal(account)) {
                // 用户名非法
                showTipToast(getString(R.string.sdk7477_username_wrong_char_warning));
                return;
            }

            if (Util.isTextIllegal(password)) {
                // 密码非法
                showTipToast(getString(R.string.sdk7477_password_wrong_char_warning));
                return;
            }

            //加密密码
            encryptedPwd = ApiConfig.getInstance().encodeUrlSafe(password);

            String uid_trial = getUserInfo().getUid();

            // With the FCM flag on, no request is sent here: the panel switches, and activation
            // waits for the ID-card button.
            if (Util.isOpenActiveFCM(mContext)) {
                mTVTitle.setText(getString(R.string.sdk7477_title_idcard));
                idcardView.setVisibility(View.VISIBLE);
                unameView.setVisibility(View.GONE);
                return;
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("appid", SDK7477.getInstance().getAppId(mContext));
            params.put("username", account);
            params.put("pr_info", encryptedPwd);
            params.put("uid_trial", uid_trial);
            params.put("ts", System.currentTimeMillis() + "");

            String sign = Util.getSign(params, SDK7477.getInstance().getAppKey(mContext));
            params.put("sign", sign);

            // The callback is given the encoded password along with this fragment.
            mHttpService.activeByUname(params).enqueue(new ActivePlainCallback(this, encryptedPwd));
        } else if (idcardButton != null && v == idcardButton) {
            String realName = realNameEdit.getText().toString();
            String idcard = idcardEdit.getText().toString();
            String uid_trial = getUserInfo().getUid();

            // When the DV flag is on and both fields are empty, resource default values are sent
            // instead; if only one field is empty, the checks below still reject it.
            if (Util.isOpenDVFCM(mContext) && TextUtils.isEmpty(realName) && TextUtils.isEmpty(idcard)) {
                realName = getString(R.string.sdk7477_idcard_name);
                idcard = getString(R.string.sdk7477_idcard_number);
                activeByIdCard(account, encryptedPwd, uid_trial, realName, idcard);
                return;
            }

            if (TextUtils.isEmpty(realName)) {
                showTipToast(getString(R.string.sdk7477_no_realname_warning));
                return;
            }

            if (TextUtils.isEmpty(idcard)) {
                showTipToast(getString(R.string.sdk7477_no_idcard_warning));
                return;
            }

            activeByIdCard(account, encryptedPwd, uid_trial, realName, idcard);
        }

        // Reached only by clicks that did not return early, so back presses and failed validations
        // never call the base handler.
        super.onClick(v);
    }

    /**
     * Sends ID-card activation using the username and encoded password from the first step plus
     * the real name and ID number.
     */
    private void activeByIdCard(String username, String pr_info, String uid_trial, String realname, String idcard) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", SDK7477.getInstance().getAppId(mContext));
        params.put("username", username);
        params.put("pr_info", pr_info);
        params.put("uid_trial", uid_trial);
        params.put("idcard", idcard);
        params.put("ts", System.currentTimeMillis() + "");

        String sign = Util.getSign(params, SDK7477.getInstance().getAppKey(mContext));
        params.put("sign", sign);
        // The real name is added after signing, so it goes in the request but not into the
        // signature input.
        params.put("realname", realname);

        // The callback receives the encoded password and the ID number.
        mHttpService.activeByRname(params).enqueue(new ActiveIdCardCallback(this, pr_info, idcard));
    }
}
