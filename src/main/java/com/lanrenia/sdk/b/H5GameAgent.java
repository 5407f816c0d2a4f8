/*
 * Sends the H5 game init event to Reporter under "h5game/init". App id, tgkey and channel are
 * plain strings rather than an AnalyConfig.
 */
package com.lanrenia.sdk.b;

/**
 * 7477 H5游戏(103)统计, 上报到 analy.url + "h5game/事件"
 */
public class H5GameAgent {
    private static final H5GameAgent instance = new H5GameAgent();

    public static H5GameAgent getInstance() {
        return instance;
    }

    public void init(String appID, String tgKey, String uuid, String channelID, String imei, String mac, String androidId) {
        Reporter.post("h5game/init", appID, tgKey, channelID, "uuid", uuid, "imei", imei, "mac", mac, "androidid", androidId);
    }
}
