package com.ixtaro.toupiao.network.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.e;
import com.bumptech.glide.i_2;
import com.bumptech.glide.manager.h_2;
import com.bumptech.glide.manager.l;

import java.io.File;

/**
 * Request manager that creates AppRequestBuilder instances and keeps options as AppRequestOptions.
 */
public class AppRequestManager extends i_2 {
    public AppRequestManager(@NonNull e glide,
                             @NonNull h_2 requestTracker,
                             @NonNull l lifecycle,
                             @NonNull Context context) {
        super(glide, requestTracker, lifecycle, context);
    }

    @Override
    @NonNull @CheckResult
    public <ResourceType> AppRequestBuilder<ResourceType> f(
            @NonNull Class<ResourceType> resourceClass) {
        // Every builder this manager makes is an AppRequestBuilder, so the casts in the methods
        // below are sound.
        return new AppRequestBuilder<>(b, this, resourceClass, c);
    }

    @Override @CheckResult @NonNull
    public AppRequestBuilder<Bitmap> l() {
        // The cast holds because the base creates builders through f above.
        return (AppRequestBuilder<Bitmap>) super.l();
    }

    @Override @CheckResult @NonNull
    public AppRequestBuilder<Drawable> m() {
        return (AppRequestBuilder<Drawable>) super.m();
    }

    @Override @CheckResult @NonNull
    public AppRequestBuilder<File> n() {
        return (AppRequestBuilder<File>) super.n();
    }

    @CheckResult @NonNull
    public AppRequestBuilder<Drawable> loadBitmap(@Nullable Bitmap bitmap) {
        // Renamed overloads keep the shared name from clashing between types; the cast relies on f
        // producing the builder.
        return (AppRequestBuilder<Drawable>) super.s(bitmap);
    }

    @Override @CheckResult @NonNull
    public AppRequestBuilder<Drawable> t(@Nullable Uri uri) {
        return (AppRequestBuilder<Drawable>) super.t(uri);
    }

    @CheckResult @NonNull
    public AppRequestBuilder<Drawable> loadResourceId(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (AppRequestBuilder<Drawable>) super.u(resourceId);
    }

    @CheckResult @NonNull
    public AppRequestBuilder<Drawable> loadPath(@Nullable String path) {
        return (AppRequestBuilder<Drawable>) super.v(path);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void y(@NonNull com.bumptech.glide.o.h_2 toSet) {
        // Options that already have this type are stored as they are.
        if (toSet instanceof AppRequestOptions) {
            super.y(toSet);
        } else {
            // Foreign options are copied into a new AppRequestOptions so later builders always see
            // this type.
            super.y(new AppRequestOptions().a(toSet));
        }
    }

}
