/*
 * Saves and restores WXPayEntryActivity's pay parameters and pay flag in a Bundle across
 * recreation; save and restore use the same key strings through one shared helper, so the keys
 * must match in both methods.
 */
package com.ixtaro.toupiao.wxapi;

import android.os.Bundle;

import com.ixtaro.toupiao.util.ParcelableBundler;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity$$Icepick<T extends WXPayEntryActivity> extends Injector.Object<T> {
    private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final Injector.Helper HELPER;



    static {
        BUNDLERS.put("mPayParams", new ParcelableBundler<>());
        HELPER = new Injector.Helper("com.ixtaro.toupiao.wxapi.WXPayEntryActivity$$Icepick.", BUNDLERS);
    }

    @Override
    public void restore(T target, Bundle state) {
        // A null Bundle means a fresh start, so the fields keep their defaults.
        if (state == null) {
            return;
        }
        target.mPayParams = HELPER.getWithBundler(state, "mPayParams");
        target.isPay = HELPER.getBoolean(state, "isPay");
        super.restore(target, state);

    }

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        HELPER.putWithBundler(state, "mPayParams", target.mPayParams);
         HELPER.putBoolean(state, "isPay", target.isPay);

    }
}
