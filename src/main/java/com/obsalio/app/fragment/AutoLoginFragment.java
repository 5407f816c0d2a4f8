/*
 * Runs an automatic login chosen by the integer stored under "KEY_FMT_EXTRAS" when the view is
 * built. Mode 2 shows a tourist label and starts a three-second LoginCountDownTimer that ends in a
 * tourist-enter request. Mode 10 logs in with a device identifier once the phone-state permission
 * is settled. Any other mode checks the token of the cached UserInfo. Each request is signed with
 * Util.getSign and enqueued with one of the package's callback classes, which read this fragment's
 * package-private fields and either post a message to loginHandler or swap in another login
 * fragment, so the fields set in initVariables must exist before initContentView runs.
 */
package com.obsalio.app.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.config.ApiConfig;
import com.obsalio.data.UserInfo;
import com.obsalio.login.LoginHandler;
import com.obsalio.util.DeviceUtil;
import com.obsalio.util.Logger;
import com.obsalio.util.PermissionUtil;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 自动登录
 */
public final class AutoLoginFragment extends BaseFragment {
    private TextView tvAccount;
    /**
     * Package-private so LoginCountDownTimer can write the remaining seconds into it.
     */
    TextView tvCountdown;
    private Button btnOperate;
    /**
     * Started only in mode 2, and cancelled both by the button and in onDetach.
     */
    private CountDownTimer countDownTimer;
    private final int defaultType;
    /**
     * Holds -1 when the arguments lack the key, which falls through to the default branch of the
     * switch.
     */
    private int mode;
    final Logger logger = Logger.getInstance();
    /**
     * username, prInfo, uid and account are shared state that TokenCheckCallback reads after the
     * token check returns.
     */
    String username;
    String prInfo;
    String uid;
    UserInfo account;
    LoginHandler loginHandler;
    /**
     * Passed on as the nickname by DeviceLoginCallback. It is set to Build.MODEL, the tourist
     * string or the account nickname, depending on the path taken.
     */
    String deviceModel;

