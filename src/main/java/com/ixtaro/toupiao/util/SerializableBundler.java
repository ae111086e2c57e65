package com.ixtaro.toupiao.util;

import android.os.Bundle;

import icepick.Bundler;

import java.io.Serializable;

/**
 * Stores under the key Icepick passes, so each field keeps its own entry in the Bundle. The cast
 * on read is unchecked.
 */
public class SerializableBundler<T extends Serializable> implements Bundler<T> {

    @Override
    public T get(String key, Bundle bundle) {
        return (T) bundle.getSerializable(key);
    }

    @Override
    public void put(String key, T value, Bundle bundle) {
        bundle.putSerializable(key, value);
    }
}
