package com.ixtaro.toupiao.network.glide;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.e;
import com.bumptech.glide.load.engine.j_2;
import com.bumptech.glide.load.i_2;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.o.h_2;

/**
 * Request options whose chained methods return this type.
 */
public final class AppRequestOptions extends h_2 implements Cloneable {

    @Override
    @CheckResult @NonNull
    public <Y> AppRequestOptions X(@NonNull e<Y> option,
                                        @NonNull Y value) {
        // Each override only narrows the return type so chained calls keep this class; the cast
        // holds because the base returns this same instance or a copy of it.
        return (AppRequestOptions) super.X(option, value);
    }

    @Override
    @CheckResult @NonNull
    public AppRequestOptions Y(@NonNull com.bumptech.glide.load.c format) {
        return (AppRequestOptions) super.Y(format);
    }

    @Override
    @CheckResult @NonNull
    public AppRequestOptions Z(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        return (AppRequestOptions) super.Z(sizeMultiplier);
    }

    @Override
    @CheckResult @NonNull
    public AppRequestOptions a0(boolean enabled) {
        return (AppRequestOptions) super.a0(enabled);
    }

    @Override
    @CheckResult @NonNull
    public AppRequestOptions b0(@NonNull i_2<Bitmap> transformation) {
        return (AppRequestOptions) super.b0(transformation);
    }

    @Override
    @CheckResult @NonNull
    public AppRequestOptions g0(boolean enabled) {
        return (AppRequestOptions) super.g0(enabled);
    }

    /**
     * Merges the given options into these; the cast relies on the base returning this object, so a
     * merged result stays an AppRequestOptions.
     */
    @CheckResult @NonNull
    @Override
    public AppRequestOptions a(@NonNull com.bumptech.glide.o.a<?> options) {
        return (AppRequestOptions) super.a(options);
    }

    @Override
    @NonNull
    public AppRequestOptions b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    @CheckResult @NonNull
    public AppRequestOptions c() {
        return (AppRequestOptions) super.c();
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult
    public AppRequestOptions clone() {
        // The clone keeps the runtime class, so the cast to AppRequestOptions cannot fail.
        return (AppRequestOptions) super.clone();
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestOptions f(@NonNull Class<?> resourceClass) {
        return (AppRequestOptions) super.f(resourceClass);
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestOptions g(@NonNull j_2 diskCacheStrategy) {
        return (AppRequestOptions) super.g(diskCacheStrategy);
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestOptions h(@NonNull DownsampleStrategy strategy) {
        return (AppRequestOptions) super.h(strategy);
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestOptions i(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.i(resourceId);
    }

    @Override
    @NonNull
    public AppRequestOptions L() {
        // Returns this directly rather than casting the base result, so the chain never depends on
        // what the base hands back.
        super.L();
        return this;
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestOptions M() {
        return (AppRequestOptions) super.M();
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestOptions N() {
        return (AppRequestOptions) super.N();
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestOptions O() {
        return (AppRequestOptions) super.O();
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestOptions R(int width, int height) {
        // Width and height are passed through unchanged; any range rule on them is the base
        // class's.
        return (AppRequestOptions) super.R(width, height);
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestOptions S(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.S(resourceId);
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestOptions T(@NonNull Priority priority) {
        return (AppRequestOptions) super.T(priority);
    }
}
