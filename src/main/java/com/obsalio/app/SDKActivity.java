/*
 * Hosts one SDK screen at a time, such as init, payment, exit, download, account or help pages,
 * picked by the position extra and shown in a single fragment container. onCreate applies an
 * optional theme and screen orientation before the activity is created, then reads the position
 * and cancelable flag. It builds the matching fragment with the intent's extras as arguments,
 * stores it as currentFragment and adds it under a fixed tag. Back-key and activity-result
 * handling then go through currentFragment.
 */
package com.obsalio.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obsalio.api.R;
import com.obsalio.app.fragment.AccountListFragment;
import com.obsalio.app.fragment.ActiveFragment;
import com.obsalio.app.fragment.BaseFragment;
import com.obsalio.app.fragment.BindPhoneFragment;
import com.obsalio.app.fragment.ChangePasswordFragment;
import com.obsalio.app.fragment.ContactServiceFragment;
import com.obsalio.app.fragment.DownloadFragment;
import com.obsalio.app.fragment.ExitFragment;
import com.obsalio.app.fragment.FollowUsFragment;
import com.obsalio.app.fragment.ForgetPwdFragment;
import com.obsalio.app.fragment.GiftbagFragment;
import com.obsalio.app.fragment.HtmlFragment;
import com.obsalio.app.fragment.IdCardFragment;
import com.obsalio.app.fragment.InitFragment;
import com.obsalio.app.fragment.NewsFragment;
import com.obsalio.app.fragment.PayH5Fragment;
import com.obsalio.app.fragment.PaymentFragment;
import com.obsalio.app.fragment.SafetyFragment;
import com.obsalio.app.fragment.UserCenterFragment;
import com.obsalio.app.fragment.UserInfoFragment;
import com.obsalio.util.Logger;

public class SDKActivity extends BaseActivity {
    public static final String TAG = "SDKActivity";

    private final Logger logger = Logger.getInstance();

    /**
     * SDK position flag
     */
    public static final int INIT = 0;              //初始化
    /**
     * No screen uses the value 1; position values not listed here match no case in onCreate and
     * show nothing.
     */
    public static final int PAYH5 = 2;             //h5充值
    public static final int PAY = 3;                //充值
    public static final int EXIT = 4;                //退出
    public static final int DOWNLOAD = 5;      //下载
    public static final int USERCENTER = 6;         //个人中心
    public static final int GIFTBAG = 7;             //礼包
    public static final int USERINFO = 8;            //账号资料
    public static final int CHANGEPWD = 9;          //修改密码
    public static final int HTMLWEB = 10;        //网页
    public static final int HELP = 11;            //帮助
    public static final int SWITCHACN = 12;            //切换账号
    public static final int FOLLOWUS = 13;            //关注我们
    public static final int ACTIVE = 14;            //激活
    public static final int SAFETY = 15;            //安全
    public static final int BINDPHONE = 16;            //绑定手机
    public static final int IDCARD = 17;            //实名认证
    public static final int FORGETPWD = 18;            //忘记密码
    public static final int NEWS = 19;            // 消息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置主题
        int theme = getIntent().getIntExtra("KEY_THEME", -1);
        // Theme and orientation are both applied before super.onCreate and setContentView, so the
        // first layout already uses them.
        if (theme > 0)
            setTheme(theme);

