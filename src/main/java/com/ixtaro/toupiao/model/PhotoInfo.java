/*
 * Describes one MediaStore media item read from a Cursor row and builds its content Uri. valueOf
 * pulls the id, MIME type, size, date-added and duration columns and hands them to the
 * constructor. The constructor picks the images, video or generic files collection by MIME prefix
 * and appends the id. equals and hashCode both go by that Uri, so two objects built from the same
 * row compare equal in sets and maps.
 */
package com.ixtaro.toupiao.model;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

public class PhotoInfo {
    public final String mimeType;
    private final Uri pathUri;
    public final long id;
    public final long addTime;
    public final long size;
    public final long videoTime;

    public PhotoInfo(long id, String mimeType, long size, long addTime, long videoTime) {
        this.id = id;
        this.mimeType = mimeType;
        // isImage and isVideo can run before the other fields are set because they read only
        // mimeType, which is assigned just above.
        Uri uri;
        if (isImage()) {//图片
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (isVideo()) {//视频
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            uri = MediaStore.Files.getContentUri("external");
        }
        // For example, an image with id 42 gets the external images collection Uri with /42
        // appended. A null, empty or non-image, non-video MIME type falls to the files collection.
        pathUri = ContentUris.withAppendedId(uri, id);
        this.size = size;
        this.addTime = addTime;
        this.videoTime = videoTime;
    }

    /**
     * getColumnIndex returns -1 for a column the cursor lacks, so the query's projection must
     * include all five columns.
     */
    public static PhotoInfo valueOf(Cursor cursor) {
        return new PhotoInfo(
                cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)),
                cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE)),
                cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)),
                cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED)),
                cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION)));
    }

    /**
     * Two entries are equal when their content Uris match, and the Uri is built from the
     * collection plus the id. hashCode follows the Uri to match.
     */
    @Override
    public boolean equals(Object o) {
        try {
            PhotoInfo p = (PhotoInfo) o;
            // A null argument is never equal.
            return pathUri != null && p != null && pathUri.equals(p.pathUri);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // Reached only when o is not a PhotoInfo, so the result falls back to Object's identity
        // comparison.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return pathUri != null ? pathUri.hashCode() : 0;
    }

    public Uri getPathUri() {
        return pathUri;
    }

    public boolean isGif() {
        // Exact MIME match. isImage is also true for GIFs, since both test the image prefix.
        return !TextUtils.isEmpty(mimeType) && mimeType.equals("image/gif");
    }

    public boolean isImage() {
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("image");
    }

    public boolean isVideo() {
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("video");
    }

    @Override
    public String toString() {
        return "PhotoInfo{" +
                "id='" + id + '\'' +
                ", path='" + pathUri.toString() + '\'' +
                ", addTime=" + addTime +
                '}';
    }
}
