package com.ixtaro.toupiao.util;

import android.text.TextUtils;

import java.util.HashMap;

public class UploadManager2 {

    private HashMap<String, String> map;
    private static volatile UploadManager2 instance;

    private UploadManager2() {
    }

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

    public void put(String key, String url) {
        map = (null == map) ? new HashMap<String, String>() : map;
        if (!TextUtils.isEmpty(url)) {
            map.put(key, url);
        }
    }

    public static UploadManager2 getInstance() {
        if (null == instance) {
            synchronized (UploadManager2.class) {
                if (null == instance) {
                    instance = new UploadManager2();
                }
            }
        }
        return instance;
    }

}
