/*
 * Singleton over one private SharedPreferences file, fetched through AppContext on every access.
 * Each put stores the value as Gson JSON and applies it asynchronously. Each get parses the stored
 * JSON back into the class the caller names. The typed helpers all go through putObject and
 * getObject, so strings, booleans and longs are stored as JSON text too.
 */
package com.ixtaro.toupiao.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixtaro.toupiao.app.AppContext;

/**
 * 本地缓存：一个 SharedPreferences，值都以 Gson JSON 保存，按读取时给出的类型还原
 */
public class CacheManager {

    private static volatile CacheManager instance;
    private final Gson gson = new Gson();

    private CacheManager() {
    }

    /**
     * Double-checked locking. The volatile field makes the fully built instance visible to other
     * threads.
     */
    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences("toupiao_cache", Context.MODE_PRIVATE);
    }

    public void putObject(String key, Object value) {
        // Storing null removes the key, so later reads return null, false or 0.
        if (value == null) {
            prefs().edit().remove(key).apply();
        } else {
            // apply updates memory at once and writes to disk later. A string is stored as JSON
            // text with its quotes, so it must be read back through getObject.
            prefs().edit().putString(key, gson.toJson(value)).apply();
        }
    }

    public <T> T getObject(String key, Class<T> cls) {
        String json = prefs().getString(key, null);
        if (json == null) {
            return null;
        }
        // A value that does not parse as cls, such as the text "abc" read as Long, returns null
        // just like a missing key.
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public <T> T get(String key, Class<T> cls) {
        return getObject(key, cls);
    }

    public void putString(String key, String value) {
        putObject(key, value);
    }

    public void putBoolean(String key, boolean value) {
        putObject(key, value);
    }

    public boolean getBoolean(String key) {
        Boolean value = getObject(key, Boolean.class);
        // A missing or unreadable value counts as false.
        return value != null && value;
    }

    public void putLong(String key, long value) {
        putObject(key, value);
    }

    public long getLong(String key) {
        Long value = getObject(key, Long.class);
        // A missing or unreadable value counts as 0.
        return value == null ? 0 : value;
    }
}
