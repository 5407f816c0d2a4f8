/*
 * Checks a permission result array. It returns true only if every entry is PERMISSION_GRANTED, so
 * an empty array also gives true.
 */
package com.lanrenia.sdk.f;

import android.content.pm.PackageManager;

/**
 * 权限结果
 */
public class GrantUtils {

    public static boolean isAllGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
