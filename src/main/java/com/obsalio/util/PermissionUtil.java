package com.obsalio.util;

import android.os.Build;

/**
 * 运行时权限工具类
 */
public final class PermissionUtil {

	/** 6.0及以上需要运行时申请权限 */
	public static boolean needRuntimePermission() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
}
