package com.ixtaro.toupiao.util;

import android.os.Bundle;

import icepick.Bundler;

import java.io.Serializable;

/**
 * Ignores the key and always stores under "obj", so only one field of this kind survives per
 * Bundle. The cast on read is unchecked.
 */
public class SerializableBundler<T extends Serializable> implements Bundler<T> {

    @Override
    public T get(String key, Bundle bundle) {
        return (T) bundle.getSerializable("obj");
    }

    @Override
    public void put(String key, T value, Bundle bundle) {
        bundle.putSerializable("obj", value);
    }
}
