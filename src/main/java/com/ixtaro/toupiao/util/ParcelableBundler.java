package com.ixtaro.toupiao.util;

import android.os.Bundle;
import android.os.Parcelable;

import icepick.Bundler;

/**
 * Stores under the key Icepick passes, so each field keeps its own entry in the Bundle.
 */
public class ParcelableBundler<T extends Parcelable> implements Bundler<T> {

    @Override
    public T get(String key, Bundle bundle) {
        return bundle.getParcelable(key);
    }

    @Override
    public void put(String key, T value, Bundle bundle) {
        bundle.putParcelable(key, value);
    }
}
