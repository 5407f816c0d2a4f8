/*
 * Wraps TelephonyManager.getDeviceId so callers never get null. A null ID and any thrown
 * exception, including SecurityException, both become an empty string.
 */
package com.obsalio.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 设备信息工具类
 */
public final class DeviceUtil {

	/** 设备IMEI（需READ_PHONE_STATE权限，获取失败返回""） */
	public static String getDeviceId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}
}
