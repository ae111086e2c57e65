/*
 * Starts the system camera to take a photo into a Uri it prepares, and starts a cropper on an
 * image Uri. The target depends on the release: a MediaStore entry on Q and later, a FileProvider
 * Uri for a cache file on N and later, otherwise a plain file Uri. Each public method takes either
 * an activity or a fragment, and results are delivered to whichever started the request.
 */
package com.ixtaro.toupiao.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.CropConfig;
import com.ixtaro.toupiao.ui.module.album.crop.CropUtils;

import java.io.File;

/**
 * 拍照、裁剪等相机相关操作类
 */
public class PhotoHelper {

    /**
     * Read once when the class loads.
     */
    private static boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    private static File createImageFile() {
        return FileUtils.createCacheFile("img_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Registers a MediaStore row whose DATA column points at a fresh cache file and returns the
     * content Uri that insert gives back.
     */
    private static Uri insertImageUri(Context context) {
        String name = "img_" + System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        File image = FileUtils.createCacheFile(name);
        values.put(MediaStore.Images.Media.DATA, image.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns the Uri the camera writes into, or null when no camera app resolves or no Uri was
     * made. Callers keep it to read the photo when the result arrives. The activity is used when
     * it is non-null, otherwise the fragment.
     */
    private static Uri startCamera(Context context, Activity activity, Fragment fragment) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A null result means no installed app handles image capture, so a toast is shown and null
        // is returned.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        Uri imgUri = null;
        if (componentName != null) {

            if (isAndroidQ) {
                imgUri = insertImageUri(context);
            } else {
                File imgFile = createImageFile();
                // A null file leaves imgUri null, so the camera is never started.
                if (imgFile != null) {
                    // The authority, package name plus ".fileprovider", must match a FileProvider
                    // declared for the app, or getUriForFile throws IllegalArgumentException.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // android 7.0系统开始 使用本地真实的Uri路径不安全,使用FileProvider封装共享Uri
                        imgUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imgFile);
                    } else {
                        imgUri = Uri.fromFile(imgFile);
                    }
                }
            }


            if (imgUri != null) {
                //将拍取的照片保存到指定URI
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                // The write grant lets the camera app write into a Uri it does not own.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (activity != null) {
                    activity.startActivityForResult(intent, 4369);
                } else {
                    fragment.startActivityForResult(intent, 4369);
                }
            }

        } else {
            ToastUtils.showToastText("没有系统相机");
        }
        return imgUri;
    }

    /**
     * 系统相机
     */
    public static Uri openCameraForActivity(Activity activity) {
        return startCamera(activity, activity, null);
    }

    /**
     * 系统相机
     */
    public static Uri openCameraForFragment(Fragment fragment) {
        return startCamera(fragment.getContext(), null, fragment);
    }


    /**
     * aspectX and aspectY serve as both the aspect ratio and the maximum output size, so 300 and
     * 400 give a 3:4 crop no larger than 300 by 400.
     */
    private static void startCrop(Activity activity, Fragment fragment, Uri imgUri, int aspectX, int aspectY) {
        CropConfig config = new CropConfig();

        config.isCrop = true;
        config.isCircle = false;
        config.maxWidth = aspectX;
        config.maxHeight = aspectY;

        // A time-based name gives each crop its own output file in the image cache directory.
        File cropFile = SDCardUtil.getFile(FileUtils.DirEnum.IMAGE_CACHE, "crop_" + System.currentTimeMillis() + ".jpg");
        //裁剪图片的终点存放位置
        applyCrop(activity, fragment, imgUri, cropFile, config.maxWidth, config.maxHeight, config.isCircle);
    }

    /**
     * 裁剪
     */
    public static void cropForActivity(Activity activity, Uri imgUri) {
        startCrop(activity, null, imgUri, 300, 400);
    }

    /**
     * Uses the same fixed 300 by 400 as cropForActivity but starts from the fragment.
     */
    public static void cropForFragment(Fragment fragment, Uri imgUri) {
        startCrop(null, fragment, imgUri, 300, 400);
    }

    private static void applyCrop(Activity activity, Fragment fragment, Uri sourceUri, File cropFile, int maxWidth, int maxHeight, boolean isCircle) {

        // The source may be any Uri, while the crop output is always a plain file Uri for
        // cropFile.
        CropUtils cropOptions = CropUtils.of(sourceUri, Uri.fromFile(cropFile));
        cropOptions.setCircleCrop(isCircle);
        //设置裁剪宽高比例
        cropOptions.withAspectRatio(maxWidth, maxHeight);
        //设置裁剪后最大高度
        cropOptions.withMaxResultSize(maxWidth, maxHeight);

        //设置选项
        if (isCircle) {
            CropUtils.Options options = new CropUtils.Options();
            options.setCircleDimmedLayer(true);
            options.setShowCropFrame(true);
            Context context = activity != null ? activity : fragment.getContext();
            options.setToolbarColor(context.getResources().getColor(R.color.white));
            options.setCompressionQuality(10);//压缩：从源文件压缩到裁剪后图片的压缩比例
            options.setHideBottomControls(false);//底部工具窗
            options.setFreeStyleCropEnabled(false);//自由剪裁窗
            cropOptions.withOptions(options);
        }


        //启动裁剪
        if (activity != null) {
            cropOptions.start(activity);
        } else {
            cropOptions.start(fragment.getContext(), fragment);
        }
    }
}
