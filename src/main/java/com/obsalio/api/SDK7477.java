/*
 * Serves as the single entry point a game calls from the main thread. init saves the app's keys in
 * shared preferences and sets up logging, crash capture, analytics, screen metrics and the user
 * store, then opens the SDK's init screen after a short delay. Later calls mostly build signed
 * parameter maps, send them with Retrofit and react in the callbacks by showing dialogs,
 * refreshing the cached user or opening SDK screens. Results reach the game through static
 * listeners that login, payment and exitApp replace on each call. init must run first, because it
 * creates the main-thread handler that login, payment and exitApp post to, and resume, pause and
 * destroy must follow the game activity's lifecycle so the floating icon appears, hides and is
 * released with it.
 */
package com.obsalio.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.obsalio.analytics.AccountManager;
import com.obsalio.app.LoginActivity;
import com.obsalio.app.SDKActivity;
import com.obsalio.app.dialog.LoadingDialog;
import com.obsalio.app.dialog.MessageDialog;
import com.obsalio.bean.AdsBean;
import com.obsalio.bean.CfgBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.UpdateBean;
import com.obsalio.bean.UserInfoBean;
import com.obsalio.config.ApiConfig;
import com.obsalio.data.OrderInfo;
import com.obsalio.data.UserInfo;
import com.obsalio.net.retrofit.RetrofitUtils;
import com.obsalio.userdb.UserStore;
import com.obsalio.util.ChannelUtil;
import com.obsalio.util.CrashHandler;
import com.obsalio.util.Logger;
import com.obsalio.util.PrefsUtil;
import com.obsalio.util.ScreenUtil;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.UpdateManager;
import com.obsalio.util.Util;
import com.obsalio.widget.FloatView;
import com.obsalio.widget.FloatingDraggedView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 此类为对外接口：
 *
 * 1、所有方法必须在主线程调用
 *
 */
public class SDK7477 {
    /**
     * Sent as the "version" field of the pay-status request in payment and written to the log
     * during init.
     */
    public static final String VERSION_NAME = "1.8.25";
    public static final int VERSION_CODE = 215;

    /**
     * Static, so one exit listener exists per process; each exitApp call overwrites it, and a null
     * listener is rejected there before it can be stored.
     */
    public static CallbackListener<String> mExitAppListener;
    /**
     * Replaced by each payment call before any check runs, so every early exit of that call
     * reports here: 2001 for failures, 2000 for success and 3001 for an unknown result.
     */
    public static CallbackListener<PayResult> mPayResultListener;
    /**
     * Set by login and again by quickLogin; login reports code 2001 through it when a user is
     * already logged in.
     */
    public static CallbackListener<LoginResult> mLoginResultListener;
    public static InitListener mInitListener;
    /**
     * Optional; logout checks it for null before each call, so a game that never sets it just gets
     * no notification.
     */
    private static LogoutListener mLogoutListener;
    final Logger mLog = Logger.getInstance();
    /**
     * Guards the choice in showFloatingView and hideFloatingView between the dragged view and the
     * plain FloatView.
     */
    private final Object LOCK = new Object();
    /**
     * Time in milliseconds of the last logout that was let through; it starts at 0, so the first
     * logout is always accepted.
     */
    private static long lastClickTimeForLogOut;

    private static SDK7477 INSTANCE;
    /**
     * Created in init; runOnUiThread and openInitModule post to it, so neither works before init
     * has run.
     */
    private Handler mMainHandler;
    /**
     * Stays "1" until setGameServerID changes it; payment copies it into each order and playerInfo
     * sends it as the zone id.
     */
    private String mServerId = "1"; // 游戏分区的ID

    /**
     * Read by resume, pause and onConfigurationChanged; false stops the icon from being shown,
     * hidden or told about rotation.
     */
    private boolean mShow7477IconAfterLogined = true;// 登录成功之后是否显示7477 Icon
    public static boolean isLoginSuccess = false;
    /**
     * Assigned only by the getContentView overloads; while it is null the show and hide paths work
     * with mFloatView instead.
     */
    private FloatingDraggedView mFloatingDraggedView;
    /**
     * Replaced each time showFloatingView's delayed task runs and released by destroyFloatView
     * when its context is the activity being destroyed.
     */
    FloatView mFloatView;
    /**
     * Cache of the current user, filled lazily from UserStore by getUserInfo and cleared by
     * cleanUserInfo.
     */
    public static UserInfo userInfo;
    private static UserInfo userInfoTourist;

    /**
     * Private, so the only instance is the one getInstance creates.
     */
    private SDK7477() {
    }


    /**
     * 返回用户信息
     */
    public static UserInfo getUserInfo() {
        if (userInfo == null) {
            // If the store has no last user the cache stays null and the next call asks the store
            // again.
            userInfo = UserStore.getInstance().getLastUser();
        }
        return userInfo;
    }

    /**
     * 返回游客账户(可能为Null)
     */
    public static UserInfo getTourist() {
        if (userInfoTourist == null) {
            // Runs only while no match has been cached; with no matching user every call scans the
            // whole list again.
            List<UserInfo> allUsers = UserStore.getInstance().getAllUsers();
            for (UserInfo allUser : allUsers) {
                // The first user in the store's list with account type 2 wins; later matches are
                // ignored.
                if (allUser.getAccountType() == 2) {
                    userInfoTourist = allUser;
                    break;
                }
            }
        }
        return userInfoTourist;
    }

    /**
     * 清空缓存的用户信息
     */
    public static void cleanUserInfo() {
        // After this both getters reload from UserStore on their next call instead of returning
        // stale objects.
        userInfo = null;
        userInfoTourist = null;
    }

