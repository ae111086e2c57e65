/*
 * Wraps Glide for the app's image views. Most loaders share the default placeholder and error
 * drawable and cache source bytes on disk with DiskCacheStrategy.DATA; they differ in crop, corner
 * rounding and thumbnail URL. Thumbnail loaders get a width for each url from AppConfigRepository
 * and append a width query, or load the url as is when the width is -1. downloadToFile is the only
 * path not bound to a view.
 */
package com.ixtaro.toupiao.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.network.glide.GlideApp;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import com.ixtaro.toupiao.util.log.Logger;

import app.vote.AppConfigRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;

public class ImageLoader {

    /**
     * Nothing runs until subscription. just("") only triggers flatMap, whose blocking
     * submit().get() runs on the io scheduler. Glide's cached file is copied into file, and its
     * absolute path is emitted on the main thread; a failed download arrives as onError.
     */
    public static io.reactivex.Observable<String> downloadToFile(Context context, String url, File file) {
        return io.reactivex.Observable.just("")
                .flatMap(s -> {
                    FileUtils.copyFile(Glide.with(context).asFile().load(url).submit().get(), file);
                    return io.reactivex.Observable.just(file.getAbsolutePath());
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 加载图片
     */
    public static void loadImage(Context context, ImageView iv, String url) {
        // DATA caching keeps the original bytes, so other sizes and transforms of the same url
        // reuse one download.
        GlideApp.with(context)
                .loadPath(url)
                .placeholder(R.drawable.bg_default_img)
                .error(R.drawable.bg_default_img)
                .transform(new CenterCrop())
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(iv);
    }


    /**
     * Uses the banner placeholder and error drawable with no transformation, so the view's own
     * scale type applies.
     */
    public static void loadBanner(Context context, ImageView iv, String url) {
        GlideApp.with(context)
                .loadPath(url)
                .placeholder(R.drawable.bg_default_banner)
                .error(R.drawable.bg_default_banner)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(iv);
    }

    /**
     * width 为 -1 时加载原地址，否则拼接缩略图宽度参数
     */
    private static void loadThumb(Context context, ImageView iv, String url, int width) {
        // For example, ".../a.jpg" with width 300 loads ".../a.jpg?imageView2/0/w/300".
        String thumbUrl = (width == -1) ? url : url + "?imageView2/0/w/" + width;
        Logger.debug("width: " + width + ", url cover: " + url + ", thumbUrl: " + thumbUrl);
        GlideApp.with(context)
                .loadPath(thumbUrl)
                .placeholder(R.drawable.bg_default_img)
                .error(R.drawable.bg_default_img)
                .transform(new CenterCrop())
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(iv);
    }


    /**
     * Uses plain Glide and RequestOptions, not GlideApp, because the source is a Uri rather than a
     * path string.
     */
    public static void loadUri(Context context,ImageView iv,Uri uri) {
        Glide.with(context)
                .load(uri)
                .apply(new RequestOptions().placeholder(R.drawable.bg_default_img)
                        .error(R.drawable.bg_default_img).centerCrop())
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(iv);
    }

    /**
     * dontTransform leaves the image uncropped by the request.
     */
    public static void loadImageRaw(Context context, ImageView iv, String url) {
        GlideApp.with(context)
                .loadPath(url)
                .placeholder(R.drawable.bg_default_img)
                .error(R.drawable.bg_default_img)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .dontTransform()
                .into(iv);
    }

    /**
     * The width comes from getManagerBanner for this url; -1 loads the full url.
     */
    public static void loadCoverThumb(Context context, ImageView iv, String url) {
        int width = AppConfigRepository.getInstance().getManagerBanner(url);
        loadThumb(context, iv, url, width);
    }

    /**
     * Crops first, then rounds the corners with radius 10 and no margin, so the corners are cut
     * from the cropped image.
     */
    public static void loadRoundedImage(Context context, ImageView iv, String url) {
        GlideApp.with(context)
                .loadPath(url)
                .placeholder(R.drawable.bg_default_img)
                .error(R.drawable.bg_default_img)
                .transforms(new CenterCrop(), new RoundedCornersTransformation(10, 0))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(iv);
    }

    /**
     * The width comes from getPublishBanner for this url; -1 loads the full url.
     */
    public static void loadCoverWide(Context context, ImageView iv, String url) {
        int width = AppConfigRepository.getInstance().getPublishBanner(url);
        loadThumb(context, iv, url, width);
    }


    /**
     * No disk cache strategy is set because the source is already an in-memory bitmap.
     */
    public static void loadBitmap(Context context, ImageView iv, Bitmap bitmap) {
        GlideApp.with(context)
                .loadBitmap(bitmap)
                .placeholder(R.drawable.bg_default_img)
                .error(R.drawable.bg_default_img)
                .transform(new CenterCrop())
                .into(iv);
    }

    public static void loadResImage(Context context, ImageView iv, @DrawableRes int id) {
        GlideApp.with(context)
                .loadResourceId(id)
                .placeholder(R.drawable.bg_default_img)
                .error(R.drawable.bg_default_img)
                .transform(new CenterCrop())
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(iv);
    }

    /**
     * Builds the same width query as loadThumb, with the width from getImageVote, then adds
     * rounded corners as loadRoundedImage does.
     */
    public static void loadVoteThumb(Context context, ImageView iv, String url) {
        int width = AppConfigRepository.getInstance().getImageVote(url);
        String thumbUrl = (width == -1) ? url : url + "?imageView2/0/w/" + width;
        Logger.debug("width: " + width + ", url vote: " + url + ", thumbUrl: " + thumbUrl);
        GlideApp.with(context)
                .loadPath(thumbUrl)
                .placeholder(R.drawable.bg_default_img)
                .error(R.drawable.bg_default_img)
                .transforms(new CenterCrop(), new RoundedCornersTransformation(10, 0))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(iv);
    }

}
