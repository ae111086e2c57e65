/*
 * Makes each typed request created by this manager an AppRequestBuilder. The as method is the
 * single place where such builders are constructed, and the base asBitmap, asDrawable, asFile and
 * load calls lead into it, which is what lets their results be cast to the subtype. Options handed
 * to the manager are turned into AppRequestOptions in setRequestOptions.
 */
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.io.File;

/**
 * Request manager that creates AppRequestBuilder instances and keeps options as AppRequestOptions.
 */
public class AppRequestManager extends RequestManager {
    public AppRequestManager(@NonNull Glide glide,
                             @NonNull Lifecycle lifecycle,
                             @NonNull RequestManagerTreeNode treeNode,
                             @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @NonNull @CheckResult
    public <ResourceType> AppRequestBuilder<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        // Passes this manager to the builder so that requests built here are tracked by it.
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override @CheckResult @NonNull
    public AppRequestBuilder<Bitmap> asBitmap() {
        // The cast holds because the base creates builders through as above.
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override @CheckResult @NonNull
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override @CheckResult @NonNull
    public AppRequestBuilder<File> asFile() {
        return (AppRequestBuilder<File>) super.asFile();
    }

    /**
     * Loads the bitmap as a Drawable, which is the default type the base load methods use.
     */
    @CheckResult @NonNull
    public AppRequestBuilder<Drawable> loadBitmap(@Nullable Bitmap bitmap) {
        // Renamed overloads keep the shared name from clashing between types; the cast relies on as()
        // producing the builder.
        return (AppRequestBuilder<Drawable>) super.load(bitmap);
    }

    @Override @CheckResult @NonNull
    public AppRequestBuilder<Drawable> load(@Nullable Uri uri) {
        return (AppRequestBuilder<Drawable>) super.load(uri);
    }

    @CheckResult @NonNull
    public AppRequestBuilder<Drawable> loadResourceId(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (AppRequestBuilder<Drawable>) super.load(resourceId);
    }

    @CheckResult @NonNull
    public AppRequestBuilder<Drawable> loadPath(@Nullable String path) {
        return (AppRequestBuilder<Drawable>) super.load(path);
    }

    /**
     * Stores options as AppRequestOptions: an instance that is already the subtype passes straight
     * through, while any other RequestOptions is copied into a new AppRequestOptions by apply
     * first.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void setRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions toSet) {
        if (toSet instanceof AppRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new AppRequestOptions().apply(toSet));
        }
    }

}
