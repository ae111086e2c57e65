/*
 * Immutable entry for one album folder, built either from a cursor row or from a Parcel. The
 * cursor path reads the bucket id and name columns plus the cover and count columns named by the
 * constants. The parcel path writes and reads id, name, cover and count in a fixed order. A folder
 * whose id equals ALL_ID stands for all images.
 */
package com.ixtaro.toupiao.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册文件夹：一行 AlbumLoader 的结果（id 为 "-1" 时是全部图片）
 */
public class FolderInfo implements Parcelable {
    public static final String ALL_ID = "-1";
    /**
     * The cursor given to valueOf must have columns with exactly these names, next to bucket_id
     * and bucket_display_name.
     */
    public static final String COLUMN_COVER = "cover";
    public static final String COLUMN_COUNT = "count";

    private final String id;
    private final String dirName;
    private final String coverPath;
    private final int count;

    public FolderInfo(String id, String dirName, String coverPath, int count) {
        this.id = id;
        this.dirName = dirName;
        this.coverPath = coverPath;
        this.count = count;
    }

    public static FolderInfo valueOf(Cursor cursor) {
        return new FolderInfo(
                cursor.getString(cursor.getColumnIndex("bucket_id")),
                cursor.getString(cursor.getColumnIndex("bucket_display_name")),
                cursor.getString(cursor.getColumnIndex(COLUMN_COVER)),
                cursor.getInt(cursor.getColumnIndex(COLUMN_COUNT)));
    }

    public String getId() {
        return id;
    }

    public boolean isAll() {
        // The constant is the receiver, so a null id gives false instead of throwing.
        return ALL_ID.equals(id);
    }

    public String getDirName() {
        return dirName;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in createFromParcel, or the fields come back
        // shifted.
        dest.writeString(id);
        dest.writeString(dirName);
        dest.writeString(coverPath);
        dest.writeInt(count);
    }

    public static final Creator<FolderInfo> CREATOR = new Creator<FolderInfo>() {
        @Override
        public FolderInfo createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so these reads run in the order written by
            // writeToParcel.
            return new FolderInfo(source.readString(), source.readString(), source.readString(), source.readInt());
        }

        @Override
        public FolderInfo[] newArray(int size) {
            return new FolderInfo[size];
        }
    };
}
