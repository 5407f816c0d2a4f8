/*
 * Runs a two-step password reset: the first panel takes an account and an SMS code, and the second
 * takes a new password twice. Clicks on the SMS and next-step buttons check the fields and call
 * sendNetwork, which builds a signed parameter map for one of three endpoints and sends it as a
 * GET tagged with the endpoint URL. onRequestSuccess branches on that same URL. A passed code
 * check hides the first panel and shows the second, and a successful reset closes the activity.
 * Which panel is visible decides what the next-step button does, so the code check must pass
 * before a reset can be sent. The SmsTimer countdown is stopped when a send or check is refused or
 * when any request fails.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.bean.ObjectBean;
import com.obsalio.config.ApiConfig;
import com.obsalio.login.LoginHandler;
import com.obsalio.login.SmsTimer;
import com.obsalio.util.Logger;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码
 * @ClassName ForgetPwdFragment.java
 */
public final class ForgetPwdFragment extends BaseFragment {
    private final Logger logger = Logger.getInstance();
    
    /**
     * Its visibility is the step marker: onClick reads it to decide whether the next-step button
     * checks the code or resets the password.
     */
    private View firstStepLayout;
    private EditText accountEdit; // 账号输入框
    private EditText smsCodeEdit; // 短信验证码输入框
    private Button getSmsButton; // 获取短信验证码按钮
    /**
     * Created in initVariables and bound to views in initContentView. It is started before each
     * code send, stopped on failure and cancelled in onDestroy.
     */
    private SmsTimer smsTimer; // 短信验证码计时器
    
    /**
     * Shown only after the code check returns ret 0; until then the second branch of onClick
     * cannot be reached.
     */
    private View secondStepLayout;
    EditText passwordEdit;
    EditText passwordConfirmEdit; // 再次输入密码
    CheckBox passwordEyeCheck;
    CheckBox confirmEyeCheck; // 再次输入密码与密码都是选用相同的事件处理对象
    
    private Button nextStepButton; // 下一页按钮

    /**
     * Starts as the account passed in the arguments, or null. Each next-step click overwrites it
     * with the current text of accountEdit.
     */
    private String username;
    /**
     * Holds the encodeUrlSafe form of the trimmed new password, which is sent as pr_info.
     */
    private String encryptedPassword;
    
    /**
     * Built in initVariables with the host activity and this fragment, and released in onDetach.
     */
    private LoginHandler mHandler;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void initVariables() {
        // Without arguments, username stays null, so the prefill block in initContentView is
        // skipped and the account field stays editable.
        Bundle bundle = getArguments();
        if(bundle == null) {
            logger.info("bundle is null");
        } else {
            // When the caller passes an account under this key, initContentView fills and locks
            // the account field and requests a code at once.
            this.username = bundle.getString("KEY_FMT_EXTRAS");
        }
        
        mHandler = new LoginHandler(mActivity, this);
        // smsTimer must exist before initContentView runs, because that method calls bindViews on
        // it.
        smsTimer = new SmsTimer();
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and view binding run only once. A later call reuses the cached mContentView,
        // but the prefill block below still runs on every call.
        if(mContentView == null) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_forgetpwd, container, false);
            
