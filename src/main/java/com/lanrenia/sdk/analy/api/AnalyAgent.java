/*
 * Static entry point for a game analytics SDK. The host calls onLauncherCreate, then
 * startWithConfigure with an AnalyConfig, and afterwards reports user events such as register,
 * login, logout, payment, role and version. Each event is routed by the config's type code to
 * MGameAgent, TPartyAgent, H5GameAgent or GlobalAgent. Setup runs basicStatistics once permissions
 * are already granted, or once the host forwards onRequestPermissionsResult; it reads device
 * identifiers, saves them to preferences and initialises the matching agent. For the mobile-game
 * type, role updates are buffered in a local database and a stored counter, and are flushed by a
 * five-minute timer or on exit under the class lock.
 */
package com.lanrenia.sdk.analy.api;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.lanrenia.sdk.a.GlobalConfig;
import com.lanrenia.sdk.b.GlobalAgent;
import com.lanrenia.sdk.b.H5GameAgent;
import com.lanrenia.sdk.b.MGameAgent;
import com.lanrenia.sdk.b.TPartyAgent;
import com.lanrenia.sdk.c.LocalStore;
import com.lanrenia.sdk.c.RoleDbHelper;
import com.lanrenia.sdk.c.RoleInfo;
import com.lanrenia.sdk.f.CarrierUtils;
import com.lanrenia.sdk.f.ChannelUtils;
import com.lanrenia.sdk.f.DeviceUtils;
import com.lanrenia.sdk.f.GrantUtils;
import com.lanrenia.sdk.f.IpUtils;
import com.lanrenia.sdk.f.Logger;
import com.lanrenia.sdk.f.PrefsUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述(Description):AnalyAgent SDK对外接口.
 */
public class AnalyAgent {
    /**7477手机游戏*/
    public static final int E_7477_MGAME = 101;
    /**7477三方游戏*/
    public static final int E_TPARTY = 102;
    /**7477 H5游戏*/
    public static final int E_7477_H5GAME = 103;
    /**全球版游戏*/
    public static final int E_GLOBAL = 104;
    
    
    /**
     * Source-retention annotation with no members: it is dropped at compile time, and nothing
     * shown here applies it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EScenarioType {
    }

    /**
     * 初始化结果回调
     */
    public interface ConfigNotifier {
        /**
         * Receives the setup result. startWithConfigure passes code 0 with msg "fail" when the
         * config check rejects the config, and basicStatistics passes 0 with "success", so only
         * msg tells the two apart.
         */
        void onFinish(int code, String msg);
    }

    /**
     * 初始化结果回调(onResult/onInitComplete 形式), 由onFinish转发
     */
    public static abstract class AnalyCallBack implements ConfigNotifier {
        public abstract void onResult(int code);

        public abstract void onInitComplete(int ret);

        /**
         * Each onFinish calls onResult and then onInitComplete with the same code; msg is not
         * passed on to either of them.
         */
        @Override
        public void onFinish(int code, String msg) {
            onResult(code);
            onInitComplete(code);
        }
    }
    
    /**
     * 版本号
     */
    public static final int VERSION_CODE = 190;
    /**
     * SDK版本名
     */
    public static final String VERSION_NAME = "1.9.0";
    /**
     * 日志标签
     */
    public static final String TAG = "AnalyAgent";
    /**
     * Set by startWithConfigure and read by every event method; while it is null, checkConfig
     * reports the SDK as not configured and every event call returns early.
     */
    private static AnalyConfig mAnalyConfig;
    /**
     * Callback handed to startWithConfigure; it is invoked both on config rejection and at the end
     * of basicStatistics, so it must be non-null by then.
     */
    private static ConfigNotifier mInitNotifier;
    
    
    /**
     * In-memory count of role submissions since the last direct server send for the mobile-game
     * type; setGameRoleInfo mirrors it into LocalStore under "level_flag", which getLevel reads
     * back.
     */
    private static int levelFlag = 0;
    /** The one periodic flush; a new launch replaces it. */
    private static Timer submitTimer;

    /**
     * 在主类的`onCreate()`中调用. <br/>
     * 该方法只负责初始化，无需更改.<br/>
     * @param cxt 应用程序上下文．
     */
    public static void onLauncherCreate(Context cxt) {
        // Needs no AnalyConfig: it only sets up logging and the preferences name, and starts the
        // periodic flush timer.
        init(cxt);
    }

