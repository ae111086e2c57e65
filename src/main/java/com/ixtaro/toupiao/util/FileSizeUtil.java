/*
 * Adds up the byte size of a file, or of a whole directory tree by recursion; a null or missing
 * file counts as zero.
 */
package com.ixtaro.toupiao.util;

import java.io.File;

public class FileSizeUtil {

    /**
     * 文件或目录（含子目录）的字节数
     */
    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        // listFiles gives null for a plain file, so the file's own length is used.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }
}
