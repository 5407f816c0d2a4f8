/*
 * Static helpers over the PackageManager. They check a package's version and whether it is
 * installed, read the first signing certificate of an installed package, compute a lowercase hex
 * MD5 of a byte array, and start the system installer for an APK file.
 */
package com.obsalio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public final class PackageUtil {
    /**
     * Returns null when the package is not installed. isAppInstalled depends on that, while the
     * version getters read the result directly.
     */
    private static PackageInfo getPackageInfo(Context context, String pkgName) {
        PackageInfo pi = null;
        PackageManager pm = context.getPackageManager();
        try {
            pi = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }
    
    public static int getVersionCode(Context context) {
        return getPackageInfo(context, context.getPackageName()).versionCode;
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context, context.getPackageName()).versionName;
    }

    public static boolean isAppInstalled(Context context, String pkgName) {
        return getPackageInfo(context, pkgName) != null;
    }

    public static Signature getSignature(Context context, String packageName) {
        // Scans every installed package together with its signatures. Returns the first
        // certificate of the first package whose name matches, or null when no package has that
        // name.
        final List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (final PackageInfo info : packageInfos) {
            if (info.packageName.equals(packageName)) {
                return info.signatures[0];
            }
        }
        return null;
    }

    /**
     * HEX MD5计算
     */
    public static String getMd5Fingerprint(byte[] bytes) {
        StringBuffer hexstr = new StringBuffer();
        // 创建具有指定算法名称的信息摘要对象
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // 使用指定的字节数组对摘要进行最后的更新
            md5.reset();
            md5.update(bytes);
            // 完成摘要计算并获取得到的摘要信息
            byte[] md5_bytes = md5.digest();
            for (int i = 0; i < md5_bytes.length; i++) {
                // Each byte is masked to 0..255 and written as two lowercase hex digits, padding
                // single digits, so 0x0A becomes "0a" and the 16-byte digest gives 32 characters.
                // If MD5 is unavailable, the result is an empty string.
                if (Integer.toHexString(0xFF & md5_bytes[i]).length() == 1) {
                    hexstr.append("0").append(Integer.toHexString(0xFF & md5_bytes[i]));
                } else {
                    hexstr.append(Integer.toHexString(0xFF & md5_bytes[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hexstr.toString();
    }

    /**
     * 安装应用程序
     */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android N 文件Uri规则改变
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        try {
            // An Activity starts the installer with request code 0 so it can receive a result;
            // failures to start are only printed.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 0);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
