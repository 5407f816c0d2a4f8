/*
 * Screen for binding a phone number to the logged-in user. If the user already has phone type one,
 * it shows only the masked number; otherwise it shows a form with a phone field and an SMS code
 * field. The SMS button checks the number and starts the SmsTimer countdown before asking the
 * server to send a code. The submit button checks both fields and sends the code for verification.
 * The callback chain that follows, CheckSmsCallback and then BindPhoneCallback, performs the bind
 * and switches the layouts. Separate package-private listener and callback classes read this
 * fragment's package-private view fields.
 */
package com.obsalio.app.fragment;

import android.os.Bundle;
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
import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.data.UserInfo;
import com.obsalio.login.SmsTimer;
import com.obsalio.util.Logger;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 绑定手机页面
 */
public final class BindPhoneFragment extends BaseFragment {
    /**
     * These package-private fields are read by the helper listeners and callbacks in this package.
     * The views are assigned only once, when the layout is first inflated.
     */
    final Logger logHelper = Logger.getInstance();
     EditText phoneEdit;
     EditText pwdEdit;
     CheckBox pactCheckBox;
     Button enterButton;
    private Button smsButton;
     LinearLayout deletePhoneLayout;
     LinearLayout deletePwdLayout;
     SmsTimer smsTimer;
     View editLayout;
     View fulfillLayout;
     TextView phoneText;
    /**
     * Both listeners are created with the fragment, before any view exists; they read fields only
     * when events arrive.
     */
    private View.OnFocusChangeListener focusListener = new EditFocusListener(this);
    private CompoundButton.OnCheckedChangeListener pactCheckListener = new PactCheckListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {
        // Made once, like the view it is bound to, so a rebuilt view keeps the running countdown.
        if (smsTimer == null) smsTimer = new SmsTimer();
    }


    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and wired only once and reused on later onCreateView calls. The
        // phone-state check below runs every time, so a rebuilt view reflects the current user.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_bindphone, container, false);
            mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
            mImgLogoL.setVisibility(View.VISIBLE);
            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);
            mImgClose.setVisibility(View.VISIBLE);
            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            // The help icon is wired but hidden on this screen.
            mImgHelp.setVisibility(View.GONE);
            mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
            mTVTitle.setText(getString(R.string.sdk7477_bind_phone));
            findViewById(R.id.sdk7477_pact_ll).setOnClickListener(this);
            pactCheckBox = (CheckBox) findViewById(R.id.sdk7477_pact_cbox);
            pactCheckBox.setOnCheckedChangeListener(pactCheckListener);
            findViewById(R.id.sdk7477_loginbyphone_pact).setVisibility(View.GONE);
            editLayout = findViewById(R.id.sdk7477_bindphone_ll_edit);
            phoneEdit = (EditText) findViewById(R.id.sdk7477_loginbyphone_acn);
            pwdEdit = (EditText) findViewById(R.id.sdk7477_loginbyphone_pwd);
            phoneEdit.setOnFocusChangeListener(focusListener);
            pwdEdit.setOnFocusChangeListener(focusListener);
            smsButton = (Button) findViewById(R.id.sdk7477_loginbyphone_sms);
            smsButton.setOnClickListener(this);
            deletePhoneLayout = (LinearLayout) findViewById(R.id.sdk7477_loginbyphone_deleteacn);
            deletePhoneLayout.setOnClickListener(this);
            deletePwdLayout = (LinearLayout) findViewById(R.id.sdk7477_loginbyphone_deletepwd);
            deletePwdLayout.setOnClickListener(this);
            enterButton = (Button) findViewById(R.id.sdk7477_loginbyphone_btn_enter);
            enterButton.setOnClickListener(this);
            enterButton.setText(getString(R.string.sdk7477_submit));
            smsTimer.bindViews(mContext, phoneEdit, pwdEdit, smsButton);
            fulfillLayout = findViewById(R.id.sdk7477_bindphone_ll_fulfill);
            phoneText = (TextView) findViewById(R.id.sdk7477_bindphone_tv_phone);
        }
        // getUserInfo must return a user here; null would throw on the next line.
        UserInfo user = getUserInfo();
        if(user.isPhoneTypeOne()){
            fulfillLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            String phone = user.getPhone();
            // Keeps the first three and the characters from index 7 on; an 11-digit number
            // 13812345678 shows as 138****5678. Numbers shorter than 7 characters throw here.
            String startAcn = phone.substring(0, 3);
            String endAcn = phone.substring(7, phone.length());
            String replacePhoneNum = startAcn + "****" + endAcn;
            phoneText.setText(replacePhoneNum);
        }else{
            editLayout.setVisibility(View.VISIBLE);
            fulfillLayout.setVisibility(View.GONE);
        }
        return mContentView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops the countdown when the fragment is destroyed, not when its view is, matching the
        // single timer created in initVariables.
        smsTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean getBackPressed() {
        // Overrides the base default of true.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first, so close still finishes the activity; the checks below cover
        // only this screen's buttons.
        super.onClick(v);
        if (v == smsButton) {
            String phone = phoneEdit.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                showTipToast(getString(R.string.sdk7477_no_phone_num_warning));
                return;
            }
            // Only the length is checked: it must be exactly 11 characters, and the characters
            // themselves are not validated.
            if (phone.length() != 11) {
                showTipToast(getString(R.string.sdk7477_phone_error));
                return;
            }
            // The countdown starts as soon as the request is queued, before any reply arrives.
            smsTimer.startCountDown();
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("phone", phone);
            Call<ObjectBean<DefaultBean>> call = mHttpService.sendSMSCode(stringMap);
            // Retrofit runs the request asynchronously and delivers the reply to SendSmsCallback
            // on the main thread.
            call.enqueue(new SendSmsCallback(this));
        } else if (v == enterButton) {
            String phone = phoneEdit.getText().toString();
            String code = pwdEdit.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                showTipToast(getString(R.string.sdk7477_no_phone_num_warning));
                return;
            }
            if (phone.length() != 11) {
                showTipToast(getString(R.string.sdk7477_phone_error));
                return;
            }
            if (TextUtils.isEmpty(code)) {
                showTipToast(getString(R.string.sdk7477_no_ver_code_warning));
                return;
            }
            // The pact checkbox is not read here; it gates submission only through the enabled
            // state that PactCheckListener sets on enterButton.
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("phone", phone);
            stringMap.put("code", code);
            Call<ObjectBean<DefaultBean>> call = mHttpService.checkSMSCode(stringMap);
            // The phone is passed along so that the later bind request uses the same number that
            // was verified.
            call.enqueue(new CheckSmsCallback(this, phone));
        }
    }
}
