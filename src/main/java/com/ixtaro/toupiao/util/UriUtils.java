/*
 * Turns a Uri into a file path. A Uri with no scheme or a file scheme gives its path directly. Any
 * other Uri is queried through the ContentResolver for the MediaStore DATA column.
 */
package com.ixtaro.toupiao.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixtaro.toupiao.app.AppContext;

public class UriUtils {

    /**
     * Uri 对应的本地文件路径：file:// 直接取路径，content:// 查询媒体库，查不到时返回 null
     */
    public static String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = AppContext.getInstance().getContext().getContentResolver().query(uri, projection, null, null, null);
            // Only the first row is read; a null cursor, no rows or any query error ends in null,
            // and the cursor is closed in finally.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
