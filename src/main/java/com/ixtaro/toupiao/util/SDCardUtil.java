/*
 * Resolves per-DirEnum directories under the external cache dir, falling back to the internal
 * cache dir when that is null, and creates them on each call; getFile names a file inside one.
 */
package com.ixtaro.toupiao.util;

import android.content.Context;

import com.ixtaro.toupiao.app.AppContext;

import java.io.File;

/**
 * 应用目录：有外部存储时在外部缓存目录下，否则在内部缓存目录下
 */
public class SDCardUtil {

    /**
     * @param child 目录下的子目录，可为 null
     */
    public static File getDirPath(FileUtils.DirEnum dirEnum, String child) {
        Context context = AppContext.getInstance().getContext();
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, dirEnum.dirName);
        if (child != null) {
            dir = new File(dir, child);
        }
        dir.mkdirs();
        return dir;
    }

    public static File getFile(FileUtils.DirEnum dirEnum, String name) {
        return new File(getDirPath(dirEnum, null), name);
    }
}
