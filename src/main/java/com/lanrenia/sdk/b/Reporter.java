/*
 * Shared sender for every agent. It turns a path and key-value fields into a form-encoded POST to
 * the base URL held in the system property analy.url. post uses the caller's thread only to read
 * that property and build the head, then queues the request on a single daemon thread. Reports
 * therefore go out one at a time, in the order they were posted.
 */
package com.lanrenia.sdk.b;

import com.lanrenia.sdk.f.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 各统计Agent共用的上报: 在后台线程把一条上报(appid, tgkey, channel 及事件字段)以表单POST到 analy.url + 路径.
 * 未设置系统属性 analy.url 时不上报.
 */
final class Reporter {
    /**
     * A single worker keeps the posts serial. Being a daemon, it does not hold up process exit.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "AnalyAgent-report");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * @param path 如 "mgame/login"
     * @param kv   其余键值对: key1, value1, key2, value2 ...
     */
    static void post(final String path, String appId, String tgKey, String channelId, final String... kv) {
        final String base = System.getProperty("analy.url");
        if (base == null || base.isEmpty()) {
            return;
        }
        // The head fields are always written before the event fields, so the body starts with
        // appid, tgkey and channel.
        final String[] head = {"appid", appId, "tgkey", tgKey, "channel", channelId};
        executor.execute(() -> {
            try {
                StringBuilder body = new StringBuilder();
                for (String[] pairs : new String[][]{head, kv}) {
                    // The check i + 1 < length skips a trailing key that has no value. A null
                    // value is sent as empty, so {"uid", null} becomes uid=. Only values are
                    // URL-encoded; keys are appended as they are.
                    for (int i = 0; i + 1 < pairs.length; i += 2) {
                        body.append(body.length() == 0 ? "" : "&").append(pairs[i]).append('=')
                                .append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
                    }
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(base + (base.endsWith("/") ? "" : "/") + path).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
                // Reading the response code waits for the server's reply, and the code is only
                // logged, never checked.
                Logger.info("report " + path + ": " + conn.getResponseCode());
                conn.disconnect();
            } catch (Exception e) {
                Logger.warn("report " + path + ": " + e);
            }
        });
    }
}
