/*
 * Carries an id and a message string, filled from the JSON keys id and msg, and passes them
 * between components as a Parcelable.
 */
package com.ixtaro.toupiao.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PayAttentionPublicAddress implements Parcelable{

    @SerializedName("id")
    public String id;
    @SerializedName("msg")
    public String extMsg;

    public PayAttentionPublicAddress() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written id then extMsg, the order the Parcel constructor reads them, so the
        // two must change together.
        dest.writeString(this.id);
        dest.writeString(this.extMsg);
    }

    protected PayAttentionPublicAddress(Parcel in) {
        this.id = in.readString();
        this.extMsg = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static field; the platform looks it up by name to rebuild instances
     * and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PayAttentionPublicAddress> CREATOR = new Parcelable.Creator<PayAttentionPublicAddress>() {
        @Override
        public PayAttentionPublicAddress createFromParcel(Parcel source) {
            return new PayAttentionPublicAddress(source);
        }

        @Override
        public PayAttentionPublicAddress[] newArray(int size) {
            return new PayAttentionPublicAddress[size];
        }
    };
}
