/*
 * Finds the channel by scanning the installed APK, opened as a zip, for an entry named
 * META-INF/<key>_<channel>.
 */
package com.lanrenia.sdk.f;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 从apk中读取渠道号: 文件 META-INF/前缀_渠道号
 */
public class ChannelUtils {

    /**
     * @param key 渠道文件前缀
     * @return 渠道号, 读取失败时为""
     */
    public static String getChannel(Context context, String key) {
        String prefix = "META-INF/" + key + "_";
        try (ZipFile zipFile = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // The first matching entry wins. With key "yxchannel" and an entry
                // "META-INF/yxchannel_1001", the result is "1001". An I/O error is logged and
                // returns "", the same result as when nothing matches.
                if (name.startsWith(prefix)) {
                    return name.substring(prefix.length());
                }
            }
        } catch (Exception e) {
            Logger.warn("getChannel: " + e);
        }
        return "";
    }
}
