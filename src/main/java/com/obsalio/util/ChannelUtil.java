/*
 * Reads a channel string from the installed APK's zip entry names and caches it both in a static
 * field and in the default shared preferences, tied to the app's version code. getChannel returns
 * the in-memory value first, then the stored value if the stored version code matches the current
 * one, and otherwise scans the APK for an entry under META-INF/ that starts with the prefix and
 * keeps the text after its first underscore. A newly parsed value is saved with the current
 * version code, so an app update forces a fresh scan.
 */
package com.obsalio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 从apk中提取出渠道名 通过读取zip文件format来实现
 */
public final class ChannelUtil {

	/**
	 * Process-wide cache, where empty means not yet resolved; it is cleared before each lookup
	 * below and stays empty when nothing is found, so later calls repeat the whole lookup.
	 */
	private static String channel = "";
	
	/**
	 * 取出渠道号
	 * 
	 * @return 读取失败时返回defaultChannel
	 */
	public static String getChannel(Context context,String defaultChannel) {

		//优先从内存中读取
		if (!TextUtils.isEmpty(channel)) {
			return channel;
		}
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		//版本号未变时，优先从缓存中读取
		int currentVersionCode = getVersionCode(context);
		channel = "";
		// -1 means the version code could not be read, and then the stored value is never used.
		if (currentVersionCode != -1) {
			int preVersionCode = prefs.getInt("yxchannel_version", -1);
			// A different stored code means the app changed since the value was saved, so the APK
			// is scanned again.
			if (preVersionCode != -1 && currentVersionCode == preVersionCode) {
				channel = prefs.getString("yxchannel", "");
			}
		}
		
		//缓存中没有渠道号时，从Apk中解析渠道号
		if (TextUtils.isEmpty(channel)) {
			channel = readChannelFromApk(context,"yxchannel");
			if (TextUtils.isEmpty(channel)) {
				// The default is returned but not stored, so the static field stays empty.
				return defaultChannel;
			} else {
				putChannelInfo(context, channel);
			}
		}
		return channel;
	}
	
	/**
	 * 保存渠道号到缓存中
	 */
	private static void putChannelInfo(Context context, String channel) {
		SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefsEditor.putString("yxchannel", channel);
        prefsEditor.putInt("yxchannel_version", getVersionCode(context));
        prefsEditor.commit();  
	}
	
	/**
	 * 从apk中读取渠道信息
	 */
	private static String readChannelFromApk(Context context, String channelPrefix) {
		
		//默认为空
		String channel = "";  
		
		//获取当前apk文件路径
        String sourceDirPath = context.getApplicationInfo().sourceDir;  
        
        //需要解析的前缀
        String needMetaString = "META-INF/" + channelPrefix;  
        ZipFile zipFile = null;  
        String metaInfo = "";  
        
        try {  
        	//找到渠道信息
            zipFile = new ZipFile(sourceDirPath);  
            Enumeration<?> entries = zipFile.entries();  

            while (entries.hasMoreElements()) {    
                String entryName = ((ZipEntry) entries.nextElement()).getName();  
                // The first entry in zip order whose name starts with the prefix wins.
                if (entryName.startsWith(needMetaString)) {  
                    metaInfo = entryName;
                    break;  
                }
            }  
        } catch (IOException e) {  
            e.printStackTrace();  
        } finally  {  
            try {  
                if (zipFile != null) {  
                    zipFile.close();  
                }  
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
        }
        
        //获取前缀后的渠道
        String[] splitArray = metaInfo.split("_");  
        // Example: entry "META-INF/yxchannel_abc_1" splits into three parts, and the substring
        // after the first part plus one underscore gives "abc_1", keeping later underscores. A
        // name with no underscore, or no match at all (metaInfo empty), gives an empty channel.
        if (splitArray != null && splitArray.length >= 2) {  
            channel = metaInfo.substring(splitArray[0].length() + 1);  
        }
        return channel;
    }

	/**
	 * 获取内部版本号
	 */
	private static int getVersionCode(Context context) {	
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}	
		// -1 is returned when the package cannot be found.
		return -1;
	}
	
}
