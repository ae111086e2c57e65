/*
 * Holds a key, a data string and a dataType descriptor read from JSON through Gson, and carries
 * them between Android components as a Parcelable. The dataType string starts with a flag
 * character, 1 or 2, which isSerializable and isParcelable test. It also carries a type part after
 * the first &, which getDataType returns.
 */
package com.ixtaro.toupiao.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * @describe 接收数据对象（包含dataType和data）
 */

public class PageParams implements Parcelable {
    @SerializedName("key")
    public String key;
    @SerializedName("data")
    public String data;
    @SerializedName("dataType")
    public String dataType;

    /**
     * String.split treats this as a regex, but & has no special meaning there, so it matches
     * literally.
     */
    private static final String SPLITE = "&";

    private static final String TYPE_SERIALIZABLE = "1";
    private static final String TYPE_PARCELABLE = "2";

    /**
     * dataType 中分隔符之后的部分
     *
     * @return String
     */
    public String getDataType() {
        // Precondition: dataType is non-null and contains &. For "2&Foo" this returns "Foo"; with
        // no & the index 1 lookup throws.
        return dataType.split(SPLITE)[1];
    }

    public boolean isParcelable() {
        return dataType.startsWith(TYPE_PARCELABLE);
    }

    public boolean isSerializable() {
        return dataType.startsWith(TYPE_SERIALIZABLE);
    }

    public PageParams() {
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order key, dataType, data must match the read order in the Parcel constructor.
        // Swapping one side would put values into the wrong fields.
        dest.writeString(key);
        dest.writeString(dataType);
        dest.writeString(data);
    }

    protected PageParams(Parcel in) {
        key = in.readString();
        dataType = in.readString();
        data = in.readString();
    }

    public static final Creator<PageParams> CREATOR = new Creator<PageParams>() {
        @Override
        public PageParams createFromParcel(Parcel source) {
            return new PageParams(source);
        }

        @Override
        public PageParams[] newArray(int size) {
            return new PageParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
