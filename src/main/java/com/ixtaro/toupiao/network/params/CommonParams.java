/*
 * Holds the common request parameters: a fixed ordered map set through add, plus an optional
 * callback that adds per-request values each time getParams is called.
 */
package com.ixtaro.toupiao.network.params;

import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.functions.Consumer;

/**
 * 公共参数：固定参数，加上每次请求时再取的动态参数（如 token）
 */
public class CommonParams {

    private final Map<String, String> params = new LinkedHashMap<>();
    private Consumer<Map<String, String>> dynamicParams;

    public void add(String key, String value) {
        // A repeated key replaces the earlier value but keeps its original position.
        params.put(key, value);
    }

    public void setDynamicParams(Consumer<Map<String, String>> dynamicParams) {
        this.dynamicParams = dynamicParams;
    }

    /**
     * 本次请求要带的全部参数
     */
    public Map<String, String> getParams() {
        // Works on a fresh copy each call, so values added by the callback never stay in the fixed
        // map. If the callback throws, the stack trace is printed and whatever it added so far is
        // still returned.
        Map<String, String> all = new LinkedHashMap<>(params);
        if (dynamicParams != null) {
            try {
                dynamicParams.accept(all);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return all;
    }
}