    /**
     * 获取SDK对象
     *
     * @return
     */
    public static SDK7477 getInstance() {
        // Throws IllegalStateException off the main thread, so every method that calls
        // getInstance, such as showBulletin, inherits that rule.
        throwIfNotOnMainThread("SDK7477 getInstance");
        if (INSTANCE == null) {
            synchronized (SDK7477.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SDK7477();
                }
            }
        }
        return INSTANCE;
    }

    public static boolean getDebug() {
        // Reflects ApiConfig's flag, which init also uses to pick the log level and whether to
        // install the crash handler.
        return ApiConfig.debug;
    }

    /**
     * 初始化SDK
     *
     * @param context
     * @param appId
     * @param appKey
     * @param tgKey
     * @param platform 平台id
     */
    public void init(Context context,
                     String appId,
                     String appKey,
                     String tgKey,
                     String platform,
                     String umengKey,
                     String touTiaoAppName,
                     int touTiaoAppId,
                     InitListener initListener) {
        // A repeated init within the double-click window returns at once: nothing is set up and
        // the new listener is not stored.
        if (Util.isFastDoubleClick()) {
            return;
        }

        // 初始化R类
        R.init(context.getApplicationContext());
        // 初始化SharedPreferences文件存储名称
        PrefsUtil.prefsName = "SDK7477_PREFS";
        // 初始化游戏包名
        String pName = context.getPackageName();
        // Must run before the logging, crash and channel steps below, since they read the debug
        // flag, crash directory and channel id from ApiConfig.
        ApiConfig.getInstance().init(context, pName);

        // 初始化日志配置与异常捕获器
        if (ApiConfig.debug) {
            // Debug builds log everything and install no crash handler; other builds log from INFO
            // up and write crashes to ApiConfig's crash directory.
            Logger.setLevel(Log.VERBOSE);
        } else {
            Logger.setLevel(Log.INFO);
            CrashHandler.getInstance().init(context, ApiConfig.getInstance().getCrashDir());
        }
        mLog.info("SDK7477 begin-->" + "log level:" + Logger.getLevelName());
        mLog.info("versionName:" + VERSION_NAME);

        // 初始化AccountManager
        AccountManager.debug = ApiConfig.debug;
        // The channel comes from ChannelUtil with the ApiConfig default channel, so ApiConfig must
        // already be initialised at this point.
        String channelName = getChannel(context);
        // Analytics is initialised before the keys are written to preferences, so it gets its
        // values from the arguments, not from the getters below.
        AccountManager.getInstance().init(context, touTiaoAppName, channelName, touTiaoAppId);

        // 初始化屏幕密度信息
        ScreenUtil.initScreenMetrics(context);

        // 初始化用户存储
        UserStore.getInstance(context);
        // Bound to the main looper, so posted work runs on the main thread whichever thread later
        // calls runOnUiThread.
        mMainHandler = new Handler(Looper.getMainLooper());

        // 初始化SDK后台配置信息
        PrefsUtil.putString(context, "7477_appid", appId);
        // Each value is saved under its own 7477_ key and read back by the matching getter below,
        // so they outlive the init call and are shared with other SDK screens that have a Context.
        PrefsUtil.putString(context, "7477_appkey", appKey);
        PrefsUtil.putString(context, "7477_platform", platform);
        PrefsUtil.putString(context, "7477_tgkey", tgKey);
        PrefsUtil.putString(context, "7477_umengkey", umengKey);
        PrefsUtil.putString(context, "7477_toutiao_appname", touTiaoAppName);
        // Preferences hold strings here, so the int is stored in decimal form; 12345 is saved as
        // "12345" and getTouTiaoAppId returns that string.
        PrefsUtil.putString(context, "7477_toutiao_appid", String.valueOf(touTiaoAppId));
        // Stored before openInitModule so the listener is already in place when the init screen
        // finishes.
        SDK7477.mInitListener = initListener;
        // Returns before the init screen opens; the game is notified later through the listener.
        openInitModule(context);
    }

    /**
     * 初始化SDK
     *
     * @param context
     * @param actionSetId    广点通
     * @param secretKey   广点通
     */
    public void initApplication(Context context,
                     String actionSetId,
                     String secretKey) {
        // Works on its own, without init; its two values are kept under separate keys and read
        // back by the two Application-typed getters below.
        AccountManager.getInstance().init(context, actionSetId, secretKey);
        PrefsUtil.putString(context, "7477_gdt_useractionsetid", actionSetId);
        PrefsUtil.putString(context, "7477_gdt_appsecretkey", secretKey);
    }

    /**
     * 启动初始化模块
     */
    private void openInitModule(final Context context) {
        // The delay is 1 ms normally. When the Cocos2d-x activity class is on the classpath it is
        // 3000 ms, which postpones loading UserStore and opening the init screen.
        int time = 1;
        // Only the presence of the class is checked, through isCocos2d; nothing from the engine is
        // called.
        if (isCocos2d()) {
            time = 3 * 1000;
        }
        // Posted even with the 1 ms delay, so the init screen never opens inside the init call
        // itself.
        mMainHandler.postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         // The init screen is opened from UserStore's loaded
                                         // callback, so it never appears before the stored users
                                         // are available.
                                         UserStore.getInstance(context).init(context, new UserStore.InitCallback() {
                                             @Override
                                             public void loadedData() {
                                                 // The init screen (InitFragment) is opened only after
                                                 // UserStore has loaded; it calls
                                                 // mInitListener.onInitComplete() when it finishes.
                                                 openSDKActivity(context, SDKActivity.INIT);
                                             }
                                         });
                                     }
                                 },
                time
        );
    }

    /**
     * 打开SDKActivity的指定界面(KEY_POSITION)
     */
    private static void openSDKActivity(Context context, int position) {
        Intent intent = new Intent(context, SDKActivity.class);
        // KEY_POSITION picks which screen SDKActivity shows; KEY_CANCELABLE false is passed with
        // every screen opened here.
        intent.putExtra("KEY_CANCELABLE", false);
        intent.putExtra("KEY_POSITION", position);
        if (!(context instanceof Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as the Application.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 个人中心 */
    public static void gotoUserCenter(Context context) {
        // The four goto methods differ only in the SDKActivity position constant they pass.
        openSDKActivity(context, SDKActivity.USERCENTER);
    }

    /** 礼包 */
    public static void gotoGiftBag(Context context) {
        openSDKActivity(context, SDKActivity.GIFTBAG);
    }

    /** 帮助 */
    public static void gotoHelp(Context context) {
        openSDKActivity(context, SDKActivity.HELP);
    }

    /** 消息 */
    public static void gotoNews(Context context) {
        openSDKActivity(context, SDKActivity.NEWS);
    }

    /**
     * Each getter reads back a value that init or initApplication saved; a Context is needed only
     * because PrefsUtil looks up preferences through it.
     */
    public String getAppId(Context context) {
        return PrefsUtil.getStringOrEmpty(context, "7477_appid");
    }

    public String getAppKey(Context context) {
        return PrefsUtil.getStringOrEmpty(context, "7477_appkey");
    }

    public String getPlatform(Context context) {
        return PrefsUtil.getStringOrEmpty(context, "7477_platform");
    }

    public String getTGKey(Context context) {
        return PrefsUtil.getStringOrEmpty(context, "7477_tgkey");
    }

    public String getUmengKey(Context context) {
        return PrefsUtil.getStringOrEmpty(context, "7477_umengkey");
    }

    public String getTouTiaoAppName(Context context) {
        return PrefsUtil.getStringOrEmpty(context, "7477_toutiao_appname");
    }

    public String getTouTiaoAppId(Context context) {
        return PrefsUtil.getStringOrEmpty(context, "7477_toutiao_appid");
    }

    /**
     * Takes an Application rather than any Context, matching the values written by
     * initApplication.
     */
    public String getGDTUserActionSetId(Application context) {
        return PrefsUtil.getStringOrEmpty(context, "7477_gdt_useractionsetid");
    }

    public String getGDTAppSecretKey(Application context) {
        return PrefsUtil.getStringOrEmpty(context, "7477_gdt_appsecretkey");
    }

    /**
     * 获取游戏分区的ID
     *
     * @return
     */
    public String getServerId() {
        // Returns "1" until the game calls setGameServerID.
        return mServerId;
    }

    /**
     * 获取渠道号
     *
     * @param context
     * @return
     */
    public String getChannel(Context context) {
        ApiConfig instance = ApiConfig.getInstance();
        // ApiConfig's channel id is passed along so ChannelUtil has a value to use for the
        // channel.
        String channel = ChannelUtil.getChannel(context, instance.channelId);
        mLog.debug("channel:" + channel);
        return channel;
    }

    /**
     * 设置游戏分区的ID
     * （游戏自行调用）
     *
     * @param id
     */
    public void setGameServerID(String id) {
        // Stored as given, null included, with no check; payment and playerInfo pick up the new
        // value on their next call.
        mServerId = id;
    }

    private boolean isCocos2d() {
        // Starts true and turns false on any exception from the lookup, so a missing class and any
        // other failure both count as not Cocos2d-x.
        boolean _iscocos2d = true;
        try {
            Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
        } catch (Exception e) {
            mLog.info(e.getMessage());
            _iscocos2d = false;
        }
        return _iscocos2d;
    }

    @SuppressLint("InlinedApi")
    public void login(Context context, CallbackListener<LoginResult> loginResultListener) {
        // A fast repeat is dropped without calling either the old or the new listener.
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("context is null in SDK7477.login Method");
        }
        // Saved before the logged-in check, so the 2001 reply below goes to this call's listener.
        mLoginResultListener = loginResultListener;
        // Already logged in: the game gets 2001 with the "not twice" message and no login screen
        // opens.
        if (Util.isLogined()) {
            mLoginResultListener.callback(2001, new LoginResult(context.getString(R.string.sdk7477_not_login_twice)));
            return;
        }
        // Posted through the main handler, so the screen opens after the current call returns,
        // even when login is already on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Util.isOpenQuick chooses between the device login screen opened by quickLogin
                // and the default LoginActivity screen.
                if (Util.isOpenQuick()) {
                    quickLogin(context, loginResultListener);
                } else {
                    // The intent is built with the application context, but the game's context
                    // starts it, so the new-task flag is needed only when that context is not an
                    // Activity.
                    Intent intent = new Intent(context.getApplicationContext(), LoginActivity.class);
                    intent.putExtra("KEY_CANCELABLE", false);
                    // 登录悬浮窗跳转登录界面
                    if (!(context instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * 快速登录
     *
     * @param context
     * @param loginResultListener
     */
    @SuppressLint("InlinedApi")
    private void quickLogin(Context context, CallbackListener<LoginResult> loginResultListener) {
        if (context == null) {
            throw new IllegalArgumentException("context is null in SDK7477.quickLogin Method");
        }
        // Stores the listener again; when reached from login it is the same object.
        mLoginResultListener = loginResultListener;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("KEY_CANCELABLE", false);
        // LoginActivity.DEVICE picks the quick-login screen; the plain login path passes no
        // position.
        intent.putExtra("KEY_POSITION", LoginActivity.DEVICE);
        // 登录悬浮窗跳转登录界面
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 游戏公告展示
     *
     * @param context
     */
    public void showBulletin(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null in SDK7477.showBulletin Method");
        }

        // 公告弹框
        final String appid = SDK7477.getInstance().getAppId(context);
        Map<String, String> adsParams = new HashMap<String, String>();
        adsParams.put("appid", appid);
        adsParams.put("webid", ApiConfig.getInstance().webId);
        adsParams.put("type", ApiConfig.getInstance().adsType);
        // The timestamp is in milliseconds, as a decimal string, and is part of the signed map.
        adsParams.put("ts", System.currentTimeMillis() + "");  //ts:当前时间戳
        // The sign covers every entry already in the map and is added last; a parameter put in
        // after this line would be sent unsigned.
        String adsSign = Util.getSign(adsParams, SDK7477.getInstance().getAppKey(context)); //签名
        adsParams.put("sign", adsSign);
        Call<ObjectBean<AdsBean>> call = RetrofitUtils.getInstance().getHttpServer().getAdsInfo(adsParams);
        call.enqueue(new Callback<ObjectBean<AdsBean>>() {
            @Override
            public void onResponse(Call<ObjectBean<AdsBean>> call, Response<ObjectBean<AdsBean>> response) {
                // Stays false for an HTTP error, an empty body or a nonzero ret, so only a good
                // reply can open the dialog.
                boolean isOpenBulletin = false;
                ObjectBean<AdsBean> adsObjectBean = response.body();
                if (response.isSuccessful() && adsObjectBean != null) {
                    if (adsObjectBean.getRet() == 0) {
                        // 恢复"再次显示公告"
                        isOpenBulletin = PrefsUtil.getBoolean(context, "7477_bulletin_againshow");
                        // 公告更新时再次显示
                        if (Util.updateAdsTime(context, adsObjectBean.data.getAddTime())) {
                            isOpenBulletin = true;
                        }
                        // 过期不显示
                        if (!Util.timeValid(adsObjectBean.data.getAddTime(), adsObjectBean.data.getEndTime())) {
                            isOpenBulletin = false;
                        }
                    } else {
                        mLog.warn(adsObjectBean.getRet() + "," + adsObjectBean.getMsg());
                    }
                }
                if (isOpenBulletin) {
                    // 弹框提示信息
                    MessageDialog messageDialog = new MessageDialog(context);
                    messageDialog.hideTitle();
                    messageDialog.setTitle(adsObjectBean.data.getTitle());
                    messageDialog.setMessage(adsObjectBean.data.getDescription());
                    messageDialog.showCheckbox();
                    messageDialog.setOkListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    messageDialog.show();
                }
            }

            @Override
            public void onFailure(Call<ObjectBean<AdsBean>> call, Throwable t) {
                mLog.error(t.getMessage());
            }
        });

        // 实名认证检查
        requestUserInfo(context, new Callback<ObjectBean<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ObjectBean<UserInfoBean>> call, Response<ObjectBean<UserInfoBean>> response) {
                if (response.isSuccessful()) {
                    // The reply's phone, phone status and id card are copied onto the cached user
                    // and saved back to UserStore before any check runs.
                    UserInfo userInfo = getUserInfo();
                    ObjectBean<UserInfoBean> userInfoObjectBean = response.body();
                    if (userInfoObjectBean.getRet() == 0) {
                        userInfo.setPhone(userInfoObjectBean.data.getPhone());
                        userInfo.setPhoneType(userInfoObjectBean.data.getPhoneStatus());
                        userInfo.setIdCard(userInfoObjectBean.data.getIdCard());
                        UserStore.getInstance().updateUser(userInfo);
                        // The checks that follow run only when login anti-addiction is on; with it
                        // off the refreshed user is just saved.
                        if (!Util.isOpenLoginFCM(context)) {
                            return;
                        }
                        // Alert mode 0 shows nothing, so an account that needs activating stops
                        // the chain here without a prompt.
                        if (!checkActive(context, 0)) {
                            return;
                        }
                        // Reached only for an active account; it opens the id card screen with
                        // KEY_FMT_EXTRAS true when the user has no id card.
                        checkVerified(context, true);
                    } else {
                        mLog.warn(userInfoObjectBean.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<ObjectBean<UserInfoBean>> call, Throwable t) {
                mLog.error(t.getMessage());
            }
        });
    }

    /**
     * Asks for the cached user's info; with no user logged in there is nothing to ask and the
     * callback is not called.
     */
    private void requestUserInfo(final Context context, Callback<ObjectBean<UserInfoBean>> callback) {
        UserInfo userInfo = getUserInfo();
        if (userInfo == null) return;
        final String appid = SDK7477.getInstance().getAppId(context);
        String username = userInfo.getUsername();
        Map<String, String> params = new HashMap<>();
        params.put("appid", appid);
        params.put("username", username);
        params.put("ts", System.currentTimeMillis() + "");
        // Signed over appid, username and ts with the app key, the same way as the bulletin
        // request.
        String sign = Util.getSign(params, SDK7477.getInstance().getAppKey(context));
        params.put("sign", sign);
        Call<ObjectBean<UserInfoBean>> call = RetrofitUtils.getInstance().getHttpServer().getUserInfo(params);
        call.enqueue(callback);
    }

    /**
     * 统一下单
     *
     * @param activity         游戏的activity
     * @param totalPrice      支付金额
     * @param productName     产品名称
     * @param outTradeNo      游戏自定义订单号
     * @param quantity
     * @param productDesc
     * @param extraInfo
     * @param callbackListener 支付回调
     */
    public void payment(final Activity activity, final double totalPrice, String productName, String outTradeNo, int quantity, String productDesc, final String extraInfo, CallbackListener<PayResult> callbackListener) {
        // A fast repeat returns without a callback and without a loading dialog.
        if (Util.isFastDoubleClick()) return;
        if (activity == null) {
            throw new IllegalArgumentException("context is null in SDK7477.payment Method");
        }
        // Set before any check so every failure path below reports to this call's listener.
        mPayResultListener = callbackListener;

        //0、加载
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.setMessage(activity.getString(R.string.sdk7477_loading));
        loadingDialog.show();

        //1、登陆检测
        if (!Util.isLogined(activity)) {
            loadingDialog.dismiss();
            ToastUtil.show(activity, activity.getString(R.string.sdk7477_not_login));
            // The not-logged-in result carries the game's outTradeNo, as do all failures before
            // the Payment step.
            mPayResultListener.callback(2001, new PayResult(activity.getString(R.string.sdk7477_not_login), outTradeNo));
            return;
        }

        //2、金额最多保留两位小数
        Pattern pattern = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$");
        String totalPriceStr = String.valueOf(totalPrice);
        if (!pattern.matcher(totalPriceStr).matches()) {
            loadingDialog.dismiss();
            ToastUtil.show(activity, activity.getString(R.string.sdk7477_decimal_error));
            mPayResultListener.callback(2001, new PayResult(activity.getString(R.string.sdk7477_decimal_error), outTradeNo));
            return;
        }
        // Both account checks run only when payment anti-addiction is on for this activity.
        if (Util.isOpenPayFCM(activity)) {
            //3、是否激活账户
            if (!checkActive(activity, 1)) {
                loadingDialog.dismiss();
                mPayResultListener.callback(2001, new PayResult(activity.getString(R.string.sdk7477_please_active_account), outTradeNo));
                return;
            }
            //4、实名认证
            if (!checkVerified(activity, false)) {
                loadingDialog.dismiss();
                mPayResultListener.callback(2001, new PayResult(activity.getString(R.string.sdk7477_please_bind_idcard), outTradeNo));
                return;
            }
        }

        //5、开始支付流程
        final OrderInfo orderInfo = new OrderInfo();
        orderInfo.setTotalPrice(totalPrice);
        orderInfo.setServerId(getServerId());
        orderInfo.setProductName(productName);
        orderInfo.setOutTradeNo(outTradeNo);
        orderInfo.setProductDesc(productDesc);
        orderInfo.setExtraInfo(extraInfo);
        orderInfo.setQuantity(quantity);

        // This request carries only appid, plateform and the SDK version, with no timestamp or
        // sign.
        final Map<String, String> params = new HashMap<String, String>();
        final String appId = getInstance().getAppId(activity);
        params.put("appid", appId);
        params.put("plateform", "android");
        params.put("version", VERSION_NAME);
        Call<ObjectBean<CfgBean>> payStatus = RetrofitUtils.getInstance().getHttpServer().getPaystatus(params);
        payStatus.enqueue(new Callback<ObjectBean<CfgBean>>() {
            @Override
            public void onResponse(Call<ObjectBean<CfgBean>> call, Response<ObjectBean<CfgBean>> response) {
                // Dismissed on every reply, so no path below has to dismiss it again before
                // reporting.
                loadingDialog.dismiss();
                if (response.isSuccessful()) {
                    ObjectBean<CfgBean> payStatusBean = response.body();
                    if (payStatusBean.getRet() == 0) {
                        // The server's pay status is saved under 7477_payStatus before Payment
                        // starts.
                        PrefsUtil.putInt(activity, "7477_payStatus", payStatusBean.data.getStatus());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The pay listener maps results to callback codes: success to
                                // 2000, failed to 2001, unknown to 3001. Cancel only closes the
                                // dialog and never calls the game's listener.
                                Payment.getInstance().pay(activity, orderInfo, new PayExListener() {

                                    @Override
                                    public void success(String msg) {
                                        loadingDialog.dismiss();
                                        // Results from Payment carry Payment's order id, unlike
                                        // the earlier failures, which echo outTradeNo.
                                        mPayResultListener.callback(2000, new PayResult(msg, Payment.getInstance().getOrderId()));
                                    }

                                    @Override
                                    public void failed(String err) {
                                        loadingDialog.dismiss();
                                        mPayResultListener.callback(2001, new PayResult(err, Payment.getInstance().getOrderId()));
                                    }

                                    @Override
                                    public void unknown(int id, String msg) {
                                        loadingDialog.dismiss();
                                        mPayResultListener.callback(3001, new PayResult(msg, Payment.getInstance().getOrderId()));
                                    }

                                    @Override
                                    public void cancel() {
                                        // Cancel only closes the dialog; the game hears nothing
                                        // for a cancelled payment.
                                        loadingDialog.dismiss();
                                    }
                                });
                            }
                        });
                    } else {
                        mLog.warn(response.toString());
                        // A nonzero ret is reported as 2001 with "ret,msg"; for example ret 5 with
                        // msg "busy" gives "5,busy".
                        mPayResultListener.callback(2001, new PayResult(payStatusBean.getRet() + "," + payStatusBean.getMsg(), outTradeNo));
                    }
                } else {
                    // An HTTP error reports the whole response text as the message.
                    mPayResultListener.callback(2001, new PayResult(response.toString(), outTradeNo));
                }
            }

            @Override
            public void onFailure(Call<ObjectBean<CfgBean>> call, Throwable throwable) {
                loadingDialog.dismiss();
                mLog.error(throwable.getMessage());
                mPayResultListener.callback(2001, new PayResult(throwable.getMessage(), outTradeNo));
            }
        });
    }

    /**
     * 检查账户是否激活(未激活返回false)
     *
     * @param context
     * @param alertEntry 为1时弹框提示
     */
    final boolean checkActive(Context context, int alertEntry) {
        // Reads the cached user, so it relies on someone being logged in; showBulletin and payment
        // only reach it after that.
        UserInfo userInfo = getUserInfo();
        // Only an account of type two fails the check; for any other account this returns true
        // with no side effect.
        if (userInfo.isAccountTypeTwo()) {
            // Only alert mode 1 shows a dialog; any other value returns false silently.
            if (alertEntry == 1) {
                MessageDialog messageDialog = new MessageDialog(context);
                messageDialog.setTitle(context.getString(R.string.sdk7477_tips));
                messageDialog.setMessage(context.getString(R.string.sdk7477_tips_active_account_payment));
                messageDialog.setOkListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Started without the new-task flag, so the context has to be an Activity;
                        // payment passes its activity here.
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("KEY_FMT_EXTRAS", true);
                        intent.putExtra("KEY_CANCELABLE", false);
                        intent.putExtra("KEY_POSITION", LoginActivity.LOGINCHOOSE);
                        context.startActivity(intent);
                    }
                });
                messageDialog.setCancelListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                messageDialog.show();
            }
            return false;
        }
        return true;
    }

    /**
     * 检查账户是否实名认证，未认证时打开实名认证界面
     *
     * @param context
     * @param isFmtExtras 传给实名认证界面的参数
     */
    final boolean checkVerified(Context context, boolean isFmtExtras) {
        UserInfo userInfo = getUserInfo();
        // With an id card on record it returns true and opens nothing.
        if (userInfo.hasIdCard()) {
            return true;
        }
        Bundle bundle = new Bundle();
        // Forwarded as KEY_FMT_EXTRAS: showBulletin passes true and payment passes false.
        bundle.putBoolean("KEY_FMT_EXTRAS", isFmtExtras);
        Intent intent = new Intent(context, SDKActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("KEY_CANCELABLE", false);
        intent.putExtra("KEY_POSITION", SDKActivity.IDCARD);
        // The id card screen is opened before false is returned, so the caller only has to stop
        // its own flow.
        context.startActivity(intent);
        return false;
    }

    /**
     * 角色游戏属性上报采集
     *
     * @param context      游戏的context
     * @param playerName   角色
     * @param playerLevel  角色等级
     */
    public void playerInfo(Context context, String playerName, int playerLevel) {
        // Without a login the game gets only a toast; nothing is reported and no request is made.
        if (!Util.isLogined(context)) {
            ToastUtil.show(context, context.getString(R.string.sdk7477_not_login));
            return;
        }
        UserInfo userInfo = getUserInfo();
        final String zoneId = getServerId();
        // Reported before the user refresh starts, with the current server id as the zone.
        AccountManager.getInstance().reportPlayerInfo(userInfo.getUid(), userInfo.getUsername(), zoneId, playerName, playerLevel);
        requestUserInfo(context, new Callback<ObjectBean<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ObjectBean<UserInfoBean>> call, Response<ObjectBean<UserInfoBean>> response) {
                if (response.isSuccessful()) {
                    final UserInfo userInfo = getUserInfo();
                    ObjectBean<UserInfoBean> userInfoObjectBean = response.body();
                    if (userInfoObjectBean.getRet() == 0) {
                        userInfo.setPhone(userInfoObjectBean.data.getPhone());
                        userInfo.setPhoneType(userInfoObjectBean.data.getPhoneStatus());
                        userInfo.setIdCard(userInfoObjectBean.data.getIdCard());
                        UserStore.getInstance().updateUser(userInfo);
                        // Runs only after the refreshed phone and id card data have been saved, so
                        // the safety check sees current values.
                        checkSafety(context, userInfo);
                    } else {
                        mLog.warn(userInfoObjectBean.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<ObjectBean<UserInfoBean>> call, Throwable t) {
                mLog.error(t.getMessage());
            }
        });
    }

    /**
     * 账户安全检测
     */
    final void checkSafety(final Context context, final UserInfo userInfo) {
        String safetyMsg;
        // Type two gets the activation message; otherwise a phone of type one ends the check, and
        // anything else gets the bind-phone message.
        if (userInfo.isAccountTypeTwo()) {
            safetyMsg = context.getString(R.string.sdk7477_tips_active_account);
        } else {
            if (userInfo.isPhoneTypeOne()) {
                return;
            }
            safetyMsg = context.getString(R.string.sdk7477_tips_bind_phone);
        }
        // Shows the tip only while Util.safetyTipValid is false; when it is true nothing appears,
        // even for an account that needs attention.
        if (!Util.safetyTipValid(context)) {
            MessageDialog messageDialog = new MessageDialog(context);
            messageDialog.setTitle(context.getString(R.string.sdk7477_tips));
            messageDialog.setMessage(safetyMsg);
            messageDialog.setOkListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The OK button branches the same way again: type two goes to the login choice
                    // screen, and otherwise an unbound phone goes to the bind-phone screen.
                    if (userInfo.isAccountTypeTwo()) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("KEY_FMT_EXTRAS", true);
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtras(bundle);
                        intent.putExtra("KEY_CANCELABLE", false);
                        intent.putExtra("KEY_POSITION", LoginActivity.LOGINCHOOSE);
                        context.startActivity(intent);
                        return;
                    }
                    if (!userInfo.isPhoneTypeOne()) {
                        Intent intent = new Intent(context, SDKActivity.class);
                        intent.putExtra("KEY_CANCELABLE", false);
                        intent.putExtra("KEY_POSITION", SDKActivity.BINDPHONE);
                        context.startActivity(intent);
                    }
                }
            });
            messageDialog.setCancelListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            messageDialog.show();
            // The time is saved when the dialog is shown, not when it is answered.
            PrefsUtil.putLong(context, "7477_tsSafetyTips", System.currentTimeMillis());
        }
    }

    /**
     * 检查游戏版本升级
     *
     * @param activity
     */
    public void checkUpdate(final Activity activity) {
        // A fast repeat is dropped with no request and no message.
        if (Util.isFastDoubleClick()) return;

        if (activity == null) {
            throw new IllegalArgumentException("activity is null in checkUpdate Method");
        }
        // 主动检测更新
        final String appid = getAppId(activity);
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("ts", System.currentTimeMillis() + "");  //ts:当前时间戳
        params.put("versionCode", Util.getVersionCode(activity) + "");  //versionCode:客户端的versionCode
        // versionCode and type are sent but are left out of the sign below.
        params.put("type", "1");
        // Only appid and ts are signed here: the routine signs the keys it is given, unlike the
        // other requests, which sign every parameter.
        String[] signedKeys = new String[]{"appid", "ts"};
        // For example, the sign is made from the appid and ts values with the app key, while
        // versionCode and type ride along unsigned.
        String sign = Util.getSign(params, getAppKey(activity), signedKeys); //签名
        params.put("sign", sign);
        Call<ObjectBean<UpdateBean>> call = RetrofitUtils.getInstance().getHttpServer().getUpgradeInfo(params);
        call.enqueue(new Callback<ObjectBean<UpdateBean>>() {
            @Override
            public void onResponse(Call<ObjectBean<UpdateBean>> call, Response<ObjectBean<UpdateBean>> response) {
                ObjectBean<UpdateBean> updateObjectBean = response.body();
                // A missing body, as with an HTTP error, is only logged; the player sees nothing.
                if (updateObjectBean == null) {
                    mLog.warn(response.toString());
                    return;
                }
                if (updateObjectBean.getRet() == 0) {
                    // With ret 0, UpdateManager decides from the returned data what to show, and
                    // any exception it throws is only printed.
                    try {
                        String path = ApiConfig.getInstance().getDownloadDir();
                        new UpdateManager(activity, path, updateObjectBean.data).checkUpdate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (updateObjectBean.getRet() == 26) {
                    MessageDialog messageDialog = new MessageDialog(activity);
                    messageDialog.setTitle(activity.getString(R.string.sdk7477_title_update));
                    messageDialog.setMessage(activity.getString(R.string.sdk7477_update_newest));
                    messageDialog.setOkListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    messageDialog.show();
                } else {
                    mLog.warn(updateObjectBean.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ObjectBean<UpdateBean>> call, Throwable t) {
                mLog.error(t.getMessage());
                // A network failure is shown to the player as a toast with the exception message.
                ToastUtil.show(activity, t.getMessage());
            }
        });
    }

    /**
     * 退出应用程序
     *
     * @param context               游戏的context
     * @param callbackListener      退出回调
     */
    public void exitApp(Context context, CallbackListener<String> callbackListener) {
        if (Util.isFastDoubleClick()) return;

        if (context == null) {
            // Both nulls throw NullPointerException here, where most other methods throw
            // IllegalArgumentException.
            throw new NullPointerException("context is null in openExitDialog Method");
        }
        if (callbackListener == null) {
            throw new NullPointerException("callbackListener is null in openExitDialog Method");
        }
        //1、赋值监听接口
        mExitAppListener = callbackListener;
        //2、隐藏浮标
        hideFloatingView(context);
        //3、在主线程打开退出流程
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Started from the main handler; the rest of the exit flow runs in SDKService.
                Intent intent = new Intent(context, SDKService.class);
                context.startService(intent);
            }
        });
    }

    public void setLogoutListener(LogoutListener listener) {
        // null is allowed and simply turns logout notifications off.
        mLogoutListener = listener;
    }
    /**
     * 登出
     * <p/>
     * 1、游戏通过此方法让 SDK7477 注销用户登录
     */
    public void logout(Context context) {
        // Uses its own 500 ms window instead of Util.isFastDoubleClick, so other calls don't block
        // a logout.
        if (isFastDoubleClickForLogout()) {
            return;
        }
        if (context == null) {
            throw new NullPointerException("context is null in logout Method");
        }

        // Not logged in: the listener, if any, gets onLogoutError with the not-logged-in text and
        // nothing else happens.
        if (!Util.isLogined(context)) {
            if (mLogoutListener != null) {
                mLogoutListener.onLogoutError(context.getString(R.string.sdk7477_not_login));
            }
            return;
        }
        // The user is read before Util.logout runs, so the report still has the uid and username.
        final UserInfo userInfo = getUserInfo();
        AccountManager.getInstance().reportLogout(userInfo.getUid(), userInfo.getUsername());
        hideFloatingView(context);
        Util.logout(context);
        if (mLogoutListener != null) {
            // Success is announced only after the icon is hidden and Util.logout has run.
            mLogoutListener.onLogoutSuccess();
        }
    }

    /**
     * @param show 是否在登录后显示7477的图标？
     */
    public void setShow7477IconAfterLogined(boolean show) {
        // Takes effect from the next resume, pause or rotation; an icon already on screen is left
        // as it is.
        mShow7477IconAfterLogined = show;
    }

    private static boolean isFastDoubleClickForLogout() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTimeForLogOut;

        // Only a gap strictly between 0 and 500 ms blocks: with the last accepted call at 1000, a
        // call at 1300 is blocked and leaves the time at 1000, a call at 1600 passes and stores
        // 1600, and a clock that went backwards gives a gap of 0 or less and also passes.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTimeForLogOut = currentTime;
        return false;
    }

    /**
     * 执行主线程运行
     *
     * @param runnable
     */
    public void runOnUiThread(Runnable runnable) {
        // Always posts, even on the main thread, so the runnable runs after the current work; this
        // needs init to have created the handler.
        mMainHandler.post(runnable);
    }

    private static void throwIfNotOnMainThread(String method) {
        // Compares loopers, so a background thread that has its own looper still counts as off the
        // main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(method + " must be invoked from the main thread.");
        }
    }

    /**
     * 显示浮窗
     */
    private void showFloatingView(final Activity activity) {
        mLog.debug(this);
        // Decides between the dragged view and a FloatView under LOCK so show and hide see the
        // same field value.
        synchronized (LOCK) {
            if (null == mFloatingDraggedView) {
                // 延迟打开浮标图标
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After the 800 ms delay the activity may be finishing; then no icon is
                        // created for it.
                        if (activity.isFinishing()) {
                            return;
                        }

                        // Any older icon is destroyed first, so at most one FloatView is on
                        // screen, tied to the newest activity.
                        if (mFloatView != null) {
                            mFloatView.setVisibility(View.GONE);
                            mFloatView.destroy();
                            mFloatView = null;
                        }
                        mFloatView = new FloatView(activity);
                        mFloatView.show();
                    }
                }, 800);
            } else {
                // 显示浮标图标
                mFloatingDraggedView.showFloatingView();
            }
        }
    }

    /**
     * 隐藏浮窗
     */
    private void hideFloatingView(Context context) {
        mLog.debug(this);
        synchronized (LOCK) {
            if (mFloatingDraggedView == null) {
                // Hidden only while attached to a parent view; a detached or missing icon is left
                // alone.
                if (mFloatView != null && mFloatView.getParent() != null) {
                    mFloatView.hide();
                }
            } else {
                // 隐藏浮标图标
                mFloatingDraggedView.hideFloatingView();
            }
        }
    }

    /**
     * 销毁浮标
     */
    private void destroyFloatView(Context context) {
        mLog.debug(this);
        // Destroys the icon only when it belongs to this exact activity, so destroying some other
        // activity keeps the current icon.
        if (mFloatView != null && context == mFloatView.getContext()) {
            mFloatView.destroy();
            mFloatView = null;
        }
    }

    /**
     * 是否尚未创建FloatingDraggedView
     *
     * @return
     */
    public boolean isFloatingDraggedView() {
        // True while no FloatingDraggedView exists, so show and hide still use the plain
        // FloatView.
        return mFloatingDraggedView == null;
    }

    /**
     * 返回浮动窗口的内容
     *
     * @param layoutResId 布局文件的resId
     * @return
     */
    private View getContentView(Context context, @LayoutRes int layoutResId) {
        R.init(context.getApplicationContext());
        View contentView = LayoutInflater.from(context).inflate(layoutResId, null);
        // Each overload replaces mFloatingDraggedView with a new wrapper, after which show and
        // hide use it instead of FloatView.
        mFloatingDraggedView = new FloatingDraggedView(context);
        // The content fills the wrapper in both directions; the third overload lets the caller
        // pass its own layout params.
        mFloatingDraggedView.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return mFloatingDraggedView;
    }

    /**
     * 返回浮动窗口的内容
     *
     * @param contentView 视图
     * @return
     */
    private View getContentView(Context context, View contentView) {
        R.init(context.getApplicationContext());
        mFloatingDraggedView = new FloatingDraggedView(context);
        mFloatingDraggedView.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return mFloatingDraggedView;
    }

    /**
     * 返回浮动窗口的内容
     *
     * @param contentView
     * @param params
     * @return
     */
    private View getContentView(Context context, View contentView, FrameLayout.LayoutParams params) {
        R.init(context.getApplicationContext());
        mFloatingDraggedView = new FloatingDraggedView(context);
        mFloatingDraggedView.addView(contentView, params);
        return mFloatingDraggedView;
    }

    /**
     * 屏幕旋转时重新调用此方法
     *
     * @param newConfig
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Forwards rotation to the icon only while one exists and icons are enabled.
        if (null != mFloatView && mShow7477IconAfterLogined) {
            mFloatView.onConfigurationChanged(newConfig);
        }
    }

    /**
     * 必须在游戏activity的onResume方法中调用此方法
     * 1、启动浮标[悬浮窗口]
     *
     * @param activity
     */
    public void resume(Activity activity) {
        mLog.debug(activity);
        if (activity == null) {
            throw new IllegalArgumentException("context is null in resume Method");
        }
        throwIfNotOnMainThread("SDK7477 resume");
        // Uses the no-Context login check, while pause uses the Context form.
        boolean isLogined = Util.isLogined();
        if (isLogined && mShow7477IconAfterLogined) {
            showFloatingView(activity);
        }
        // Analytics hears about every resume, logged in or not.
        AccountManager.getInstance().onResume(activity);
    }

    /**
     * 必须在游戏activity的onPause方法中调用此方法
     * 1、隐藏浮标
     *
     * @param activity
     */
    public void pause(Activity activity) {
        mLog.debug(activity);
        if (activity == null) {
            throw new IllegalArgumentException("context is null in pause Method");
        }
        throwIfNotOnMainThread("SDK7477 pause");
        // Hiding runs only for a logged-in user with icons enabled, mirroring the condition in
        // resume.
        if (Util.isLogined(activity) && mShow7477IconAfterLogined) {
            hideFloatingView(activity);
        }
        AccountManager.getInstance().onPause(activity);
    }

    /**
     * 必须在游戏activity的onDestroy方法中调用此方法或者finish前调用此方法
     *
     * @param activity
     */
    public void destroy(Activity activity) {
        mLog.debug(activity);
        if (activity == null) {
            throw new IllegalArgumentException("activity is null in destroy Method");
        }
        throwIfNotOnMainThread("SDK7477 destroy");
        // Releases the icon first, and only if it belongs to this activity.
        destroyFloatView(activity);
        UserInfo userInfo = getUserInfo();
        // Reported only for the task's root activity with a cached user, so closing a secondary
        // screen sends nothing.
        if (activity.isTaskRoot() && userInfo != null) {
            AccountManager.getInstance().reportDestroy(userInfo.getUid(), userInfo.getUsername());
        }
    }
}