        //设置屏幕方向
        int screenOrientation = getIntent().getIntExtra("KEY_ORIENTATION", -2);
        // -2 is the missing-extra default, so only a supplied value is applied; -1 passes the
        // check and is the platform's unspecified orientation.
        if (screenOrientation > -2)
            setRequestedOrientation(screenOrientation);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk7477_activity);

        // -1 when the extra is absent, which matches no case below and leaves the container empty.
        position = getIntent().getIntExtra("KEY_POSITION", -1);
        logger.debug("fragment flag:" + position);

        //获取用户是否可取消界面
        cancelable = getIntent().getBooleanExtra("KEY_CANCELABLE", true);
        // With cancelable false, a touch outside the window does not finish the activity.
        setFinishOnTouchOutside(cancelable);

        // getExtras returns null when the intent has no extras, and that null is passed on
        // unchanged as each fragment's arguments.
        Bundle arguments = getIntent().getExtras();
        // Every case follows the same steps. It passes the extras as arguments, records the
        // fragment as currentFragment so the back and result handlers see it, and adds it under
        // its own tag.
        switch (position) {
            case INIT: {
                InitFragment initFragment = new InitFragment();
                initFragment.setArguments(arguments);
                currentFragment = initFragment;
                showFragment(currentFragment, "InitFragment");
            }
            break;
            case PAYH5: {
                PayH5Fragment payH5Fragment = new PayH5Fragment();
                payH5Fragment.setArguments(arguments);
                currentFragment = payH5Fragment;
                showFragment(currentFragment, "PayH5Fragment");
            }
            break;
            case PAY: {
                PaymentFragment payFragment = new PaymentFragment();
                payFragment.setArguments(arguments);
                currentFragment = payFragment;
                // Several tags differ from the class name: PayFragment, ChangePwdFragment,
                // HelpFragment, SwitchAcnFragment, FollowusFragment, IDCardFragment,
                // ForgotPwdFragment and MessageFragment. Any lookup by tag must use these exact
                // strings.
                showFragment(currentFragment, "PayFragment");
            }
            break;
            case EXIT: {
                ExitFragment exitFragment = new ExitFragment();
                exitFragment.setArguments(arguments);
                currentFragment = exitFragment;
                showFragment(currentFragment, "ExitFragment");
            }
            break;
            case DOWNLOAD: {
                DownloadFragment downloadFragment = new DownloadFragment();
                downloadFragment.setArguments(arguments);
                currentFragment = downloadFragment;
                showFragment(currentFragment, "DownloadFragment");
            }
            break;
            case USERCENTER: {
                UserCenterFragment userCenterFragment = new UserCenterFragment();
                userCenterFragment.setArguments(arguments);
                currentFragment = userCenterFragment;
                showFragment(currentFragment, "UserCenterFragment");
            }
            break;
            case GIFTBAG: {
                GiftbagFragment giftbagFragment = new GiftbagFragment();
                giftbagFragment.setArguments(arguments);
                currentFragment = giftbagFragment;
                showFragment(currentFragment, "GiftbagFragment");
            }
            break;
            case USERINFO: {
                UserInfoFragment userInfoFragment = new UserInfoFragment();
                userInfoFragment.setArguments(arguments);
                currentFragment = userInfoFragment;
                showFragment(currentFragment, "UserInfoFragment");
            }
            break;
            case CHANGEPWD: {
                ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
                changePasswordFragment.setArguments(arguments);
                currentFragment = changePasswordFragment;
                showFragment(currentFragment, "ChangePwdFragment");
            }
            break;
            case HTMLWEB: {
                HtmlFragment htmlFragment = new HtmlFragment();
                htmlFragment.setArguments(arguments);
                currentFragment = htmlFragment;
                showFragment(currentFragment, "HtmlFragment");
            }
            break;
            case HELP: {
                // HELP shows the contact-service screen, which is why its tag is HelpFragment.
                ContactServiceFragment helpFragment = new ContactServiceFragment();
                helpFragment.setArguments(arguments);
                currentFragment = helpFragment;
                showFragment(currentFragment, "HelpFragment");
            }
            break;
            case SWITCHACN: {
                // SWITCHACN shows the account list.
                AccountListFragment switchAcnFragment = new AccountListFragment();
                switchAcnFragment.setArguments(arguments);
                currentFragment = switchAcnFragment;
                showFragment(currentFragment, "SwitchAcnFragment");
            }
            break;
            case FOLLOWUS: {
                FollowUsFragment followusFragment = new FollowUsFragment();
                followusFragment.setArguments(arguments);
                currentFragment = followusFragment;
                showFragment(currentFragment, "FollowusFragment");
            }
            break;
            case ACTIVE: {
                ActiveFragment activeFragment = new ActiveFragment();
                activeFragment.setArguments(arguments);
                currentFragment = activeFragment;
                showFragment(currentFragment, "ActiveFragment");
            }
            break;
            case SAFETY: {
                SafetyFragment safetyFragment = new SafetyFragment();
                safetyFragment.setArguments(arguments);
                currentFragment = safetyFragment;
                showFragment(currentFragment, "SafetyFragment");
            }
            break;
            case BINDPHONE: {
                BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();
                bindPhoneFragment.setArguments(arguments);
                currentFragment = bindPhoneFragment;
                showFragment(currentFragment, "BindPhoneFragment");
            }
            break;
            case IDCARD: {
                IdCardFragment idCardFragment = new IdCardFragment();
                idCardFragment.setArguments(arguments);
                currentFragment = idCardFragment;
                showFragment(currentFragment, "IDCardFragment");
            }
            break;
            case FORGETPWD: {
                ForgetPwdFragment forgotPwdFragment = new ForgetPwdFragment();
                forgotPwdFragment.setArguments(arguments);
                currentFragment = forgotPwdFragment;
                showFragment(currentFragment, "ForgotPwdFragment");
            }
            break;
            case NEWS: // 消息
                // This case has no braces, so msgFragment is in scope for the rest of the switch
                // block, and no later case could declare another variable of that name.
                NewsFragment msgFragment = new NewsFragment();
                msgFragment.setArguments(arguments);
                currentFragment = msgFragment;
                showFragment(currentFragment, "MessageFragment");
                break;
        }
    }

    /**
     * Removes any fragment already under the tag, such as one restored after recreation, in the
     * same transaction before adding, so only one copy stays in the container.
     */
    private void showFragment(BaseFragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        Fragment shown = fm.findFragmentByTag(tag);
        if (shown != null)
            ft.remove(shown);
        ft.add(R.id.sdk7477_fl_container, fragment, tag);
        // commitAllowingStateLoss does not throw when the activity state was already saved, but
        // such a transaction can be lost if the activity is later restored from that state.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed when no fragment exists or when its getBackPressed returns false; only
        // true passes it on to the default handling, which finishes the activity.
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
        // currentFragment as well as super, while 0x10064 shifts to 1 and goes only through super.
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