    public AutoLoginFragment() {
        this.defaultType = 1;
        // Built in the constructor, so the timer exists before any view does and can be cancelled
        // on every path.
        countDownTimer = new LoginCountDownTimer(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initVariables() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mode = arguments.getInt("KEY_FMT_EXTRAS", -1);
            // Stays null when absent; the default branch then sends no request at all.
            account = (UserInfo) arguments.getSerializable("param1");
        }
        // Created here because every callback and onRequestPermissionsResult posts through it.
        loginHandler = new LoginHandler(mActivity, this);
        deviceModel = Build.MODEL;
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // Views are inflated and bound only once. The mode switch below still runs on every call
        // and can send a new request each time.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.sdk7477_login_auto, container, false);
            tvAccount = (TextView) findViewById(R.id.sdk7477_autoin_tv_acn);
            tvCountdown = (TextView) findViewById(R.id.sdk7477_autoin_tv_countdown);
            btnOperate = (Button) findViewById(R.id.sdk7477_autoin_btn_operat);
            btnOperate.setOnClickListener(this);
        }
        //确定账户
        switch (mode) {
            case 2:
                //本地帐号登陆
                account = getTourist();
                if (account == null) {
                    uid = "";
                } else {
                    uid = account.getUid();
                }
                deviceModel = getString(R.string.sdk7477_tourist);
                tvAccount.setText(deviceModel);
                // 3秒倒计时后以游客进入
                countDownTimer.start();
                break;
            case 10:
                //设备标识
                if (PermissionUtil.needRuntimePermission()) {
                    if (mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                            ToastUtil.show(mContext, "Please grant the permission this time");
                        }
                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                    } else {
                        loginWithDeviceId();
                    }
                } else {
                    loginWithDeviceId();
                }
                break;
            default:
                if (account != null) {
                    uid = account.getUid();
                    String accessToken = account.getAccessToken();
                    username = account.getUsername();
                    prInfo = account.getPrintInfo();
                    logger.info(username);
                    logger.info(prInfo);
                    if (account.isAccountTypeTwo()) {//游客账号
                        deviceModel = getString(R.string.sdk7477_tourist);
                        tvAccount.setText(deviceModel);
                    } else {
                        // Non-tourist accounts show the username on screen but carry the nickname
                        // in deviceModel.
                        deviceModel = account.getNickname();
                        tvAccount.setText(username);
                    }
                    // Signed over appid, username, access_token and a timestamp. The sign entry is
                    // added only after signing, so it is never part of its own input.
                    Map<String, String> params = new HashMap<>();
                    params.put("appid", SDK7477.getInstance().getAppId(mContext));
                    params.put("username", username);
                    params.put("access_token", accessToken);
                    params.put("", String.valueOf(System.currentTimeMillis()));
                    String mSign = Util.getSign(params, SDK7477.getInstance().getAppKey(mContext));
                    params.put("sign", mSign);
                    mHttpService.checkToken(params)
                            .enqueue(new TokenCheckCallback(this));
                }
                break;
        }
        return mContentView;
    }

    /**
     * Resolves an identifier in three steps: ANDROID_ID first, then DeviceUtil.getDeviceId, then a
     * digit string built from Build fields. The result becomes username and is sent to
     * deviceLogin.
     */
    private void loginWithDeviceId() {
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = DeviceUtil.getDeviceId(mContext);
        }
        if (TextUtils.isEmpty(androidId)) {
            // 拼接各项设备信息长度的个位数作为备用标识
            String fallbackId = "35";
            // Thirteen fields each add one digit, so the result is "35" plus 13 digits. For
            // example, BOARD "msm8998" (7 chars) and BRAND "google" (6) start it as "3576".
            fallbackId = fallbackId + Build.BOARD.length() % 10;
            fallbackId = fallbackId + Build.BRAND.length() % 10;
            fallbackId = fallbackId + Build.CPU_ABI.length() % 10;
            fallbackId = fallbackId + Build.DEVICE.length() % 10;
            fallbackId = fallbackId + Build.DISPLAY.length() % 10;
            fallbackId = fallbackId + Build.HOST.length() % 10;
            fallbackId = fallbackId + Build.ID.length() % 10;
            fallbackId = fallbackId + Build.MANUFACTURER.length() % 10;
            fallbackId = fallbackId + Build.MODEL.length() % 10;
            fallbackId = fallbackId + Build.PRODUCT.length() % 10;
            fallbackId = fallbackId + Build.TAGS.length() % 10;
            fallbackId = fallbackId + Build.TYPE.length() % 10;
            fallbackId = fallbackId + Build.USER.length() % 10;
            androidId = fallbackId;
        }
        username = androidId;
        ApiConfig.getInstance();
        // Kept both in the field and in DeviceLoginCallback, which sets it on the returned
        // LoginBean.
        String prInfo = ApiConfig.encodeUrlSafe("");
        // Reset to the model so DeviceLoginCallback stores it as the nickname.
        deviceModel = Build.MODEL;
        this.prInfo = prInfo;
        tvAccount.setText(username);
        Map<String, String> params = new HashMap<>();
        params.put("appid", SDK7477.getInstance().getAppId(mContext));
        params.put("username", username);
        params.put("pr_info", prInfo);
        params.put("", String.valueOf(System.currentTimeMillis()));
        String mSign = Util.getSign(params, SDK7477.getInstance().getAppKey(mContext));
        params.put("sign", mSign);
        mHttpService.deviceLogin(params).enqueue(new DeviceLoginCallback(this, prInfo));
    }

    /**
     * Sends the tourist-enter request keyed by uid_trial. It is called when the countdown ends and
     * by TokenCheckCallback for an expired tourist token, and uid may be empty.
     */
    void enterAsTourist(String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", SDK7477.getInstance().getAppId(mContext));
        params.put("uid_trial", uid);
        params.put("", String.valueOf(System.currentTimeMillis()));
        String mSign = Util.getSign(params, SDK7477.getInstance().getAppKey(mContext));
        params.put("sign", mSign);
        mHttpService.touristEnter(params).enqueue(new TouristEnterCallback(this));
    }

    @Override
    public void onClick(View v) {
        // 游客倒计时中可改选登录方式
        if (v == btnOperate && mode == 2) {
            countDownTimer.cancel();
            Bundle arg = new Bundle();
            arg.putBoolean("KEY_FMT_EXTRAS", false);
            LoginSetFragment fragment = new LoginSetFragment();
            fragment.setArguments(arg);
            replaceFragment(fragment, "LoginSetFragment");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean getBackPressed() {
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling stops onFinish from calling enterAsTourist on a detached fragment;
        // loginHandler is then released.
        countDownTimer.cancel();
        if (loginHandler != null) {
            loginHandler.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            getActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the READ_PHONE_STATE request above. An empty grantResults array, as when
        // the request is interrupted, counts as a denial, which posts MSG_LOGIN_FAILED and closes
        // the activity.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loginWithDeviceId();
            } else {
                Message msg = loginHandler.obtainMessage();
                msg.obj = getString(R.string.sdk7477_device_not_permissions);
                msg.what = loginHandler.MSG_LOGIN_FAILED;
                loginHandler.sendMessage(msg);
                finishActivity();
            }
        }
    }
}
