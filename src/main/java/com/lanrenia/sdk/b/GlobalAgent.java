/*
 * Builds event reports for the global edition and hands each one to Reporter.post under the path
 * prefix "global/". Callers use the shared instance and pass an AnalyConfig, whose mAppID, mTGkey
 * and mChannelID become the common head, plus the event fields. Every event except role takes the
 * uuid as a parameter. Role looks the uuid up through the config's context. Nothing is returned,
 * and the request is made later on Reporter's background thread, so network errors are only logged
 * there.
 */
package com.lanrenia.sdk.b;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.api.AnalyAgent.AnalyConfig;

/**
 * 全球版游戏(104)统计, 上报到 analy.url + "global/事件". 分区的游戏可直接调用.
 */
public class GlobalAgent {
    private static final GlobalAgent instance = new GlobalAgent();

    public static GlobalAgent getInstance() {
        return instance;
    }

    /**
     * kv must alternate key and value, because Reporter reads the entries two at a time and drops
     * a trailing key that has no value. A null cfg throws here on the caller's thread, before
     * anything is queued.
     */
    private void send(AnalyConfig cfg, String event, String... kv) {
        Reporter.post("global/" + event, cfg.mAppID, cfg.mTGkey, cfg.mChannelID, kv);
    }

    public void init(AnalyConfig cfg, String uuid, String imei, String mac, String androidId, String deviceIp) {
        send(cfg, "init", "uuid", uuid, "imei", imei, "mac", mac, "androidid", androidId, "ip", deviceIp);
    }

    /** @param accType "1"普通账号, "2"邮箱 */
    public void register(AnalyConfig cfg, String uuid, String uid, String username, String accType, String area, String deviceIp) {
        send(cfg, "register", "uuid", uuid, "uid", uid, "username", username, "acctype", accType, "area", area, "ip", deviceIp);
    }

    public void active(AnalyConfig cfg, String uuid, String uid, String username, String accType, String deviceIp) {
        send(cfg, "active", "uuid", uuid, "uid", uid, "username", username, "acctype", accType, "ip", deviceIp);
    }

    /** @param loginType "1", "2"(邮箱), "google", "facebook" */
    public void login(AnalyConfig cfg, String uuid, String uid, String username, String loginType, String deviceIp) {
        send(cfg, "login", "uuid", uuid, "uid", uid, "username", username, "logintype", loginType, "ip", deviceIp);
    }

    public void tourist(AnalyConfig cfg, String uuid, String uid, String username, String deviceIp) {
        send(cfg, "tourist", "uuid", uuid, "uid", uid, "username", username, "ip", deviceIp);
    }

    public void logout(AnalyConfig cfg, String uuid, String uid, String username, String deviceIp) {
        send(cfg, "logout", "uuid", uuid, "uid", uid, "username", username, "ip", deviceIp);
    }

    public void payment(AnalyConfig cfg, String uuid, String userID, String userName, String orderID, String productID,
                        String price, String currency, String playerID, String sid, String deviceIp) {
        // Price and currency go out as the caller's strings, and nothing here parses or checks
        // them.
        send(cfg, "payment", "uuid", uuid, "uid", userID, "username", userName, "orderid", orderID, "productid", productID,
                "price", price, "currency", currency, "playerid", playerID, "sid", sid, "ip", deviceIp);
    }

    public void submitRoleInfo(AnalyConfig cfg, String uid, String username, String sid, String roleID, String roleName,
                               String level, String deviceIp) {
        // Unlike the other events, the uuid is not a parameter. It comes from AnalyAgent.getUUID
        // on cfg.mCxt, so cfg must carry a context.
        send(cfg, "role", "uuid", AnalyAgent.getUUID(cfg.mCxt), "uid", uid, "username", username, "sid", sid, "roleid", roleID, "rolename", roleName,
                "level", level, "ip", deviceIp);
    }

    public void reportVersion(AnalyConfig cfg, String uuid, int versionCode, String versionName, String deviceIp) {
        // versionCode is turned into text because every form value is a string. For example, 12 is
        // sent as version_code=12.
        send(cfg, "version", "uuid", uuid, "version_code", String.valueOf(versionCode), "version_name", versionName,
                "ip", deviceIp);
    }
}
