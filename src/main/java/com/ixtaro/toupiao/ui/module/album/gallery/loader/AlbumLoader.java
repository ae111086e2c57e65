package com.ixtaro.toupiao.ui.module.album.gallery.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.FolderInfo;
import com.ixtaro.toupiao.model.GalleryConfig;
import com.ixtaro.toupiao.model.PhotoInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册文件夹列表：第一行是全部图片，其后每个文件夹一行（封面为其最新一张），按最新图片排序
 */
public class AlbumLoader extends CursorLoader {
    private static final String[] COLUMNS = {"bucket_id", "bucket_display_name", FolderInfo.COLUMN_COVER, FolderInfo.COLUMN_COUNT};

    private AlbumLoader(Context context, String selection, String[] args) {
        super(context, MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MIME_TYPE, "bucket_id", "bucket_display_name"},
                selection, args, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
    }

    public static CursorLoader newInstance(Context context, GalleryConfig config) {
        List<String> args = new ArrayList<>();
        String selection = AlbumMediaLoader.selection(config, args);
        return new AlbumLoader(context, selection, args.toArray(new String[0]));
    }

    @Override
    public Cursor loadInBackground() {
        Cursor media = super.loadInBackground();
        MatrixCursor albums = new MatrixCursor(COLUMNS);
        Map<String, Object[]> buckets = new LinkedHashMap<>();
        String allCover = null;
        while (media != null && media.moveToNext()) {
            String cover = new PhotoInfo(media.getLong(0), media.getString(1), 0, 0, 0).getPathUri().toString();
            allCover = allCover == null ? cover : allCover;
            Object[] row = buckets.get(media.getString(2));
            if (row == null) {
                buckets.put(media.getString(2), new Object[]{media.getString(2), media.getString(3), cover, 1});
            } else {
                row[3] = (int) row[3] + 1;
            }
        }
        // 没有图片时也有“全部”这一行，页面显示空列表而不是一直加载
        albums.addRow(new Object[]{FolderInfo.ALL_ID, getContext().getString(R.string.gallery_folder_all), allCover, media == null ? 0 : media.getCount()});
        for (Object[] row : buckets.values()) {
            albums.addRow(row);
        }
        if (media != null) {
            media.close();
        }
        return albums;
    }
}
