/*
 * Builds the app's file locations and does small file jobs. It gives the internal HTTP cache dir,
 * camera and APK files inside SDCardUtil's per-DirEnum directories, and files in the public
 * Pictures folder for saved QR codes. It also writes a Bitmap as JPEG, copies a file by streaming,
 * and deletes a file or a directory tree from the bottom up. Streams are closed in finally blocks
 * through IoUtils.closeStreams.
 */
package com.ixtaro.toupiao.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.ixtaro.toupiao.app.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * 应用目录：图片缓存、安装包
     */
    public enum DirEnum {
        IMAGE_CACHE("image_cache"),
        APK("apk");

        /**
         * Folder name that SDCardUtil.getDirPath appends to the cache root.
         */
        final String dirName;

        DirEnum(String dirName) {
            this.dirName = dirName;
        }
    }

    /**
     * 网络请求缓存目录
     */
    public static File getCacheDir() {
        return new File(AppContext.getInstance().getContext().getCacheDir(), "http");
    }

    /**
     * 图片缓存目录下的文件（拍照输出）
     */
    public static File createCacheFile(String name) {
        return SDCardUtil.getFile(DirEnum.IMAGE_CACHE, name);
    }

    /**
     * 相册目录下的文件（保存二维码）
     */
    public static File createFile(String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Creates the Pictures folder if it is absent, so the returned file can be written.
        dir.mkdirs();
        return new File(dir, name);
    }

    public static File getApkFile(long time) {
        // The time keeps each download name distinct, e.g. time 1700 gives toupiao_1700.apk.
        return SDCardUtil.getFile(DirEnum.APK, "toupiao_" + time + ".apk");
    }

    /**
     * @return 保存后的文件路径
     */
    public static String saveBitmap(Bitmap bitmap, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            // Quality 100 is the highest JPEG setting; the stream is closed below even if compress
            // throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            IoUtils.closeStreams(out);
        }
        return file.getAbsolutePath();
    }

    public static void copyFile(File src, File dest) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks and writes only the n bytes actually read, stopping when read
            // returns -1 at end of stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            IoUtils.closeStreams(in, out);
        }
    }

    /**
     * 删除文件或整个目录
     */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first because File.delete fails on a non-empty directory; for a plain file
        // listFiles is null and only the file itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
