/*
 * Reports storage as available when StorageInfo.getStorageList returns at least one volume.
 */
package com.obsalio.util;

import android.content.Context;

import java.util.List;

/**
 * 存储工具类
 */
public final class StorageUtil {
	
	/** 判断SDK卡是否可用   */
	public static boolean isSdcardAvailable(Context context) {
		List<StorageInfo> volumes = StorageInfo.getStorageList(context);
        if (volumes.size() == 0) {
            return false;
        } else {
            return true;
        }
    }
	
}
