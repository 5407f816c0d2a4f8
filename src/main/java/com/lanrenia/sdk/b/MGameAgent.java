/*
 * Reports mobile game events through Reporter under the "mgame/" path prefix, using the shared
 * instance, which holds no state. Each method names an event path and passes uuid, user and order
 * fields as alternating keys and values. send adds the AnalyConfig's app id, tgkey and channel as
 * the common head. Unlike the global agent, no device IP is sent, and phone login and device login
 * get their own event paths. Delivery is asynchronous, so each method returns before any request
 * is made.
 */
package com.lanrenia.sdk.b;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.api.AnalyAgent.AnalyConfig;

/**
 * 7477手机游戏(101)统计, 上报到 analy.url + "mgame/事件"
 */
public class MGameAgent {
    private static final MGameAgent instance = new MGameAgent();

    public static MGameAgent getInstance() {
        return instance;
    }

    /**
     * A null cfg throws here on the caller's thread. Once a report is queued, Reporter only logs
     * errors.
     */
    private void send(AnalyConfig cfg, String event, String... kv) {
        Reporter.post("mgame/" + event, cfg.mAppID, cfg.mTGkey, cfg.mChannelID, kv);
    }

    /** 安装量, 设备激活, 自然活跃 */
    public void init(AnalyConfig cfg, String uuid, String imei, String mac, String androidId) {
        send(cfg, "init", "uuid", uuid, "imei", imei, "mac", mac, "androidid", androidId);
    }

    /** 注册/激活用户 */
    public void reportUserInfo(AnalyConfig cfg, String uuid, String uid, String username) {
        send(cfg, "userinfo", "uuid", uuid, "uid", uid, "username", username);
    }

    public void login(AnalyConfig cfg, String uuid, String uid, String username) {
        send(cfg, "login", "uuid", uuid, "uid", uid, "username", username);
    }

    public void tourist(AnalyConfig cfg, String uuid, String uid, String username) {
        send(cfg, "tourist", "uuid", uuid, "uid", uid, "username", username);
    }

    public void loginWithPhone(AnalyConfig cfg, String uuid, String uid, String username) {
        // The phone login and device login variants differ from login only in their event path, so
        // the server tells them apart by URL alone.
        send(cfg, "login_phone", "uuid", uuid, "uid", uid, "username", username);
    }

    public void loginByDevice(AnalyConfig cfg, String uuid, String uid, String username) {
        send(cfg, "login_device", "uuid", uuid, "uid", uid, "username", username);
    }

    public void logout(AnalyConfig cfg, String uuid, String uid, String username) {
        send(cfg, "logout", "uuid", uuid, "uid", uid, "username", username);
    }

    public void payment(AnalyConfig cfg, String uuid, String userID, String userName, String orderID, String price) {
        send(cfg, "payment", "uuid", uuid, "uid", userID, "username", userName, "orderid", orderID, "price", price);
    }

    public void submitRoleInfo(AnalyConfig cfg, String uid, String username, String sid, String roleName, String level) {
        // The uuid comes from AnalyAgent.getUUID with cfg.mCxt rather than from a parameter. No
        // role id is sent here, unlike the global role event.
        send(cfg, "role", "uuid", AnalyAgent.getUUID(cfg.mCxt), "uid", uid, "username", username, "sid", sid, "rolename", roleName, "level", level);
    }

    public void reportVersion(AnalyConfig cfg, String uuid, int versionCode, String versionName) {
        send(cfg, "version", "uuid", uuid, "version_code", String.valueOf(versionCode), "version_name", versionName);
    }
}
