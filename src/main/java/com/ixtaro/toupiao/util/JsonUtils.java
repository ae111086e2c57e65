/*
 * Parses JSON text into an instance of a given class with Gson, and passes a successful result to
 * an optional callback.
 */
package com.ixtaro.toupiao.util;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * json工具
 */
public class JsonUtils {
    public interface ResultCallback<T> {
        void onResult(T bean);
    }


    /**
     * 根据json 格式的字符串 和 实体类转换
     */
    public static <T> T fromJson(String json, Class clazz, ResultCallback<T> callback) {
        // Null or empty input returns null with no callback. Any parse exception, and any
        // exception thrown by the callback itself, is swallowed and null is returned.
        try {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            Gson gson = new Gson();
            T bean = (T) gson.fromJson(json, clazz);

            if (bean != null) {
                if (callback != null) {
                    callback.onResult(bean);
                }
            }
            return bean;
        } catch (Exception e) {
            return null;
        }
    }
}
