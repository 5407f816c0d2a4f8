package com.obsalio.util;

import android.content.Context;
import android.os.storage.StorageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 存储工具类
 */
public final class StorageUtil {
	
	/** 获取伪外部存储（内部）路径 */
	private static String[] getVolumePaths(Context context) {
		//初始化变量
		StorageManager sm = null;
		Method getVolumePaths = null;
		//获取伪外部存储路径级数
		if (context != null) {			 
			sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			try {
				getVolumePaths = sm.getClass().getMethod("getVolumePaths");
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}			
		}
		//中间处理变量
		String[] paths = null;
		//获取伪外部存储路径
		try {
			paths = (String[]) getVolumePaths.invoke(sm);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		//返回结果
		return paths;
	}
	
	/** 判断SDK卡是否可用   */
	public static boolean isSdcardAvailable(Context context) {
		String[] volumePaths = getVolumePaths(context);
        if (volumePaths.length == 0) {
            return false;
        } else {
            return true;
        }
    }
	
}
