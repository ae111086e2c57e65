/*
 * Saves the activity's galleryConfig field into the state Bundle and reads it back, using the
 * ParcelableBundler registered under the key galleryConfig. save writes the field after the parent
 * injector has run. restore does nothing on a null bundle and otherwise sets the field before
 * delegating to the parent.
 */
package com.ixtaro.toupiao.ui.module.album.gallery;

import android.os.Bundle;

import com.ixtaro.toupiao.model.GalleryConfig;
import com.ixtaro.toupiao.util.ParcelableBundler;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class GalleryPickActivity$$Icepick<T extends GalleryPickActivity> extends Injector.Object<T> {
    private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

    static {
        // The key must match the one used in both save and restore.
        BUNDLERS.put("galleryConfig", new ParcelableBundler<>());
    }

    private static final Injector.Helper helper = new Injector.Helper(
            "com.ixtaro.toupiao.ui.module.album.gallery.GalleryPickActivity$$Icepick.",
            BUNDLERS);

    @Override public void restore(T target, Bundle state) {
        if (state == null) {
            return;
        }
        target.galleryConfig = (com.ixtaro.toupiao.model.GalleryConfig) helper.getWithBundler(state, "galleryConfig");
        super.restore(target, state);
    }

    @Override public void save(T target, Bundle state) {
        super.save(target, state);
        helper.putWithBundler(state, "galleryConfig", target.galleryConfig);
    }
}
