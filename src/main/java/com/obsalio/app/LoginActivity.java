/*
 * Chooses and shows one login screen in a single fragment container, based on the intent's extras
 * and on stored preferences. onCreate applies an optional theme and reads the requested position
 * and the cancelable flag. It then loads the known account from the SDK or, failing that, from a
 * content provider. When no position was requested, it derives one from that account and saved
 * settings. The chosen fragment gets the intent extras as its arguments and is recorded as
 * currentFragment, which the back-key and activity-result handlers then consult.
 */
package com.obsalio.app;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.fragment.AutoLoginFragment;
import com.obsalio.app.fragment.BaseFragment;
import com.obsalio.app.fragment.LoginFragment;
import com.obsalio.app.fragment.LoginSetFragment;
import com.obsalio.app.fragment.RegisterFragment;
import com.obsalio.data.UserInfo;
import com.obsalio.util.Logger;
import com.obsalio.util.PrefsUtil;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
    public static final String TAG = "LoginActivity";
    private final Logger logger = Logger.getInstance();
    /**
     * 用户登录类型
     */
    public static final int LOGINAUTO = 1;              //登录自动
    public static final int LOGINCHOOSE = 2;            //账号列表
    public static final int LOGINUNAME = 3;             //登录用户名
    public static final int REGISTER = 4;               //注册
    public static final int TOURIST = 5;                //游客
    public static final int LOGINPHONE = 6;             //手机快速登录

    /**
     * 设备登录
     */
    public static final int DEVICE = 20;

    /**
     * 游戏产品列表
     */
    public static final int GAMELIST = 21;              //游戏产品列表

    /**
     * Each field holds the last fragment of its kind created in onCreate; in this class only
     * currentFragment is read by the other handlers.
     */
    private LoginFragment loginFragment;
    private RegisterFragment registerFragment;
    private LoginSetFragment loginSetFragment;
    private AutoLoginFragment loginAutoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置主题
        int theme = getIntent().getIntExtra("KEY_THEME", -1);
        // The theme is applied before super.onCreate and setContentView so the layout is inflated
        // with it; a missing extra gives -1 and keeps the declared theme.
        if (theme > 0)
            setTheme(theme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk7477_activity);

        // -1, the default when no extra is given, means no screen was requested, and the branch
        // below picks one.
        position = getIntent().getIntExtra("KEY_POSITION", -1);

        logger.info("fragment flag:" + position);

        //获取用户是否可取消界面
        cancelable = getIntent().getBooleanExtra("KEY_CANCELABLE", true);
        // With cancelable false, a touch outside the window no longer finishes the activity.
        setFinishOnTouchOutside(cancelable);

        UserInfo userInfo = SDK7477.getUserInfo();
        // readProviderAccount returns null when the provider is absent, fails or finds nothing, so
        // userInfo can still be null here.
        if (userInfo == null) userInfo = readProviderAccount();

        if (position == -1) {
            if (userInfo != null) {
                String uname = userInfo.getUsername();
                String token = userInfo.getAccessToken();

                int switchState = PrefsUtil.getInt(context, "7477_restartAppToSwitchAccount", -1);
                logger.info("Local Account:");
                logger.info("uname==" + uname);
                // The token is masked so the log shows only whether one exists.
                logger.info("token==" + (TextUtils.isEmpty(token) ? "" : "***"));
                logger.info("" + switchState);
                logger.info("SdkData.isLoginSuccess==" + SDK7477.isLoginSuccess);

                // A pending switch state, a set SDK7477.isLoginSuccess or an account without a
                // username leads away from auto-login. The switch state wins over the stored enter
                // mode. With neither stored, the default LOGINAUTO value 1 is passed, which
                // mapEnterMode turns into LOGINCHOOSE, so position becomes 2, not 1.
                if (TextUtils.isEmpty(uname) || switchState != -1 || SDK7477.isLoginSuccess) {
                    mapEnterMode(switchState != -1 ? switchState : PrefsUtil.getInt(context, "7477_enterMode", LOGINAUTO));
                } else {
                    // Auto-login is chosen only for an account with a username, no pending switch
                    // and no completed login.
                    position = LOGINAUTO;
                }
            } else {
                // Without an account the same mapping applies: stored mode 0 gives TOURIST, and a
                // missing mode gives LOGINCHOOSE.
                int enterModel = PrefsUtil.getInt(context, "7477_enterMode", LOGINAUTO);
                mapEnterMode(enterModel);
            }
        }

        Bundle extras = getIntent().getExtras();
        // getExtras is null when the intent carries no extras; the fresh Bundle keeps the puts
        // below from failing.
        Bundle arguments = extras != null ? extras : new Bundle();
        // Values that match no case, such as GAMELIST or a -1 left by mapEnterMode for an unknown
        // mode, add no fragment and leave the container empty.
        switch (position) {
            case LOGINAUTO: // 默认登录
                loginAutoFragment = new AutoLoginFragment();
                // Only this screen receives the account under "param1", and it is null when no
                // account was found.
                arguments.putSerializable("param1", userInfo);
                loginAutoFragment.setArguments(arguments);
                currentFragment = loginAutoFragment;
                showFragment(currentFragment, "LoginAutoFragment");
                break;
            case LOGINCHOOSE:
                loginSetFragment = new LoginSetFragment();
                loginSetFragment.setArguments(arguments);
                currentFragment = loginSetFragment;
                showFragment(currentFragment, "LoginSetFragment");
                break;
            case LOGINUNAME:
                // "KEY_FMT_EXTRAS" holds a boolean for LoginFragment (true here, false for
                // LOGINPHONE) but an int for AutoLoginFragment (2 for TOURIST, 10 for DEVICE), so
                // each fragment must read it with the matching type.
                arguments.putBoolean("KEY_FMT_EXTRAS", true);
                loginFragment = new LoginFragment();
                loginFragment.setArguments(arguments);
                currentFragment = loginFragment;
                showFragment(currentFragment, "LoginFragment");
                break;
            case REGISTER:
                registerFragment = new RegisterFragment();
                registerFragment.setArguments(arguments);
                currentFragment = registerFragment;
                showFragment(currentFragment, "RegisterFragment");
                break;
            case TOURIST:
                arguments.putInt("KEY_FMT_EXTRAS", 2);
                loginAutoFragment = new AutoLoginFragment();
                loginAutoFragment.setArguments(arguments);
                currentFragment = loginAutoFragment;
                showFragment(currentFragment, "LoginAutoFragment");
                break;
            case LOGINPHONE:
                arguments.putBoolean("KEY_FMT_EXTRAS", false);
                loginFragment = new LoginFragment();
                loginFragment.setArguments(arguments);
                currentFragment = loginFragment;
                showFragment(currentFragment, "LoginFragment");
                break;
            case DEVICE:
                arguments.putInt("KEY_FMT_EXTRAS", 10);
                loginAutoFragment = new AutoLoginFragment();
                loginAutoFragment.setArguments(arguments);
                currentFragment = loginAutoFragment;
                showFragment(currentFragment, "LoginAutoFragment");
                break;
        }
    }

    /**
     * Calls the provider method "search_account" at a fixed URI and copies the returned Bundle
     * into a new UserInfo. Any exception, such as one for an unknown authority, is printed and
     * treated like an empty answer, giving null. Missing string keys come back null, and a missing
     * accountType comes back as 0.
     */
    private UserInfo readProviderAccount() {
        Uri uri = Uri.parse("content://com.lanrenia.mgame.sdkcontentprovider/UserInfo");
        ContentResolver resolver = context.getContentResolver();
        try {
            Bundle bundle = resolver.call(uri, "search_account", null, null);
            if (bundle != null) {
                UserInfo info = new UserInfo();
                info.setUid(bundle.getString("uid"));
                info.setUsername(bundle.getString("username"));
                info.setPrintInfo(bundle.getString("prinfo"));
                info.setAccessToken(bundle.getString("accessToken"));
                info.setPhone(bundle.getString("phone"));
                info.setAccountType(bundle.getInt("accountType"));
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps stored modes 0, 1, 2 and 3 to TOURIST, LOGINCHOOSE, LOGINUNAME and LOGINPHONE. Any
     * other value leaves position unchanged, for example still -1.
     */
    private void mapEnterMode(int enterModel) {
        if (enterModel == 0) {
            position = TOURIST;
        } else if (enterModel == 1) {
            position = LOGINCHOOSE;
        } else if (enterModel == 2) {
            position = LOGINUNAME;
        } else if (enterModel == 3) {
            position = LOGINPHONE;
        }
    }

    /**
     * Any fragment already under the same tag, such as one restored after the activity was
     * recreated, is removed in the same transaction, so the container never holds two copies.
     */
    private void showFragment(BaseFragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        Fragment shown = fm.findFragmentByTag(tag);
        if (shown != null)
            ft.remove(shown);
        // A plain commit is rejected with an IllegalStateException once the activity state has
        // been saved; here it is only reached from onCreate.
        ft.add(R.id.sdk7477_fl_container, fragment, tag).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed when no fragment is shown or when its getBackPressed returns false;
        // only true lets the default handling, which finishes the activity, run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment == null) return true;
            if (currentFragment.getBackPressed()) return super.onKeyDown(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (currentFragment != null) currentFragment.getClass().getName();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 碎片自己发起的请求(高16位非0)由super分发
        if (currentFragment != null && (requestCode >> 16) == 0) currentFragment.onActivityResult(requestCode, resultCode, data);
        // super runs for every code after any direct forward. Code 100 shifts to 0 and reaches
        // currentFragment as well as super. Code 0x10064 shifts to 1 and goes through super alone.
        // Negative codes shift to -1 and are not forwarded.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
    }
}
