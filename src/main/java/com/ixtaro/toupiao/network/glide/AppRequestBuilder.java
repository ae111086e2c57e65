/*
 * Narrows Glide's RequestBuilder so that each chained setter shown returns AppRequestBuilder
 * instead of the base type, letting callers keep chaining on the subtype. Every override forwards
 * to the base method and then either casts the base result or returns this. The casts rely on the
 * base handing back this builder or, for clone, a copy whose runtime class is still this subtype.
 * Builders come from AppRequestManager.as, and options merged in through apply can be
 * AppRequestOptions or plain RequestOptions.
 */
package com.ixtaro.toupiao.network.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;

/**
 * Request builder whose chained methods return this type.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType>
        implements Cloneable {
    /**
     * Package-private, so builders are created inside this package, which AppRequestManager.as
     * does by passing its Glide, itself and its context.
     */
    AppRequestBuilder(@NonNull Glide glide,
                      @NonNull RequestManager requestManager,
                      @NonNull Class<TranscodeType> transcodeClass,
                      @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Adds to the listeners the base already holds rather than replacing them, and returns this so
     * the chain keeps the subtype.
     */
    @CheckResult @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
        super.addListener(requestListener);
        return this;
    }

    /**
     * Merges the given options into this builder's options; the parameter is the shared base, so
     * both AppRequestOptions and plain RequestOptions are accepted.
     */
    @SuppressWarnings("unchecked")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> options) {
        return (AppRequestBuilder<TranscodeType>) super.apply(options);
    }

    /**
     * 不做任何变换，按原图加载。
     */
    @SuppressWarnings("unchecked")
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> dontTransform() {
        // Forwards to the base transform-off call; the cast assumes the
        // base returns this builder.
        return (AppRequestBuilder<TranscodeType>) super.dontTransform();
    }

    /**
     * Gives an independent copy, so a configured builder can serve as a template; the cast holds
     * because the copy keeps the runtime class AppRequestBuilder.
     */
    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    /**
     * Chooses what the disk cache keeps for this request; for example, DiskCacheStrategy.NONE
     * stores nothing.
     */
    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    /**
     * Sets how the source is scaled down toward the requested size while decoding.
     */
    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    /**
     * Takes a drawable resource id that is shown when the load fails.
     */
    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.error(resourceId);
    }

    /**
     * The load overloads choose how the source model is read; this one and the Integer overload
     * cast the base result, while the Uri, Object and String overloads ignore the base return
     * value and return this.
     */
    @SuppressWarnings({"unchecked", "CheckResult"})
    @CheckResult @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (AppRequestBuilder<TranscodeType>) super.load(bitmap);
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @CheckResult @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        super.load(uri);
        return this;
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @CheckResult @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @CheckResult @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable Object model) {
        super.load(model);
        return this;
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @CheckResult @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable String path) {
        super.load(path);
        return this;
    }

    /**
     * The optional transforms are skipped for resource types they cannot handle, instead of
     * failing the request as the non-optional forms do.
     */
    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> optionalCenterInside() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> optionalFitCenter() {
        return (AppRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    /**
     * Fixes the target size in pixels instead of measuring the target view; for example,
     * override(200, 100) asks for a 200 by 100 result.
     */
    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> override(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.priority(priority);
    }

    /**
     * Stores a typed Option value keyed by that Option, so setting the same Option twice keeps the
     * later value.
     */
    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public <Y> AppRequestBuilder<TranscodeType> set(@NonNull com.bumptech.glide.load.Option<Y> option,
                                         @NonNull Y value) {
        return (AppRequestBuilder<TranscodeType>) super.set(option, value);
    }

    /**
     * Adds a key to the cache key, so changing the signature gives a fresh load instead of an
     * earlier cached result.
     */
    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> signature(@NonNull com.bumptech.glide.load.Key signature) {
        return (AppRequestBuilder<TranscodeType>) super.signature(signature);
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        // Scales the target size by a factor between 0 and 1; a 400 pixel wide target with 0.5 is
        // requested at 200 pixels.
        return (AppRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean enabled) {
        // Passing true makes this request bypass the memory cache.
        return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(enabled);
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    /**
     * Not an override: it hands the whole array to the base transform(Transformation...), which
     * applies the transformations in the order given.
     */
    @SuppressWarnings({"unchecked", "varargs", "CheckResult"})
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> transforms(
            @NonNull com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
        return (AppRequestBuilder<TranscodeType>) super.transform(transformations);
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> useAnimationPool(boolean enabled) {
        return (AppRequestBuilder<TranscodeType>) super.useAnimationPool(enabled);
    }
}
