/*
 * Collects device identifiers. When an identifier is absent or unreadable, getUuid returns a fresh
 * random value and the other methods return an empty string, never null.
 */
package com.lanrenia.sdk.f;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识
 */
public class DeviceUtils {

    /**
     * @return 本设备的uuid: 首次生成后存于prefs, 之后不变
     */
    public static String getUuid(Context context) {
        String uuid = PrefsUtils.read(context, "YXKJ_DEVICE_UUID", "");
        // TextUtils.isEmpty treats both null and "" as missing, and either case produces a new
        // random UUID.
        return TextUtils.isEmpty(uuid) ? UUID.randomUUID().toString() : uuid;
    }

    /**
     * @return IMEI, 无READ_PHONE_STATE权限或系统不允许时为""
     */
    public static String getImei(Context context) {
        try {
            // getDeviceId can throw a SecurityException when the permission is missing. Any
            // exception maps to "", as does a null id.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMac(Context context) {
        try {
            // Gets the Wi-Fi service from the application context. A null manager or null
            // connection info also lands in the catch and gives "".
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
