/*
 * A process-wide key-value map shared through static methods. ConcurrentHashMap lets threads put
 * and get without extra locking, but it throws on null keys or null values.
 */
package com.lanrenia.sdk.c;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内的键值存储(不持久化, 进程启动时为空)
 */
public class LocalStore {
    private static final ConcurrentHashMap<String, Object> store = new ConcurrentHashMap<>();

    public static void put(String key, Object value) {
        store.put(key, value);
    }

    public static Object get(String key) {
        return store.get(key);
    }

    public static void clear() {
        store.clear();
    }
}