    /**
     * 游戏或应用程序在`onResume()`中调用.
     * 该方法无需更改．
     *
     * @param cxt 应用程序上下文．
     */
    public static void onResume(Context cxt) {
    }

    /**
     * 游戏或应用程序在`onPause()`中调用.
     * 该方法无需更改．
     *
     * @param cxt 应用程序上下文．
     */
    public static void onPause(Context cxt) {
    }

    /**
     * 游戏或应用程序在主类`onDestroy()`中调用.
     *
     * @param activity activity
     */
    public static void onDestroy(Activity activity) {
        if (activity.isTaskRoot()) {
        }
    }

    /**
     * 设置日志打印.<br/>
     *
     * @param debug 是否开启调试的布尔值
     */
    public static void setDeubg(boolean debug) {
        // Updates the shared flag and reapplies the log level at once, so it takes effect whether
        // called before or after init: VERBOSE when true, INFO otherwise.
        GlobalConfig.debug = debug;
        Logger.setLevel(GlobalConfig.debug ? Log.VERBOSE : Log.INFO);
    }

    public static AnalyConfig getAnalyConfig() {
        return mAnalyConfig;
    }

    public static ConfigNotifier getInitNotifier() {
        return mInitNotifier;
    }

    private static void init(Context cxt) {
        Logger.tag = GlobalConfig.logTag;
        Logger.setLevel(GlobalConfig.debug ? Log.VERBOSE : Log.INFO);
        Logger.info("AnalyAgent SDK \nversionCode:" + VERSION_CODE + "\nversionName:" + VERSION_NAME);
        Logger.info("AnalyAgent Log Level:" + Logger.getLevel());
        // Set here before any PrefsUtils read or write in this class, so onLauncherCreate has to
        // run before startWithConfigure for the saved identifiers to go to this preferences file.
        PrefsUtils.prefsName = "YXKJ_CPS_PREFS";
        // Every call replaces the previous timer, so calling onLauncherCreate more than once does
        // not stack flush tasks.
        regularlySubmit();
    }

    /**
     * SDK初始化。在主类onCreate()中初始化并判断回调结果。<br/>
     */
    public static void startWithConfigure(AnalyConfig analyConfig, ConfigNotifier initNotifier) {
        // A null config fails fast here instead of reaching checkConfig.
        if (analyConfig == null) {
            throw new NullPointerException("AnalyConfig is null");
        }
        // The config is stored before validation, so getAnalyConfig returns it even if the check
        // below rejects it.
        mAnalyConfig = analyConfig;
        mInitNotifier = initNotifier;
        // True means the config is unusable; the notifier is told "fail", and permissions and
        // statistics are skipped.
        if (checkConfig()) {
            mInitNotifier.onFinish(0, "fail");
            return;
        }
        // 检查通用权限并请求
        boolean alreadyGranted = checkMultiplePermissions(mAnalyConfig);
        // When this is false, a permission request is outstanding and statistics start only after
        // the host forwards its result to onRequestPermissionsResult.
        if (alreadyGranted) { // 未全部授权时, 在onRequestPermissionsResult()中再统计
            basicStatistics();
        }
    }

    /**
     * SDK 检出是否初始化. <br/>
     *
     * @return 如果没有初始化, 返回true. 否则为false
     */
    private static boolean checkConfig() {
        // True when the config is missing or any of appID, TGkey and channelID is null or empty;
        // callers treat true as "do nothing".
        return (mAnalyConfig == null || TextUtils.isEmpty(mAnalyConfig.mAppID)
                || TextUtils.isEmpty(mAnalyConfig.mTGkey)
                || TextUtils.isEmpty(mAnalyConfig.mChannelID));
    }

