/*
 * Parcelable builder for the gallery picker. create() returns a default instance, chained setters
 * fill it in, and start() launches GalleryPickActivity with arguments built from this config. The
 * picker then reads it back through the getters and checks such as isSingleSelect and
 * onlyShowImages. writeToParcel and the Parcel constructor share one field order so that the
 * config survives being passed between activities.
 */
package com.ixtaro.toupiao.model;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixtaro.toupiao.ui.module.album.gallery.GalleryPickActivity;
import com.ixtaro.toupiao.util.Navigator;

import java.util.ArrayList;
import java.util.List;

public class GalleryConfig implements Parcelable {
    public static final int DATA_ALL = 0;
    public static final int DATA_IMAGE = 1;
    public static final int DATA_VIDEO = 2;

    /**
     * Refers to UI_SINGLE, which is declared further down; this is legal because it is a static
     * constant.
     */
    private int uiType = UI_SINGLE;
    private int action;
    private int dataType = DATA_IMAGE;
    /**
     * Stays 0 unless setMaxNum is called.
     */
    private int maxNum;
    private boolean showCamera = false;
    private boolean showGif = false;
    private boolean showWebp = false;

    private CropConfig mCropConfig = new CropConfig();

    /**
     * Starts as an empty list; on unparceling it is replaced by a newly built list.
     */
    private List<Uri> resultPath = new ArrayList<Uri>();

    private String extraData;
    private boolean needUpload;
    private String albumFolder = "";

    private String albumModelId;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only UI_SINGLE counts as single and only UI_MULTI as multi, so any other uiType makes both
     * checks false.
     */
    public boolean isSingleSelect() {
        return uiType == UI_SINGLE;
    }

    public boolean isMultiSelect() {
        return uiType == UI_MULTI;
    }

    /**
     * With DATA_ALL, or any value other than DATA_IMAGE and DATA_VIDEO, both onlyShowImages and
     * onlyShowVideos return false.
     */
    public boolean onlyShowImages() {
        return dataType == DATA_IMAGE;
    }

    public boolean onlyShowVideos() {
        return dataType == DATA_VIDEO;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public boolean isShowGif() {
        return showGif;
    }

    public boolean isShowWebp() {
        return showWebp;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it change this config.
     */
    public List<Uri> getResultPath() {
        return resultPath;
    }

    public String getExtraData() {
        return extraData;
    }

    public UploadImage getUploadImage() {
        return mUploadImage;
    }

    public int getAction() {
        return action;
    }

    public boolean isNeedUpload() {
        return needUpload;
    }

    public String getAlbumFolder() {
        return albumFolder;
    }

    public String getAlbumModelId() {
        return albumModelId;
    }

    /**
     * Written last to the parcel and read back last by the Parcel constructor.
     */
    private UploadImage mUploadImage;

    public static final int UI_SINGLE = 0;
    public static final int UI_MULTI = 1;

    /**
     * Starting point for chaining; equivalent to the public no-arg constructor.
     */
    public static GalleryConfig create() {
        return new GalleryConfig();
    }

    /**
     * Each setter stores its value without checks and returns this, for example
     * create().setUiType(UI_MULTI).setMaxNum(9).start(activity, code).
     */
    public GalleryConfig setUiType(int uiType) {
        this.uiType = uiType;
        return this;
    }

    public GalleryConfig setAction(int action) {
        this.action = action;
        return this;
    }

    public GalleryConfig setNeedUpload(boolean needUpload) {
        this.needUpload = needUpload;
        return this;
    }

    public GalleryConfig setDataType(int dataType) {
        this.dataType = dataType;
        return this;
    }

    /**
     * Replaces the default CropConfig; passing null makes getCropConfig return null.
     */
    public GalleryConfig setCropConfig(CropConfig crop) {
        mCropConfig = crop;
        return this;
    }

    public CropConfig getCropConfig() {
        return mCropConfig;
    }

    public GalleryConfig setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        return this;
    }

    public GalleryConfig setAlbumFolder(String albumFolder) {
        this.albumFolder = albumFolder;
        return this;
    }

    public GalleryConfig setAlbumModelId(String id) {
        this.albumModelId = id;
        return this;
    }

    public GalleryConfig setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    /**
     * Copies the items into the existing list rather than keeping the caller's list, so later
     * changes to the argument do not reach the config; null leaves the current list unchanged.
     */
    public GalleryConfig setResultPath(ArrayList<Uri> resultPath) {
        if (resultPath != null) {
            this.resultPath.clear();
            this.resultPath.addAll(resultPath);
        }
        return this;
    }

    public GalleryConfig setExtraData(String extraData) {
        this.extraData = extraData;
        return this;
    }

    public GalleryConfig setUploadImage(UploadImage mUploadImage) {
        this.mUploadImage = mUploadImage;
        return this;
    }

    public GalleryConfig setShowGif(boolean b) {
        this.showGif = b;
        return this;
    }

    public GalleryConfig setShowWebp(boolean b) {
        this.showWebp = b;
        return this;
    }

    /**
     * Returns whatever Navigator reports when it starts GalleryPickActivity with arguments from
     * GalleryPickActivity.createArguments(this) and the given requestCode.
     */
    public boolean start(Context curActivity, int requestCode) {
        return Navigator.startActivityWithBundleForResult(curActivity, GalleryPickActivity.class, GalleryPickActivity.createArguments(this), requestCode);
    }

    public GalleryConfig() {
    }

    /**
     * The field order here is the wire format, and the Parcel constructor reads the same fields in
     * the same order, so a new field must go in the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uiType);
        dest.writeInt(this.action);
        dest.writeInt(this.dataType);
        dest.writeInt(this.maxNum);
        dest.writeByte(this.showCamera ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showGif ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showWebp ? (byte) 1 : (byte) 0);
        // The nested crop settings are written through CropConfig's own writeToParcel.
        dest.writeParcelable(this.mCropConfig, flags);
        // Writes every Uri through its own Parcelable support.
        dest.writeTypedList(this.resultPath);
        dest.writeString(this.extraData);
        dest.writeByte(this.needUpload ? (byte) 1 : (byte) 0);
        dest.writeString(this.albumFolder);
        dest.writeString(this.albumModelId);
        dest.writeParcelable(this.mUploadImage, flags);
    }

    /**
     * Mirrors writeToParcel step by step; each boolean comes back true for any nonzero byte.
     */
    protected GalleryConfig(Parcel in) {
        this.uiType = in.readInt();
        this.action = in.readInt();
        this.dataType = in.readInt();
        this.maxNum = in.readInt();
        this.showCamera = in.readByte() != 0;
        this.showGif = in.readByte() != 0;
        this.showWebp = in.readByte() != 0;
        // CropConfig's class loader lets the Parcel find its CREATOR.
        this.mCropConfig = in.readParcelable(CropConfig.class.getClassLoader());
        this.resultPath = in.createTypedArrayList(Uri.CREATOR);
        this.extraData = in.readString();
        this.needUpload = in.readByte() != 0;
        this.albumFolder = in.readString();
        this.albumModelId = in.readString();
        this.mUploadImage = in.readParcelable(UploadImage.class.getClassLoader());
    }

    /**
     * Static CREATOR that Android uses to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<GalleryConfig> CREATOR = new Creator<GalleryConfig>() {
        @Override
        public GalleryConfig createFromParcel(Parcel source) {
            return new GalleryConfig(source);
        }

        @Override
        public GalleryConfig[] newArray(int size) {
            return new GalleryConfig[size];
        }
    };
}
