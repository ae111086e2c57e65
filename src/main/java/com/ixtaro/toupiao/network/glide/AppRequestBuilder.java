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
import com.bumptech.glide.e;
import com.bumptech.glide.h_2;
import com.bumptech.glide.i_2;
import com.bumptech.glide.load.engine.j_2;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.o.g_2;

/**
 * Request builder whose chained methods return this type.
 */
public class AppRequestBuilder<TranscodeType> extends h_2<TranscodeType>
        implements Cloneable {
    AppRequestBuilder(@NonNull e glide,
                      @NonNull i_2 requestManager,
                      @NonNull Class<TranscodeType> transcodeClass,
                      @NonNull Context context) {
        // Package-private so that only code in this package, such as AppRequestManager, creates
        // builders; that keeps every builder bound to this app's manager.
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> h0(@Nullable g_2<TranscodeType> requestListener) {
        // Returns this rather than the base result so the listener call never needs a cast.
        super.h0(requestListener);
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> a(@NonNull com.bumptech.glide.o.a<?> options) {
        // The options are applied to this builder, and the cast assumes the base returns this same
        // object.
        return (AppRequestBuilder<TranscodeType>) super.a(options);
    }

    /**
     * 不要尝试过渡，从占位符到请求的资源或加载失败。
     */
    @SuppressWarnings("unchecked")
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> dontTransition() {
        // Forwards to the base transition-off call under a readable name; the cast assumes the
        // base returns this builder.
        return (AppRequestBuilder<TranscodeType>) super.d();
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> clone() {
        // A clone keeps the runtime class, so the unchecked cast back to AppRequestBuilder is
        // sound.
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> f(@NonNull Class<?> resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.f(resourceClass);
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> g(@NonNull j_2 diskCacheStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.g(diskCacheStrategy);
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> h(@NonNull DownsampleStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>) super.h(strategy);
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> i(@DrawableRes int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.i(resourceId);
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @CheckResult @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> u0(@Nullable Bitmap bitmap) {
        // A null bitmap is accepted as the model; what loads in that case is decided by the base
        // builder.
        return (AppRequestBuilder<TranscodeType>) super.u0(bitmap);
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @CheckResult @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> v0(@Nullable Uri uri) {
        // Returns this rather than casting; null is allowed as the model.
        super.v0(uri);
        return this;
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @CheckResult @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> w0(@DrawableRes @Nullable @RawRes Integer resourceId) {
        // Null is allowed here; the value may be a drawable or a raw resource id.
        return (AppRequestBuilder<TranscodeType>) super.w0(resourceId);
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @CheckResult @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> x0(@Nullable Object model) {
        // Accepts any model object, including null, and returns this so the chain keeps this type.
        super.x0(model);
        return this;
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @CheckResult @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> y0(@Nullable String path) {
        // A null or empty path is passed on unchanged; returns this so the chain keeps this type.
        super.y0(path);
        return this;
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> M() {
        return (AppRequestBuilder<TranscodeType>) super.M();
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> N() {
        return (AppRequestBuilder<TranscodeType>) super.N();
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> O() {
        return (AppRequestBuilder<TranscodeType>) super.O();
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> R(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.R(width, height);
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> S(@DrawableRes int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.S(resourceId);
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> T(@NonNull Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.T(priority);
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public <Y> AppRequestBuilder<TranscodeType> X(@NonNull com.bumptech.glide.load.e<Y> option,
                                         @NonNull Y value) {
        return (AppRequestBuilder<TranscodeType>) super.X(option, value);
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> Y(@NonNull com.bumptech.glide.load.c format) {
        return (AppRequestBuilder<TranscodeType>) super.Y(format);
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> Z(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        return (AppRequestBuilder<TranscodeType>) super.Z(sizeMultiplier);
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> a0(boolean enabled) {
        return (AppRequestBuilder<TranscodeType>) super.a0(enabled);
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> b0(@NonNull com.bumptech.glide.load.i_2<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.b0(transformation);
    }

    @SuppressWarnings({"unchecked", "varargs", "CheckResult"})
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> transforms(
            @NonNull com.bumptech.glide.load.i_2<Bitmap>... transformations) {
        // Gathers several bitmap transformations into one call under a readable name; their order
        // is passed on as given.
        return (AppRequestBuilder<TranscodeType>) super.f0(transformations);
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult @NonNull
    public AppRequestBuilder<TranscodeType> g0(boolean enabled) {
        return (AppRequestBuilder<TranscodeType>) super.g0(enabled);
    }
}
