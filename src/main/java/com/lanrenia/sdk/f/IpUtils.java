package com.lanrenia.sdk.f;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备IP
 */
public class IpUtils {

    /**
     * @return 第一个非回环的IPv4地址, 没有时为""
     */
    public static String getIp(Context context) {
        try {
            // With Wi-Fi and mobile both up, the chosen address depends on interface order. Socket
            // errors are logged and give "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn("getIp: " + e);
        }
        return "";
    }
}
