/*
 * Parcelable crop settings: whether to crop, the maximum output size (500 by 500 by default) and
 * whether the crop is circular.
 */
package com.ixtaro.toupiao.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CropConfig implements Parcelable {

    public boolean isCrop = false;
    public int maxWidth = 500;
    public int maxHeight = 500;
    public boolean isCircle = false;


    @Override
    public int describeContents() {
        return 0;
    }

    public CropConfig() {
    }

    public static final Creator<CropConfig> CREATOR = new Creator<CropConfig>() {
        @Override
        public CropConfig createFromParcel(Parcel source) {
            return new CropConfig(source);
        }

        @Override
        public CropConfig[] newArray(int size) {
            return new CropConfig[size];
        }
    };

    /**
     * Writes the fields in a fixed order, with each boolean stored as one byte. The Parcel
     * constructor must read them back in exactly this order, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isCrop ? (byte) 1 : (byte) 0);
        dest.writeInt(this.maxWidth);
        dest.writeInt(this.maxHeight);
        dest.writeByte(this.isCircle ? (byte) 1 : (byte) 0);
    }

    /**
     * Any nonzero byte reads back as true.
     */
    protected CropConfig(Parcel in) {
        this.isCrop = in.readByte() != 0;
        this.maxWidth = in.readInt();
        this.maxHeight = in.readInt();
        this.isCircle = in.readByte() != 0;
    }
}
