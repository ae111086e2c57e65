package com.ixtaro.toupiao.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.j_2;
import com.bumptech.glide.load.resource.bitmap.g_2;
import com.bumptech.glide.o.h_2;
import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.network.glide.GlideApp;
import com.ixtaro.toupiao.network.glide.RoundedCornersTransformation;
import com.ixtaro.toupiao.util.Logger;

import app.vote.AppConfigRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;

public class ImageLoader {

    public static io.reactivex.l<String> downloadToFile(Context context, String url, File file) {
        return io.reactivex.l.just("")
                .flatMap(s -> {
                    FileUtils.copyFile((File) Glide.with(context).n().y0(url).B0().get(), file);
                    return io.reactivex.l.just(file.getAbsolutePath());
                })
                .subscribeOn(io.reactivex.e0.a.b())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 加载图片
     */
    public static void loadImage(Context context, ImageView iv, String url) {
        GlideApp.with(context)
                .J(url)
                .S(R.drawable.bg_default_img)
                .i(R.drawable.bg_default_img)
                .b0(new g_2())
                .g(j_2.c)
                .s0(iv);
    }


    public static void loadBanner(Context context, ImageView iv, String url) {
        GlideApp.with(context)
                .J(url)
                .S(R.drawable.bg_default_banner)
                .i(R.drawable.bg_default_banner)
                .g(j_2.c)
                .s0(iv);
    }

    /**
     * width 为 -1 时加载原地址，否则拼接缩略图宽度参数
     */
    private static void loadThumb(Context context, ImageView iv, String url, int width) {
        String thumbUrl = (width == -1) ? url : url + "?imageView2/0/w/" + width;
        Logger.debug("width: " + width + ", url cover: " + url + ", thumbUrl: " + thumbUrl);
        GlideApp.with(context)
                .J(thumbUrl)
                .S(R.drawable.bg_default_img)
                .i(R.drawable.bg_default_img)
                .b0(new g_2())
                .g(j_2.c)
                .s0(iv);
    }


    public static void loadUri(Context context,ImageView iv,Uri uri) {
        Glide.with(context)
                .t(uri)
                .a(new h_2().S(R.drawable.bg_default_img)
                        .i(R.drawable.bg_default_img).c())
                .g(j_2.c)
                .s0(iv);
    }

    public static void loadImageRaw(Context context, ImageView iv, String url) {
        GlideApp.with(context)
                .J(url)
                .S(R.drawable.bg_default_img)
                .i(R.drawable.bg_default_img)
                .g(j_2.c)
                .F0()
                .s0(iv);
    }

    public static void loadCoverThumb(Context context, ImageView iv, String url) {
        int width = AppConfigRepository.getInstance().getManagerBanner(url);
        loadThumb(context, iv, url, width);
    }

    public static void loadRoundedImage(Context context, ImageView iv, String url) {
        GlideApp.with(context)
                .J(url)
                .S(R.drawable.bg_default_img)
                .i(R.drawable.bg_default_img)
                .b1(new g_2(), new RoundedCornersTransformation(10, 0))
                .g(j_2.c)
                .s0(iv);
    }

    public static void loadCoverWide(Context context, ImageView iv, String url) {
        int width = AppConfigRepository.getInstance().getPublishBanner(url);
        loadThumb(context, iv, url, width);
    }


    public static void loadBitmap(Context context, ImageView iv, Bitmap bitmap) {
        GlideApp.with(context)
                .G(bitmap)
                .S(R.drawable.bg_default_img)
                .i(R.drawable.bg_default_img)
                .b0(new g_2())
                .g(j_2.c)
                .s0(iv);
    }

    public static void loadResImage(Context context, ImageView iv, @DrawableRes int id) {
        GlideApp.with(context)
                .I(id)
                .S(R.drawable.bg_default_img)
                .i(R.drawable.bg_default_img)
                .b0(new g_2())
                .g(j_2.c)
                .s0(iv);
    }

    public static void loadVoteThumb(Context context, ImageView iv, String url) {
        int width = AppConfigRepository.getInstance().getImageVote(url);
        String thumbUrl = (width == 1) ? url : url + "?imageView2/0/w/" + width;
        Logger.debug("width: " + width + ", url vote: " + url + ", thumbUrl: " + thumbUrl);
        GlideApp.with(context)
                .J(thumbUrl)
                .S(R.drawable.bg_default_img)
                .i(R.drawable.bg_default_img)
                .b1(new g_2(), new RoundedCornersTransformation(10, 0))
                .g(j_2.c)
                .s0(iv);
    }

}
