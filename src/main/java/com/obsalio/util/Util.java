/*
 * Static helpers shared across the SDK: a double-click guard, URL encoding, time-window checks,
 * number formatting, request signing, version lookups, manifest meta-data reads, and login-state
 * bookkeeping. The login helpers keep three stores in step: the static SDK7477.isLoginSuccess flag
 * and current UserInfo, the UserStore rows, and PrefsUtil preferences such as the
 * restart-to-switch-account marker and the safety-tip timestamp. Login success and exit set the
 * marker to -1, logout sets it to 1, and a password change sets it to 2.
 */
package com.obsalio.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obsalio.api.SDK7477;
import com.obsalio.crypto.Md5Util;
import com.obsalio.data.UserInfo;
import com.obsalio.userdb.UserStore;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Util {

    /** 最近一次点击的时间 */
    private static long lastClickTime;

    /**
     * 判断是否快速双击事件
     */
    public static boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        // A click within 500 ms of the last accepted click returns true without moving
        // lastClickTime, so rapid taps are measured from the first one. A gap of 0 ms, or a clock
        // that went backwards, counts as a new click.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /** 是否开启快速登录（设备登录），默认关闭 */
    public static boolean openQuick = false;

    public static boolean isOpenQuick() {
        return openQuick;
    }

    /**
     * url编码
     */
    public static String urlEncode(String str) {
        // The fixed text is returned only if UTF-8 encoding throws; urlDecode follows the same
        // rule.
        String enc = "urlencode fail";
        try {
            enc = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return enc;
    }

    /**
     * url解码
     */
    public static String urlDecode(String str) {
        String dec = "urldecode fail";
        try {
            dec = URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return dec;
    }

    /** 是否更新公告 */
    public static boolean updateAdsTime(Context context, long ads_new) {
        long ads_old = PrefsUtil.getLong(context, "7477_bulletin_addtime");
        // Returns true and stores the new time only when it differs from the stored one; a repeat
        // call with the same value then returns false.
        if (ads_new == ads_old) {
            return false;
        } else {
            PrefsUtil.putLong(context, "7477_bulletin_addtime", ads_new);
            return true;
        }
    }

    /** 时间戳单位是秒 */
    public static boolean timeValid(long startTime, long endTime) {
        boolean isTimeValid = false;
        long l_currentTime = System.currentTimeMillis();
        // The inputs are seconds and are scaled to milliseconds. Both ends are exclusive, so a
        // current time exactly at start or end is invalid.
        long l_startTime = startTime * 1000L;
        long l_endTime = endTime * 1000L;

        isTimeValid = (l_currentTime > l_startTime && l_currentTime < l_endTime);
        return isTimeValid;
    }

    /** 安全提示是否生效 1小时生效一次 */
    public static boolean safetyTipValid(Context context) {
        long l_currentTime = System.currentTimeMillis();
        // 1小时
        long tv = 3600L * 1000L;
        // 上次记录的时间
        long tv_last = PrefsUtil.getLong(context, "7477_tsSafetyTips");
        // A stored 0, which logout and updatePwd write, means no recorded time and disables the
        // tip. Otherwise the tip shows when less than an hour has passed since the recorded time,
        // e.g. 30 minutes ago yields true and 61 minutes yields false.
        if (tv_last == 0) {
            return false;
        }
        long tv_old = l_currentTime - tv_last;
        boolean isShow = tv_old < tv;
        return isShow;
    }

    /** 数字三位加逗号 保留两位小数 */
    public static String convertToDecimal(double num) {
        DecimalFormatSymbols symb = new DecimalFormatSymbols(Locale.getDefault());
        // Groups digits by three and always shows two decimals with the default locale's
        // separators. So 1234567.891 becomes "1,234,567.89" where comma and point are used, and
        // 0.5 becomes "0.50".
        DecimalFormat df = new DecimalFormat("###,###,##0.00", symb);
        return df.format(num);
    }

    public static String getSign(Map<String, String> map, String appSecret) {
        // An empty ignore list signs every key.
        return getSign(map, appSecret, new ArrayList<String>());
    }

    /**
     * 签名算法，请不要更改其中的顺序
     */
    public static String getSign(Map<String, String> map, String appSecret, List<String> ignoreParams) {
        StringBuffer buffer = new StringBuffer();
        if ((map != null) && (map.size() > 0)) {
            Set<String> keySet = map.keySet();
            List<String> key = new ArrayList<String>(keySet);
            // Keys are sorted in natural String order, and only their values are joined, with no
            // keys or separators; then appSecret is appended. For example, {b=2, a=1} with secret
            // s hashes "12s". A null or empty map returns null.
            Collections.sort(key);
            for (int i = 0; i < key.size(); i++) {
                if (!ignoreParams.contains(key.get(i))) {
                    buffer.append(map.get(key.get(i)));
                }
            }
            buffer.append(appSecret);
            return Md5Util.md5(buffer.toString());
        }
        return null;
    }

    /**
     * 签名算法，请不要更改其中的顺序
     */
    public static String getSign(Map<String, String> map, String appSecret, String[] keys) {
        StringBuffer buffer = new StringBuffer();
        if ((map != null) && (map.size() > 0)) {
            for (int i = 0; i < keys.length; i++) {
                // Values are taken in the caller's key order. A key absent from the map appends
                // the text "null", as StringBuffer does for a null String.
                buffer.append(map.get(keys[i]));
            }
            buffer.append(appSecret);
            return Md5Util.md5(buffer.toString());
        }
        return null;
    }

    // 判断文字是否为空
    public static boolean notEmpty(CharSequence input) {
        if (input != null && input.length() != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否为非法字符串(Textnull或""错误的)
     */
    public static boolean isTextIllegal(String Text) {
        if (TextUtils.isEmpty(Text)) {
            return true;
        }
        // Only lengths 7 through 21 are legal; "abcdef" (6 characters) and any null or empty text
        // are illegal.
        if (Text.length() <= 6 || Text.length() >= 22) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null if the lookup fails; the version getters below read its fields directly.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /** 版本名称 */
    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /** 版本号 */
    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /** 登录启用身份证 */
    public static boolean isOpenLoginFCM(Context context) {
        return PrefsUtil.getBoolean(context, "7477_forcedIDCard_login", false);
    }

    /** 充值启用身份证 */
    public static boolean isOpenPayFCM(Context context) {
        return PrefsUtil.getBoolean(context, "7477_forcedIDCard_pay", false);
    }

    /** 注册启用身份证 */
    public static boolean isOpenRgtFCM(Context context) {
        return PrefsUtil.getBoolean(context, "7477_forcedIDCard_register", false);
    }

    /** 激活启用身份证 */
    public static boolean isOpenActiveFCM(Context context) {
        return PrefsUtil.getBoolean(context, "7477_forcedIDCard_active", false);
    }

    /** 身份证默认值 */
    public static boolean isOpenDVFCM(Context context) {
        return PrefsUtil.getBoolean(context, "7477_forcedIDCard_defaultValue", false);
    }

    /** 重启APP 不同标识字段 */
    public static void loginSuccess(Context context) {
        // 重置切换账号标识为-1
        PrefsUtil.putInt(context, "7477_restartAppToSwitchAccount", -1);
        // 登录标识
        SDK7477.isLoginSuccess = true;
    }

    /** 登录用户信息是否存在 */
    public static boolean isLogined(Context context) {
        // Needs both the login flag and a current user whose access token is non-empty; the
        // no-argument overload checks the flag only.
        if (SDK7477.isLoginSuccess) {
            UserInfo user = SDK7477.getUserInfo();
            if (user == null) {
                return false;
            }
            String token = user.getAccessToken();
            if (Util.notEmpty(token)) {
                return true;
            }
        }
        return false;
    }

    /** 登录用户信息是否存在 */
    public static boolean isLogined() {
        return SDK7477.isLoginSuccess;
    }

    /** 登录时间戳时间是否有效 10天 */
    public static boolean isLoginAvailable(Context context) {
        long l_currentTime = System.currentTimeMillis();
        // 从内存取登录的时间戳
        UserInfo user = SDK7477.getUserInfo();
        if (user == null) {
            // 无用户信息时视为有效
            return true;
        }
        // The extra field is parsed as a login time in milliseconds since the epoch, and a missing
        // user or a stored 0 is treated as valid. The limit of 864000000 ms is 10 days, so a login
        // 9 days old is valid and one 11 days old is not.
        long tsLogin = Long.parseLong(user.getExtra());
        if (tsLogin == 0) {
            // 未记录登录时间时视为有效
            return true;
        }
        // 相隔10天 864000000l
        long value = l_currentTime - tsLogin;
        if (value < 864000000l) {
            return true;
        }
        return false;
    }

    /** 清除登录状态和用户信息 */
    public static void exitApplication(Context context) {
        // 重置切换账号标识为-1
        PrefsUtil.putInt(context, "7477_restartAppToSwitchAccount", -1);
        // 登录标识
        SDK7477.isLoginSuccess = false;

        // Unlike logout, this writes nothing to UserStore.
        SDK7477.cleanUserInfo();
    }

    /** 切换账号或者普通登出 */
    public static void logout(Context context) {
        // 登录标识
        SDK7477.isLoginSuccess = false;

        UserInfo user = SDK7477.getUserInfo();
        // Needs a current user, whose uid selects the UserStore row to update.
        logout(context, user.getUid());
    }

    public static void logout(Context context, String uid) {
        // 登录标识
        SDK7477.isLoginSuccess = false;

        // 清空ACCESS_TOKEN
        ContentValues cvValues = new ContentValues();
        cvValues.put("ACCESS_TOKEN", "");
        // Only the ACCESS_TOKEN column is blanked; the row's other fields stay as they are.
        UserStore.getInstance().updateUserFields(uid, cvValues);

        // updatePwd writes these same preference keys, but with marker 2, and it also blanks
        // PRINFO.
        PrefsUtil.putInt(context, "7477_restartAppToSwitchAccount", 1);
        // 清除安全提示时间戳
        PrefsUtil.putLong(context, "7477_tsSafetyTips", 0);
        // 首次运行再次显示控制标识
        PrefsUtil.putBoolean(context, "7477_bulletin_againshow", true);
    }

    /** 修改密码后清空PRINFO和ACCESS_TOKEN */
    public static void updatePwd(Context context) {
        UserInfo u = SDK7477.getUserInfo();
        String uid = u.getUid();
        ContentValues cvValues = new ContentValues();
        cvValues.put("PRINFO", "");
        cvValues.put("ACCESS_TOKEN", "");
        UserStore.getInstance().updateUserFields(uid, cvValues);
        PrefsUtil.putInt(context, "7477_restartAppToSwitchAccount", 2);
        // 清除安全提示时间戳
        PrefsUtil.putLong(context, "7477_tsSafetyTips", 0);
        // 首次运行再次显示控制标识
        PrefsUtil.putBoolean(context, "7477_bulletin_againshow", true);
        // 登录标识
        SDK7477.isLoginSuccess = false;
    }

    /** 激活更新数据库 */
    public static void updateUserForActive(UserInfo user) {
        ContentValues cvValues = new ContentValues();
        cvValues.put("USERNAME", user.getUsername());
        cvValues.put("NICKNAME", user.getNickname());
        cvValues.put("PRINFO", user.getPrintInfo());
        cvValues.put("ACCESS_TOKEN", user.getAccessToken());
        // The login time written here is the current wall-clock time in milliseconds, not a value
        // taken from the user object.
        cvValues.put("LAST_LOGIN_TIME", System.currentTimeMillis());
        cvValues.put("PHONE", user.getPhone());
        cvValues.put("PHONE_TYPE", user.getPhoneType());
        cvValues.put("ACCOUNT_TYPE", user.getAccountType());
        cvValues.put("IDCARD", user.getIdCard());
        UserStore.getInstance().updateUserFields(user.getUid(), cvValues);
    }

    /** 获取清单中的meta-data */
    public static String getMetadata(Context context, String key) {
        ApplicationInfo appInfo;
        PackageManager packageManager = context.getPackageManager();
        String appPackageName = context.getPackageName();
        String value = null;
        try {
            // GET_META_DATA
            appInfo = packageManager.getApplicationInfo(appPackageName, PackageManager.GET_META_DATA);
            // Any meta-data type, such as an integer, is turned into its string form by
            // concatenation. A missing key, a missing meta-data bundle or a failed lookup yields
            // null, and the result is logged at debug level.
            Object metaValue = appInfo.metaData == null ? null : appInfo.metaData.get(key);
            value = metaValue == null ? null : metaValue + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Logger.getInstance().debug(key + ":" + value);
        return value;
    }

}