            // 导航栏
            mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
            mImgLogoL.setVisibility(View.VISIBLE);
            
            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);
            mImgClose.setVisibility(View.VISIBLE);
            
            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            mImgHelp.setVisibility(View.GONE);
            
            mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
            mTVTitle.setText(getString(R.string.sdk7477_forgetpwd_title));
            
            // firstStep
            firstStepLayout = findViewById(R.id.sdk7477_forgetpwd_ll_first);
            accountEdit = (EditText) findViewById(R.id.sdk7477_forgetpwd_acn);
            smsCodeEdit = (EditText) findViewById(R.id.sdk7477_forgetpwd_smscode);
            getSmsButton = (Button) findViewById(R.id.sdk7477_forgetpwd_getsms);
            getSmsButton.setOnClickListener(this);
            // Gives the timer the account field, the code field and the SMS button that it works
            // with.
            smsTimer.bindViews(mContext, accountEdit, smsCodeEdit, getSmsButton);
            
            // SecondStep
            secondStepLayout = findViewById(R.id.sdk7477_forgetpwd_ll_second);
            passwordEdit = (EditText) findViewById(R.id.sdk7477_forgetpwd_pwd);
            passwordConfirmEdit = (EditText) findViewById(R.id.sdk7477_forgetpwd_pwd2);
            
            confirmEyeCheck = (CheckBox) findViewById(R.id.sdk7477_forgetpwd_eye2);
            // Both boxes share one listener, so registration order does not matter; the listener
            // tells them apart by the source view.
            confirmEyeCheck.setOnCheckedChangeListener(eyeCheckListener);
            passwordEyeCheck = (CheckBox) findViewById(R.id.sdk7477_forgetpwd_eye);
            passwordEyeCheck.setOnCheckedChangeListener(eyeCheckListener);
            
            // 下一页
            nextStepButton = (Button) findViewById(R.id.sdk7477_forgetpwd_nextstep);
            nextStepButton.setOnClickListener(this);
        }
        
        // 回填账号
        if(this.username != null) {
            // Fixing the account means the code is sent for this exact account and the next-step
            // click reads the same value back. This block runs on every call, so each rebuild of
            // the view with a passed account starts a new countdown and asks for another code.
            this.accountEdit.setText(username);
            this.accountEdit.setEnabled(false);
            this.accountEdit.setFocusable(false);
            
            // The countdown starts before the request. It is stopped later if the server refuses
            // the send or the request fails.
            smsTimer.startCountDown();
            // 发送短信验证码
            sendNetwork(ApiConfig.getInstance().sendMsmCodeByUserUrl, "", this.username);
        }
        
        return mContentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Stops the countdown once the fragment is destroyed, so it no longer acts on views that
        // are gone.
        smsTimer.cancel();
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        
        // The handler is released only on detach, after onDestroy has already cancelled the timer.
        mHandler.release();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        
        // 获取短信验证码按钮
        if(v == getSmsButton) {
            // This local variable shadows the field, so sending a code leaves the stored username
            // unchanged.
            String username = accountEdit.getText().toString();
            if(TextUtils.isEmpty(username)) {
                ToastUtil.show(mContext, R.string.sdk7477_no_username_warning);
                return;
            }
            
            // The SMS send passes an empty loading message to sendNetwork, so no waiting dialog
            // appears, only the countdown.
            smsTimer.startCountDown();
            // 发送短信验证码
            sendNetwork(ApiConfig.getInstance().sendMsmCodeByUserUrl, "", username);
        } else if(v == nextStepButton) {
            // 下一步
            
            // 第一页
            if(firstStepLayout.getVisibility() == View.VISIBLE) {
                // The field is refreshed from the text box before it is checked, so a later reset
                // uses what was typed at this step.
                username = accountEdit.getText().toString();
                String verCode = smsCodeEdit.getText().toString();
                
                // 参数检查
                if(TextUtils.isEmpty(username)) {
                    ToastUtil.show(mContext, R.string.sdk7477_no_username_warning);
                    return;
                }
                
                // Only emptiness is checked here; the server judges whether the code is right.
                if(TextUtils.isEmpty(verCode)) {
                    ToastUtil.show(mContext, R.string.sdk7477_no_ver_code_warning);
                    return;
                }
                
                // 检查短信验证码
                sendNetwork(ApiConfig.getInstance().checkMsmCodeByUserUrl, getString(R.string.sdk7477_please_waiting), username, verCode);
            } else if(secondStepLayout.getVisibility() == View.VISIBLE) {
                // 第二页
                
                username = accountEdit.getText().toString();
                // accountEdit stays bound even after its panel is hidden, so the second step reads
                // the same account again.
                String password = passwordEdit.getText().toString();
                String password2 = passwordConfirmEdit.getText().toString();
                
                // 参数检查
                if(TextUtils.isEmpty(username)) {
                    ToastUtil.show(mContext, R.string.sdk7477_no_username_warning);
                    return;
                }
                
                // Only the two password entries are trimmed; the account is used as typed.
                if(TextUtils.isEmpty(password.trim())) {
                    showTipToast(getString(R.string.sdk7477_no_new_pwd_warning));
                    return;
                }
                
                if(TextUtils.isEmpty(password2.trim())) {
                    showTipToast(getString(R.string.sdk7477_no_again_pwd_warning));
                    return;
                }
                
                // Both entries are trimmed before they are compared, so " abc" and "abc " count as
                // equal; a password of only spaces counts as empty above.
                password = password.trim();
                password2 = password2.trim();
                // Compared case-sensitively: "Abc" and "abc" do not match.
                if(!password.equals(password2)) {
                    showTipToast(getString(R.string.sdk7477_pwd_inconsistent));
                    return;
                }
                
                // 重设密码
                encryptedPassword = ApiConfig.getInstance().encodeUrlSafe(password);
                // args[0] is the account and args[1] is the encoded password, the order
                // sendNetwork expects for the reset URL.
                sendNetwork(ApiConfig.getInstance().resetPwdUrl, getString(R.string.sdk7477_please_waiting), username, encryptedPassword);
            }
        }
    }

    @Override
    public boolean getBackPressed() {
        // Back press goes straight to the base behaviour; being on the second panel does not lead
        // back to the first.
        return super.getBackPressed();
    }

    @Override
    public void sendNetwork(String url, String loadingMessage, String... args) {
        // A dialog is shown only for a non-empty message. The SMS send passes "", so it gets none.
        // Cancelling only dismisses the dialog: the request goes on, and its callback still runs.
        if(Util.notEmpty(loadingMessage)) {
            showLoading(loadingMessage, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }
        
        Map<String,String> params = new HashMap<String,String>();
        
        // 发送短信到手机
        if(ApiConfig.getInstance().sendMsmCodeByUserUrl.equals(url)) {
            params.put("appid",  SDK7477.getInstance().getAppId(mContext));
            // args[0] is always the account. The check and reset branches also read args[1], so
            // callers must pass two values for them.
            params.put("username", args[0]);
            params.put("ts", System.currentTimeMillis() +"");
            // The sign is added last, so the map given to getSign holds every other parameter but
            // not the sign itself.
            params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(mContext)));
            // The last argument is a tag, the URL again, which comes back in onRequestSuccess and
            // onRequestFail to choose the branch.
            sendGET( ApiConfig.getInstance().sendMsmCodeByUserUrl, params, this, ApiConfig.getInstance().sendMsmCodeByUserUrl);
        } else if(ApiConfig.getInstance().checkMsmCodeByUserUrl.equals(url)) {
            // 校验验证码
            params.put("appid",  SDK7477.getInstance().getAppId(mContext));
            params.put("username", args[0]);
            // The typed SMS code, the second argument passed by the next-step click on the first
            // panel.
            params.put("code",  args[1]);
            params.put("ts", System.currentTimeMillis() +"");
            params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(mContext)));
            sendGET( ApiConfig.getInstance().checkMsmCodeByUserUrl, params, this, ApiConfig.getInstance().checkMsmCodeByUserUrl);
        } else if(ApiConfig.getInstance().resetPwdUrl.equals(url)) {
            // 重设密码
            params.put("appid",  SDK7477.getInstance().getAppId(mContext));
            params.put("username", args[0]);
            // pr_info carries the encoded password passed as the second argument.
            params.put("pr_info",  args[1]);
            params.put("ts", System.currentTimeMillis() +"");
            params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(mContext)));
            sendGET( ApiConfig.getInstance().resetPwdUrl, params, this, ApiConfig.getInstance().resetPwdUrl);
        }
    }

    @Override
    public void onRequestSuccess(String url, Object response) {
        super.onRequestSuccess(url, response);
        // Called for every reply, including the SMS send, which opened no dialog.
        removeLoading();
        
        mHandler.obtainMessage();
        
        // All three endpoints reply with an ObjectBean that has no data. ret 0 means success; any
        // other value shows the server's msg.
        ObjectBean<Void> result = null;
        // 短信验证码
        if(ApiConfig.getInstance().sendMsmCodeByUserUrl.equals(url)) {
            result = (ObjectBean<Void>) response;
            // On success only a log line is written, and the countdown keeps running.
            if(result.getRet() == 0) {
                logger.info("by username send smscode success");
            } else {
                ToastUtil.show(mContext, result.getMsg());
                smsTimer.stopCountDown(); // 短信发送失败，直接结束短信计时器
            }
        }
        
        if(ApiConfig.getInstance().checkMsmCodeByUserUrl.equals(url)) {
            result = (ObjectBean<Void>) response;
            // On success the panels swap and the button reads "done". The next click therefore
            // takes the reset branch of onClick.
            if(result.getRet() == 0) {
                // 隐藏第一页 显示第二页 下一步改为完成
                firstStepLayout.setVisibility(View.GONE);
                secondStepLayout.setVisibility(View.VISIBLE);
                nextStepButton.setText(getString(R.string.sdk7477_done));
            } else {
                ToastUtil.show(mContext, result.getMsg());
                smsTimer.stopCountDown(); // 短信校验失败，直接结束短信计时器
            }
        }
        
        // 重设密码
        if(ApiConfig.getInstance().resetPwdUrl.equals(url)) {
            result = (ObjectBean<Void>) response;
            if(result.getRet() == 0) {
                showSuccessToast("", getString(R.string.sdk7477_msg_resetpwd_success));
                // The success toast is shown first, and then the host activity is closed.
                finishActivity();
            } else {
                // A refused reset stays on the second panel so the user can retry; the countdown
                // is left as it is.
                logger.error(result.getMsg());
                ToastUtil.show(mContext, result.getMsg());
            }
        }
    }

    @Override
    public void onRequestFail(String url, Throwable t) {
        super.onRequestFail(url, t);
        removeLoading();
        // Stops the countdown for any failed request, whichever endpoint it was for, and then
        // shows a general network message rather than the exception text.
        smsTimer.stopCountDown();
        ToastUtil.show(mContext, R.string.sdk7477_network_exception);
        
        ApiConfig.getInstance();
        ApiConfig.getInstance();
        ApiConfig.getInstance();
    }

    /**
     * 显示/隐藏密码
     */
    private CompoundButton.OnCheckedChangeListener eyeCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // One listener serves both boxes; each box changes only its own field. Checked shows
            // plain text through HideReturnsTransformationMethod, and unchecked masks it again
            // with PasswordTransformationMethod.
            if(buttonView == passwordEyeCheck) {
                if(isChecked) {
                    passwordEyeCheck.setText(R.string.sdk7477_eye_close);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEyeCheck.setText(R.string.sdk7477_eye_open);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            } else if(buttonView == confirmEyeCheck) {
                if(isChecked) {
                    confirmEyeCheck.setText(R.string.sdk7477_eye_close);
                    passwordConfirmEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    confirmEyeCheck.setText(R.string.sdk7477_eye_open);
                    passwordConfirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        }  
    };
    
}
