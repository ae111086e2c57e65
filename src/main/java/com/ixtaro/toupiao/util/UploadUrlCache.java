/*
 * A process-wide, lazily created map from keys to url strings; the map itself is built on the
 * first put.
 */
package com.ixtaro.toupiao.util;

import android.text.TextUtils;

import java.util.HashMap;

public class UploadUrlCache {

    private HashMap<String, String> map;
    private static volatile UploadUrlCache instance;

    private UploadUrlCache() {
    }

    /**
     * Only acts when the map exists. Clearing also drops the singleton, so the next getInstance
     * builds a fresh cache, while held references keep this emptied one.
     */
    public void clear() {
        if (null != map) {
            map.clear();
            map = null;
            instance = null;
        }
    }

    public String get(String key) {
        if (null != map) {
            return map.get(key);
        }
        return null;
    }

    /**
     * The map is created even for a null or empty url, but such urls are not stored.
     */
    public void put(String key, String url) {
        map = (null == map) ? new HashMap<String, String>() : map;
        if (!TextUtils.isEmpty(url)) {
            map.put(key, url);
        }
    }

    public static UploadUrlCache getInstance() {
        if (null == instance) {
            synchronized (UploadUrlCache.class) {
                if (null == instance) {
                    instance = new UploadUrlCache();
                }
            }
        }
        return instance;
    }

}
