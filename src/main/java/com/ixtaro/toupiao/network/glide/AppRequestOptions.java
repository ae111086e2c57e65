/*
 * Narrows Glide's RequestOptions so that each chained option setter returns AppRequestOptions,
 * which keeps a whole chain of options in the subtype. Every override forwards to the base and
 * casts the result, except lock, which calls the base and then returns this. AppRequestManager
 * converts other RequestOptions into this type, and an instance can be merged into a request
 * through apply.
 */
package com.ixtaro.toupiao.network.glide;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose chained methods return this type.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {

    @Override
    @CheckResult @NonNull
    public <Y> AppRequestOptions set(@NonNull Option<Y> option,
                                        @NonNull Y value) {
        // Keeps one value per Option, so a later set for the same Option replaces the earlier one.
        return (AppRequestOptions) super.set(option, value);
    }

    @Override
    @CheckResult @NonNull
    public AppRequestOptions signature(@NonNull com.bumptech.glide.load.Key signature) {
        return (AppRequestOptions) super.signature(signature);
    }

    @Override
    @CheckResult @NonNull
    public AppRequestOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        // Scales the target size by a factor from 0 to 1; a 300 pixel target with 0.5 is requested
        // at 150 pixels.
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult @NonNull
    public AppRequestOptions skipMemoryCache(boolean enabled) {
        return (AppRequestOptions) super.skipMemoryCache(enabled);
    }

    @Override
    @CheckResult @NonNull
    public AppRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        // Sets the bitmap transformation that is applied after decoding.
        return (AppRequestOptions) super.transform(transformation);
    }

    @Override
    @CheckResult @NonNull
    public AppRequestOptions useAnimationPool(boolean enabled) {
        return (AppRequestOptions) super.useAnimationPool(enabled);
    }

    /**
     * Copies only the fields that the given options set onto this one, and leaves every other
     * field as it was.
     */
    @CheckResult @NonNull
    @Override
    public AppRequestOptions apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> options) {
        return (AppRequestOptions) super.apply(options);
    }

    /**
     * Once this is called, a change to a locked instance goes to a clone instead of failing, so
     * shared default options stay as they are.
     */
    @Override
    @NonNull
    public AppRequestOptions autoClone() {
        return (AppRequestOptions) super.autoClone();
    }

    /**
     * Scales the image until it fills the target and then crops the overflow; a 400 by 200 source
     * in a 100 by 100 target is scaled to 200 by 100, and 50 pixels are cut from each side.
     */
    @Override
    @CheckResult @NonNull
    public AppRequestOptions centerCrop() {
        return (AppRequestOptions) super.centerCrop();
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult
    public AppRequestOptions clone() {
        // Copies every option, so a variant can be made without touching the original, even when
        // the original is locked.
        return (AppRequestOptions) super.clone();
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (AppRequestOptions) super.decode(resourceClass);
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestOptions error(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.error(resourceId);
    }

    @Override
    @NonNull
    public AppRequestOptions lock() {
        super.lock();
        return this;
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestOptions optionalCenterCrop() {
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestOptions optionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestOptions optionalFitCenter() {
        // Scales the image to fit entirely inside the target with its aspect ratio kept, and is
        // skipped for types it cannot handle.
        return (AppRequestOptions) super.optionalFitCenter();
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestOptions override(int width, int height) {
        // Width and height are target pixels; for example, override(300, 300) asks for a 300 by
        // 300 result.
        return (AppRequestOptions) super.override(width, height);
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestOptions placeholder(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.placeholder(resourceId);
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestOptions priority(@NonNull Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }
}
