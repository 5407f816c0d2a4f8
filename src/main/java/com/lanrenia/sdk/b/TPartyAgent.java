/*
 * Reports third-party game events to Reporter under the "tparty/" prefix. Unlike the other agents,
 * app id, tgkey, uuid and channel are separate string parameters rather than an AnalyConfig, and
 * each method calls Reporter.post directly.
 */
package com.lanrenia.sdk.b;

import com.lanrenia.sdk.analy.api.AnalyAgent;

/**
 * 7477三方游戏(102)统计, 上报到 analy.url + "tparty/事件"
 */
public class TPartyAgent {
    private static final TPartyAgent instance = new TPartyAgent();

    public static TPartyAgent getInstance() {
        return instance;
    }

    public void init(String appID, String tgKey, String uuid, String channelID, String imei, String mac, String androidId) {
        Reporter.post("tparty/init", appID, tgKey, channelID, "uuid", uuid, "imei", imei, "mac", mac, "androidid", androidId);
    }

    public void login(String appID, String tgKey, String uuid, String channelID, String uid, String username) {
        Reporter.post("tparty/login", appID, tgKey, channelID, "uuid", uuid, "uid", uid, "username", username);
    }

    public void logout(String appID, String tgKey, String uuid, String channelID, String uid, String username) {
        Reporter.post("tparty/logout", appID, tgKey, channelID, "uuid", uuid, "uid", uid, "username", username);
    }

    public void payment(String appID, String tgKey, String uuid, String channelID, String userID, String userName,
                        String orderID, String price) {
        Reporter.post("tparty/payment", appID, tgKey, channelID, "uuid", uuid, "uid", userID, "username", userName,
                "orderid", orderID, "price", price);
    }

    public void submitRoleInfo(String appID, String tgKey, String uid, String username, String sid, String roleName, String level) {
        // The channel is passed as null, which Reporter sends as an empty value. The uuid is
        // looked up through AnalyAgent.getAnalyConfig().mCxt, so AnalyAgent must already hold a
        // config with a context.
        Reporter.post("tparty/role", appID, tgKey, null, "uuid", AnalyAgent.getUUID(AnalyAgent.getAnalyConfig().mCxt), "uid", uid, "username", username, "sid", sid,
                "rolename", roleName, "level", level);
    }
}
