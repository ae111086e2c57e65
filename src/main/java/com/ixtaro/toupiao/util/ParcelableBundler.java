package com.ixtaro.toupiao.util;

import android.os.Bundle;
import android.os.Parcelable;

import icepick.Bundler;

/**
 * Ignores the key Icepick passes and always uses "obj". Two such fields saved into one Bundle
 * overwrite each other.
 */
public class ParcelableBundler<T extends Parcelable> implements Bundler<T> {

    @Override
    public T get(String key, Bundle bundle) {
        return bundle.getParcelable("obj");
    }

    @Override
    public void put(String key, T value, Bundle bundle) {
        bundle.putParcelable("obj", value);
    }
}
