/*
 * Describes an image pick-and-upload request that moves between Android components as a Parcelable
 * and can also be filled from JSON by Gson. The int flags upload and compress mean yes only when
 * they equal 1, as needUpload and needCompress read them. writeToParcel and the Parcel constructor
 * must keep the same field order, and CREATOR is what the platform uses to rebuild instances.
 */
package com.ixtaro.toupiao.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UploadImage implements Parcelable {

    @SerializedName("upload")
    public int              upload;

    @SerializedName("imgs")
    public ArrayList<String> imgsIds;
    @SerializedName("dir")
    public String           dir;
    @SerializedName("extraData")
    public String           extraData;
    @SerializedName("compress")
    public int              compress;
    /**
     * Starts as an empty string for objects built with the no-arg constructor; after a parcel
     * round trip it is whatever was written, so a null stays null.
     */
    @SerializedName("albumFolder")
    public String           albumFolder = "";
    @SerializedName("showGif")
    public boolean          showGif;
    @SerializedName("showWebp")
    public boolean          showWebp;

    public boolean needCompress() {
        return compress == 1;
    }

    public boolean needUpload() {
        return upload == 1;
    }

    private static final long serialVersionUID = 7179202999569287956L;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.upload);
        dest.writeStringList(this.imgsIds);
        dest.writeString(this.dir);
        dest.writeString(this.extraData);
        dest.writeInt(this.compress);
        dest.writeString(this.albumFolder);
        // Each boolean travels as one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.showGif ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showWebp ? (byte) 1 : (byte) 0);
    }

    public UploadImage() {
    }

    protected UploadImage(Parcel in) {
        this.upload = in.readInt();
        this.imgsIds = in.createStringArrayList();
        this.dir = in.readString();
        this.extraData = in.readString();
        this.compress = in.readInt();
        this.albumFolder = in.readString();
        this.showGif = in.readByte() != 0;
        this.showWebp = in.readByte() != 0;
    }

    public static final Parcelable.Creator<UploadImage> CREATOR = new Parcelable.Creator<UploadImage>() {
        @Override
        public UploadImage createFromParcel(Parcel source) {
            return new UploadImage(source);
        }

        @Override
        public UploadImage[] newArray(int size) {
            return new UploadImage[size];
        }
    };
}