    /**
     * 更新安装量，设备激活，自然活跃统计．<br/>
     */
    private static void basicStatistics() {
        // Checked again because this is also reached from onRequestPermissionsResult, where the
        // config may not have passed startWithConfigure's check.
        if (checkConfig()) {
            return;
        }
        // Identifiers are read fresh from the device and then saved under fixed keys; getUUID and
        // the other getters read these back, so event methods stay silent until this has stored a
        // non-empty uuid.
        String uuid = DeviceUtils.getUuid(mAnalyConfig.mCxt);
        String imei = DeviceUtils.getImei(mAnalyConfig.mCxt);
        String mac = DeviceUtils.getMac(mAnalyConfig.mCxt);
        String androidId = DeviceUtils.getAndroidId(mAnalyConfig.mCxt);
        String device_ip = IpUtils.getIp(mAnalyConfig.mCxt);
        PrefsUtils.save(mAnalyConfig.mCxt, "YXKJ_DEVICE_UUID", uuid);
        PrefsUtils.save(mAnalyConfig.mCxt, "YXKJ_DEVICE_IMEI", imei);
        PrefsUtils.save(mAnalyConfig.mCxt, "YXKJ_DEVICE_MAC", mac);
        PrefsUtils.save(mAnalyConfig.mCxt, "YXKJ_DEVICE_ANDROIDID", androidId);
        PrefsUtils.save(mAnalyConfig.mCxt, "YXKJ_DEVICE_IP", device_ip);
        // A type matching none of the four constants initialises no agent, yet the notifier below
        // still receives "success".
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                MGameAgent.getInstance().init(mAnalyConfig, uuid, imei, mac, androidId);
                break;
            case E_TPARTY:
                TPartyAgent.getInstance().init(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID,
                        imei, mac, androidId);
                // The third-party type also logs in right away, passing carrier code and name in
                // the slots where onLogin later passes uid and username.
                TPartyAgent.getInstance().login(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID,
                        CarrierUtils.getCarrierCode(mAnalyConfig.mCxt), CarrierUtils.getCarrierName(mAnalyConfig.mCxt));
                break;
            case E_7477_H5GAME:
                H5GameAgent.getInstance().init(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID,
                        imei, mac, androidId);
                break;
            case E_GLOBAL:
                GlobalAgent.getInstance().init(mAnalyConfig, uuid, imei, mac, androidId,device_ip);
                break;
        }
        // Reached on every path past the config check at the top of this method.
        mInitNotifier.onFinish(0, "success");
    }

    /**
     * 如果在游戏内有注册页面, 则在注册界面注册成功`点击注册按钮`执行后调用此方法. <br/>
     * 如果分区请调用 GlobalAgent.getInstance().register() <br/>
     *
     * @param uid      用户ID(`必填`)
     * @param username 用户名(`必填`)
     */
    public static void onRegister(String uid, String username) {
        // Same guard in each event method: return without a valid config, then return again if no
        // uuid has been saved yet, because the agents need that stored uuid.
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String device_ip = getDeviceIp(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                MGameAgent.getInstance().reportUserInfo(mAnalyConfig, uuid, uid, username);
                break;
            case E_GLOBAL:
                // Passes "1" where onRegisterWithEmail passes "2"; the area is the locale country
                // taken when the AnalyConfig was built.
                GlobalAgent.getInstance().register(mAnalyConfig, uuid, uid, username, "1", mAnalyConfig.mArea,device_ip);
                break;
        }
    }

    /**
     * 如果在游戏内有注册页面, 则在注册界面注册成功`点击注册按钮`执行后调用此方法. <br/>
     * 如果分区请调用 GlobalAgent.getInstance().register() <br/>
     *
     * @param uid      用户ID(`必填`)
     * @param username 用户名(`必填`)
     */
    public static void onRegisterWithEmail(String uid, String username) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String device_ip = getDeviceIp(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (mAnalyConfig.mType) {
            case E_GLOBAL:
                // Only the global type handles this; for any other type the call does nothing
                // after the guards.
                GlobalAgent.getInstance().register(mAnalyConfig, uuid, uid, username, "2", mAnalyConfig.mArea,device_ip);
                break;
        }
    }

    /**
     * 激活用户, 统计接口. <br/>
     * 如果分区请调用 GlobalAgent.getInstance().active().
     * <br/>
     *
     * @param uid      用户ID(`必填`)
     * @param username 用户名(`必填`)
     */
    public static void onActive(String uid, String username) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String device_ip = getDeviceIp(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                // The mobile-game type reports activation through the same reportUserInfo call
                // that onRegister uses.
                MGameAgent.getInstance().reportUserInfo(mAnalyConfig, uuid, uid, username);
                break;
            case E_GLOBAL:
                GlobalAgent.getInstance().active(mAnalyConfig, uuid, uid, username, "1",device_ip);
                break;
        }
    }

    /**
     * 激活用户, 统计接口. <br/>
     * 如果分区请调用 GlobalAgent.getInstance().active().
     * <br/>
     *
     * @param uid      用户ID(`必填`)
     * @param username 用户名(`必填`)
     */
    public static void onActiveWithEmail(String uid, String username) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String device_ip = getDeviceIp(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (mAnalyConfig.mType) {
            case E_GLOBAL:
                GlobalAgent.getInstance().active(mAnalyConfig, uuid, uid, username, "2",device_ip);
                break;
        }
    }

    /**
     * 登录成功后, 调用此方法. <br/>
     * 如果分区请调用 GlobalAgent.getInstance().login() <br/>
     *
     * @param uid      用户ID(`必填`)
     * @param username 用户名(`必填`)
     */
    public static void onLogin(String uid, String username) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String device_ip = getDeviceIp(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                MGameAgent.getInstance().login(mAnalyConfig, uuid, uid, username);
                break;
            case E_TPARTY:
                // The uid and username go in the slots that basicStatistics filled with carrier
                // code and name.
                TPartyAgent.getInstance().login(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, uid, username);
                break;
            case E_GLOBAL:
                GlobalAgent.getInstance().login(mAnalyConfig, uuid, uid, username,"1",device_ip);
                break;
        }
    }

    /**
     * 游客登录成功后, 调用此方法. <br/>
     *
     * @param uid      用户ID(`必填`)
     * @param username 用户名(`必填`)
     */
    public static void onTourist(String uid, String username) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String device_ip = getDeviceIp(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                MGameAgent.getInstance().tourist(mAnalyConfig, uuid, uid, username);
                break;
            case E_GLOBAL:
                GlobalAgent.getInstance().tourist(mAnalyConfig, uuid, uid, username, device_ip);
                break;
        }
    }

    /**
     * 手机号码登录成功后, 调用此方法. <br/>
     *
     * @param uid      用户ID(`必填`)
     * @param username 用户名(`必填`)
     */
    public static void onLoginWithPhone(String uid, String username) {
        if (checkConfig()) {
            return;
        }
        // No device IP is read because only the mobile-game path runs here, and it does not take
        // one.
        String uuid = getUUID(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                MGameAgent.getInstance().loginWithPhone(mAnalyConfig, uuid, uid, username);
                break;
        }
    }

    /**
     * 邮箱用户登录成功后, 调用此方法. <br/>
     *
     * @param uid      用户ID(`必填`)
     * @param username 用户名(`必填`)
     */
    public static void onLoginWithEmail(String uid, String username) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String device_ip = getDeviceIp(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (mAnalyConfig.mType) {
            case E_GLOBAL:
                GlobalAgent.getInstance().login(mAnalyConfig, uuid, uid, username, "2",device_ip);
                break;
        }
    }

    /**
     * google平台用户登录成功后, 调用此方法. <br/>
     *
     * @param uid      用户ID(`必填`)
     * @param username 用户名(`必填`)
     */
    public static void onLoginWithGoogle(String uid, String username) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String device_ip = getDeviceIp(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (mAnalyConfig.mType) {
            case E_GLOBAL:
                // The platform label ("google" here, "facebook" below) fills the slot where the
                // plain and email logins pass "1" and "2".
                GlobalAgent.getInstance().login(mAnalyConfig, uuid, uid, username, "google",device_ip);
                break;
        }
    }

    /**
     * facebook平台用户登录成功后, 调用此方法. <br/>
     *
     * @param uid      用户ID(`必填`)
     * @param username 用户名(`必填`)
     */
    public static void onLoginWithFacebook(String uid, String username) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String device_ip = getDeviceIp(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (mAnalyConfig.mType) {
            case E_GLOBAL:
                GlobalAgent.getInstance().login(mAnalyConfig, uuid, uid, username, "facebook",device_ip);
                break;
        }
    }

    /**
     * 本地设备用户登录成功后, 调用此方法. <br/>
     *
     * @param uid      用户ID(`必填`)
     * @param username 用户名(`必填`)
     */
    public static void onLoginByDevice(String uid, String username) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                MGameAgent.getInstance().loginByDevice(mAnalyConfig, uuid, uid, username);
                break;
        }
    }

    /**
     * 注销用户调用的统计. <br/>
     * 如果分区请调用 GlobalAgent.getInstance().logout() <br/>
     *
     * @param uid      用户ID(`必填`)
     * @param username 用户名(`必填`)
     */
    public static void onLogout(String uid, String username) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String device_ip = getDeviceIp(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                MGameAgent.getInstance().logout(mAnalyConfig, uuid, uid, username);
                break;
            case E_TPARTY:
                TPartyAgent.getInstance().logout(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, uid, username);
                break;
            case E_GLOBAL:
                GlobalAgent.getInstance().logout(mAnalyConfig, uuid, uid, username,device_ip);
                break;
        }
    }

    /**
     * 游戏退出时调用.<br/>
     * 如果分区请调用 GlobalAgent.getInstance().logout() <br/>
     * @param uid      用户ID(`必填`)
     * @param username 用户名(`必填`)
     */
    public static void onExitApp(String uid, String username) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String device_ip = getDeviceIp(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                // Order matters: exitSubmitData decides from the stored counter whether to flush
                // the buffered role, so it must run before LocalStore.clear wipes that counter;
                // logout comes last.
                exitSubmitData();
                LocalStore.clear();
                MGameAgent.getInstance().logout(mAnalyConfig, uuid, uid, username);
                break;
            case E_TPARTY:
                TPartyAgent.getInstance().logout(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, uid, username);
                break;
            case E_GLOBAL:
                GlobalAgent.getInstance().logout(mAnalyConfig, uuid, uid, username,device_ip);
                break;
        }
    }

    /**
     * 用户开始支付,创建订单
     * 如果分区请调用 GlobalAgent.getInstance().payment() <br/>
     *
     * @param userID    用户ID(`必填`)
     * @param userName  用户名(`必填`)
     * @param orderID   贵游戏的订单号(`必填`)
     * @param productID 产品ID(`必填`)
     * @param price     支付金额(`必填`)
     * @param currency  货币类型(`必填`)
     * @param playerID  玩家ID(`必填`)
     * @param sid       服务器id(`必填`)
     */
    public static void onPayment(String userID, String userName, String orderID, String productID, String price, String currency, String playerID, String sid) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String device_ip = getDeviceIp(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                // Mobile-game and third-party payments send only order id and price; productID,
                // currency, playerID and sid reach only GlobalAgent.
                MGameAgent.getInstance().payment(mAnalyConfig, uuid, userID, userName, orderID, price);
                break;
            case E_TPARTY:
                TPartyAgent.getInstance().payment(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, userID, userName, orderID, price);
                break;
            case E_GLOBAL:
                GlobalAgent.getInstance().payment(mAnalyConfig, uuid, userID, userName, orderID, productID, price, currency, playerID, sid,
                        device_ip);
                break;
        }
    }

    /**
     * 设置信息
     * 如果分区请调用 GlobalAgent.getInstance().submitRoleInfo() <br/>
     *
     * @param uid		用户id
     * @param username	用户名
     * @param sid		服务器id
     * @param roleID	角色id
     * @param roleName	角色名
     * @param level     等级
     */
	public static synchronized void setGameRoleInfo(String uid, String username, String sid,
									   String roleID, String roleName, String level) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String device_ip = getDeviceIp(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
		// The method is static synchronized, so it holds the same class monitor as the timer task
		// and exitSubmitData; the counter and database reads and writes therefore do not
		// interleave.
		switch (mAnalyConfig.mType) {
			case E_7477_MGAME:
                // The counter is raised before getLevel reads the previously stored value. Trace:
                // call 1 finds nothing stored (-1), sends directly and stores 0. Calls 2 to 6 see
                // 0 to 4, insert database rows and store 1 to 5. Call 7 sees 5, sends directly and
                // resets to 0.
                levelFlag++;
                if (getLevel() != -1) {
                    if (getLevel() == 5) {
                        submitToServer(uid, username, sid, roleName, level);
                    } else {
                        RoleInfo dbRole = new RoleInfo();
                        dbRole.setLevel(level);
                        dbRole.setUid(uid);
                        dbRole.setUsername(username);
                        dbRole.setSid(sid);
                        dbRole.setRoleName(roleName);
                        // Submission time is kept as epoch milliseconds in string form.
                        dbRole.setTime(System.currentTimeMillis() + "");
                        submitToDb(dbRole);
                    }
                } else {
                    submitToServer(uid, username, sid, roleName, level);
                }
                // After submitToServer this writes 0, because that method reset levelFlag;
                // otherwise it stores the incremented count.
                LocalStore.put("level_flag", levelFlag);
				break;
			case E_TPARTY:
                TPartyAgent.getInstance().submitRoleInfo(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uid, username, sid, roleName, level);
				break;
            case E_GLOBAL:
                GlobalAgent.getInstance().submitRoleInfo(mAnalyConfig, uid, username, sid, roleID, roleName, level,
                        device_ip);
                break;
		}
	}
	
	private static void submitToServer(String uid, String username, String sid, String roleName, String level) {
        // Both the in-memory and the stored counter are reset before the send, so the next call
        // starts a new buffering round.
        levelFlag = 0;
        LocalStore.put("level_flag", 0);
        MGameAgent.getInstance().submitRoleInfo(mAnalyConfig, uid, username, sid, roleName, level);
    }
	
	private static void getDbInfoAndSubmitToServer() {
        // Which buffered row comes back is decided by RoleDbHelper.getRoleInfo; nothing is sent
        // when it returns null.
        RoleInfo role = getRoleInfoFromDb();
        if (role != null) {
            submitToServer(role.getUid(), role.getUsername(), role.getSid(), role.getRoleName(), role.getLevel());
        }
    }

    private static void submitToDb(RoleInfo role) {
        RoleDbHelper.getInstance(mAnalyConfig.mCxt).insert(role);
    }

    private static RoleInfo getRoleInfoFromDb() {
        return RoleDbHelper.getInstance(mAnalyConfig.mCxt).getRoleInfo();
    }

    public static int getLevel() {
        // Returns -1 when nothing is stored or the stored value is not an Integer; setGameRoleInfo
        // treats -1 like 5 and sends directly.
        Object level = LocalStore.get("level_flag");
        if (level == null) {
            return -1;
        }
        else {
            if (level instanceof Integer) {
                return (int) level;
            }
        }
        return -1;
    }
    
    /**
     * 定时提交
     */
    private static void regularlySubmit() {
        // Any earlier timer is cancelled, so only one flush schedule is live.
        if (submitTimer != null) submitTimer.cancel();
        submitTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
        	
			@Override
            public void run() {
                // Locks the class object, the monitor that the static synchronized methods use, so
                // a flush cannot run in the middle of setGameRoleInfo.
                synchronized (AnalyAgent.class) {
                    // Flushes when the stored counter is positive or absent; a stored 0 means the
                    // last role already went straight to the server.
                    if (getLevel() > 0 || getLevel() == -1) {
                        getDbInfoAndSubmitToServer();
                    }
                }
            }
        };
        // The first run comes after 300000 ms (5 minutes), then every 5 minutes on the Timer's
        // background thread.
        submitTimer.schedule(timerTask, 300000L, 300000L);
	}
    
    private static synchronized void exitSubmitData() {
        // Same condition as the timer task, so exit flushes exactly when a periodic run would.
        if (getLevel() > 0 || getLevel() == -1) {
            getDbInfoAndSubmitToServer();
        }
	}

    /**
     * 游戏版本信息 <br/>
     * 如果分区请调用 GlobalAgent.getInstance().reportVersion() <br/>
     *
     * @param version_code 游戏版本号
     * @param version_name 游戏版本名
     */
    public static void versionInfo(int version_code, String version_name) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String device_ip = getDeviceIp(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                MGameAgent.getInstance().reportVersion(mAnalyConfig, uuid, version_code, version_name);
                break;
            case E_GLOBAL:
                GlobalAgent.getInstance().reportVersion(mAnalyConfig, uuid, version_code, version_name,device_ip);
                break;
        }
    }

    /**
     * Returns true when nothing needs requesting, either below Android 6.0 or when every listed
     * permission is granted. Otherwise it requests only the missing ones with the config's request
     * code and returns false. The Activity is used when set, the Fragment otherwise.
     */
    private static boolean checkMultiplePermissions(AnalyConfig analyConfig) {
        // [6.0以下版本不用动态请求权限]
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        String[] permissions;
        // The global type asks only for the two location permissions; every other type also asks
        // for storage and phone state, four in all.
        if (mAnalyConfig.mType == E_GLOBAL) {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        } else {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
            };
        }
        ArrayList<String> notSuccessPermissions = new ArrayList<>();
        // mActivity is null only when a Fragment constructor built the config, and then mFragment
        // is set.
        if (analyConfig.mActivity == null) {
            for (String permission : permissions) {
                    int result = analyConfig.mFragment.getContext().checkSelfPermission(permission);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        // The rationale check only adds warning logs; the permission is queued for
                        // the request either way.
                        if (analyConfig.mFragment.shouldShowRequestPermissionRationale(permission)) {
                            Logger.warn("please grant the permission used for analysis");
                            Logger.warn("请授予权限，否则无法进行统计分析！");
                        }
                        notSuccessPermissions.add(permission);
                    }
            }
            int length = notSuccessPermissions.size();
            if (length == 0) {
                return true;
            }
            // Passing only the missing permissions means a partly granted set triggers a smaller
            // dialog; the answer comes back through the host's callback.
            analyConfig.mFragment.requestPermissions(notSuccessPermissions.toArray(new String[length]),
                    mAnalyConfig.mRequestCode);
        } else {
            for (String permission : permissions) {
                    int result = analyConfig.mActivity.checkSelfPermission(permission);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        if (analyConfig.mActivity.shouldShowRequestPermissionRationale(permission)) {
                            Logger.warn("please grant the permission used for analysis");
                            Logger.warn("请授予权限，否则无法进行统计分析！");
                        }
                        notSuccessPermissions.add(permission);
                    }
            }
            int length = notSuccessPermissions.size();
            if (length == 0) {
                return true;
            }
            analyConfig.mActivity.requestPermissions(notSuccessPermissions.toArray(new String[length]),
                    mAnalyConfig.mRequestCode);
        }
        return false;
    }

    /**
     * The host forwards its own permission callback here; other request codes are ignored.
     * basicStatistics runs whether or not the permissions were granted. This needs
     * startWithConfigure to have set mAnalyConfig first.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == mAnalyConfig.mRequestCode) {
            if (GrantUtils.isAllGranted(grantResults)) {
                Logger.info("成功获取权限");
            } else {
                Logger.warn("please grant the permission used for analysis");
                Logger.warn("请授予权限，否则无法进行统计分析！");
            }
            basicStatistics();
        }
    }

    /**
     * 获取渠道ID.<br/>
     * 该方法无需修改.
     *
     * @param context 上下文对象.
     * @return 渠道ID.
     */
    public static String getChannelID(Context context) {
        // The channel is resolved by ChannelUtils from the context, using a key supplied by
        // GlobalConfig.
        String key = GlobalConfig.getChannel();
        return ChannelUtils.getChannel(context, key);
    }

    /**
     * 返回设备uuid. <br/>
     *
     * @param cxt 应用程序上下文
     * @return 字符串类型的uuid.
     */
    public static String getUUID(Context cxt) {
        // Defaults to empty; the event methods use that emptiness to detect that basicStatistics
        // has not stored a uuid yet.
        return PrefsUtils.read(cxt, "YXKJ_DEVICE_UUID", "");
    }

    /**
     * 返回IMEI码. <br/>
     *
     * @param cxt 应用程序上下文
     * @return 字符串类型的IMEI.
     */
    public static String getIMEI(Context cxt) {
        return PrefsUtils.read(cxt, "YXKJ_DEVICE_IMEI", "");
    }

    /**
     * 返回MAC码. <br/>
     *
     * @param cxt 应用程序上下文
     * @return 字符串类型的MAC.
     */
    public static String getMac(Context cxt) {
        return PrefsUtils.read(cxt, "YXKJ_DEVICE_MAC", "");
    }

    /**
     * 返回ANDROIDID. <br/>
     *
     * @param cxt 应用程序上下文
     * @return 字符串类型的ANDROIDID.
     */
    public static String getAndroidId(Context cxt) {
        return PrefsUtils.read(cxt, "YXKJ_DEVICE_ANDROIDID", "");
    }

    /**
     * 返回设备IP. <br/>
     *
     * @param cxt 应用程序上下文
     * @return 字符串类型的DEVICE_IP.
     */
    public static String getDeviceIp(Context cxt) {
        // Unlike the getters above, this uses getString with no explicit default.
        return PrefsUtils.getString(cxt, "YXKJ_DEVICE_IP");
    }

    /**
     * Holds the host context, app identity, type code and permission request code. The public
     * constructors set exactly one of mActivity or mFragment, and checkMultiplePermissions uses
     * that choice.
     */
    public static class AnalyConfig {
        public Context mCxt;
        public int mType;
        public String mAppID, mTGkey, mChannelID;
        public boolean mIsCrashEnable;
        public Activity mActivity;
        public Fragment mFragment;
        public String mArea;
        private int mRequestCode;

        /**
         * @param activity 主Activity
         * @param appID 贵游戏的AppID
         * @param key 游戏的key
         * @param type 统计类型,101表示手游,102表示三方游戏,103表示H5游戏,104表示全球版
         * @param requestCode 权限申请码
         */
        public AnalyConfig(Activity activity, String appID, String key, int type, int requestCode) {
            // The short constructors look up the channel ID from the context themselves and
            // default crash capture to enabled.
            this(activity, appID, key, getChannelID(activity), type, requestCode, true);
        }

        /**
         * @param activity 主Activity
         * @param appID 贵游戏的AppID
         * @param TGkey 游戏的key
         * @param type 统计类型,101表示手游,102表示三方游戏,103表示H5游戏,104表示全球版
         * @param requestCode 权限申请码
         * @param isCrashEnable 是否打开异常捕获
         */
        public AnalyConfig(Activity activity, String appID, String TGkey, int type, int requestCode, boolean isCrashEnable) {
            this(activity, appID, TGkey, getChannelID(activity), type, requestCode, isCrashEnable);
        }

        /**
         * @param activity 主Activity
         * @param appID 贵游戏的AppID
         * @param TGkey 游戏的key
         * @param channelID 贵游戏渠道ID
         * @param type 统计类型,101表示手游,102表示三方游戏,103表示H5游戏,104表示全球版
         * @param requestCode 权限申请码
         * @param isCrashEnable 是否打开异常捕获
         */
        public AnalyConfig(Activity activity, String appID, String TGkey, String channelID, int type, int requestCode, boolean isCrashEnable) {
            mCxt = activity;
            mActivity = activity;
            mAppID = appID;
            mTGkey = TGkey;
            mChannelID = channelID;
            mType = type;
            mIsCrashEnable = isCrashEnable;
            // Country code of the current locale, for example "US" under en_US; onRegister passes
            // it on to GlobalAgent.register.
            mArea = mCxt.getResources().getConfiguration().locale.getCountry();
            // An explicit null or empty channel ID falls back to the lookup, so mChannelID is
            // empty only if the lookup also yields nothing.
            if (TextUtils.isEmpty(channelID)) {
                mChannelID = getChannelID(mCxt);
            }
            // Private, so only this file reads it: checkMultiplePermissions uses it for the
            // request and onRequestPermissionsResult uses it for matching.
            mRequestCode = requestCode;
        }
        /**
         * 兼容框架V4包
         *
         * @param fragment fragment
         * @param appID 贵游戏的AppID
         * @param key 游戏的key
         * @param type 统计类型,101表示手游,102表示三方游戏,103表示H5游戏,104表示全球版
         * @param requestCode 权限申请码
         */
        public AnalyConfig(Fragment fragment, String appID, String key, int type, int requestCode) {
            this(fragment, appID, key, getChannelID(fragment.getContext()), type, requestCode, true);
        }

        /**
         * 兼容框架V4包
         *
         * @param fragment fragment
         * @param appID 贵游戏的AppID
         * @param TGkey 游戏的key
         * @param type 统计类型,101表示手游,102表示三方游戏,103表示H5游戏,104表示全球版
         * @param requestCode 权限申请码
         * @param isCrashEnable 是否打开异常捕获
         */
        public AnalyConfig(Fragment fragment, String appID, String TGkey, int type, int requestCode, boolean isCrashEnable) {
            this(fragment, appID, TGkey, getChannelID(fragment.getContext()), type, requestCode, isCrashEnable);
        }

        /**
         * 兼容框架V4包
         *
         * @param fragment fragment
         * @param appID 贵游戏的AppID
         * @param TGkey 游戏的key
         * @param channelID 贵游戏渠道ID
         * @param type 统计类型,101表示手游,102表示三方游戏,103表示H5游戏,104表示全球版
         * @param requestCode 权限申请码
         * @param isCrashEnable 是否打开异常捕获
         */
        public AnalyConfig(Fragment fragment, String appID, String TGkey, String channelID, int type, int requestCode, boolean isCrashEnable) {
            // The Fragment has to be attached here, because its context supplies the resources for
            // mArea and the later permission checks.
            mCxt = fragment.getContext();
            mFragment = fragment;
            mAppID = appID;
            mTGkey = TGkey;
            mChannelID = channelID;
            mType = type;
            mIsCrashEnable = isCrashEnable;
            mArea = mCxt.getResources().getConfiguration().locale.getCountry();
            if (TextUtils.isEmpty(channelID)) {
                mChannelID = getChannelID(mCxt);
            }
            mRequestCode = requestCode;
        }

        /**
         * Leaves mCxt null and the identity fields null with the mobile-game type, so checkConfig
         * would reject a config built this way.
         */
        private AnalyConfig() {
            mAppID = null;
            mTGkey = null;
            mChannelID = null;
            mType = E_7477_MGAME;
            mIsCrashEnable = true;
            mActivity = null;
            mArea = null;
        }
    }
}
