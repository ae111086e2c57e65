/*
 * Queries the external MediaStore files table for images and videos of one folder, or of all
 * folders, newest first by date added. newInstance builds the WHERE text and its argument list
 * together, so each ? in the selection matches one argument, in order. The shared selection()
 * filter covers non-empty files, the image/video choice from the config and the optional gif and
 * webp exclusion, and the folder test is appended last.
 */
package com.ixtaro.toupiao.ui.module.album.gallery.loader;

import android.content.Context;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.ixtaro.toupiao.model.FolderInfo;
import com.ixtaro.toupiao.model.GalleryConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册文件夹里的图片/视频，最新的在前
 */
public class AlbumMediaLoader extends CursorLoader {
    static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.DURATION};

    private AlbumMediaLoader(Context context, String selection, String[] args) {
        super(context, MediaStore.Files.getContentUri("external"), PROJECTION, selection, args,
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
    }

    public static CursorLoader newInstance(Context context, FolderInfo folderInfo, GalleryConfig config) {
        List<String> args = new ArrayList<>();
        String selection = selection(config, args);
        // The all-media folder adds no bucket test, so the query covers every folder.
        if (!folderInfo.isAll()) {
            // Appended after selection() has added its arguments, so the bucket id is the last
            // argument.
            selection += " AND bucket_id=?";
            args.add(folderInfo.getId());
        }
        return new AlbumMediaLoader(context, selection, args.toArray(new String[0]));
    }

    /**
     * 按配置筛选：仅图片/仅视频/两者，是否含 gif、webp
     */
    static String selection(GalleryConfig config, List<String> args) {
        // SIZE > 0 drops empty entries; the trailing AND needs the media type test that follows.
        StringBuilder selection = new StringBuilder(MediaStore.Files.FileColumns.SIZE + ">0 AND ");
        if (config.onlyShowImages() || config.onlyShowVideos()) {
            selection.append(MediaStore.Files.FileColumns.MEDIA_TYPE + "=?");
            // If both onlyShow flags are set, images are chosen because the image test is checked
            // first.
            args.add(String.valueOf(config.onlyShowImages() ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    : MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        } else {
            // Neither flag set: both types are allowed, using two arguments.
            selection.append("(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)");
            args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
            args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        }
        if (!config.isShowGif()) {
            selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!=?");
            args.add("image/gif");
        }
        if (!config.isShowWebp()) {
            selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!=?");
            args.add("image/webp");
        }
        // e.g. no image-only or video-only flag, with gif and webp hidden, gives SIZE>0 AND
        // (MEDIA_TYPE=? OR MEDIA_TYPE=?) AND MIME_TYPE!=? AND MIME_TYPE!=? with four arguments.
        return selection.toString();
    }
}
