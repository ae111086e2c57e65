/*
 * Carries a list of path strings, optionally a matching list of Uri values, and a string tag. The
 * Gson annotations fix the JSON keys, so the uriData key maps to mUriData. The two-argument
 * constructor leaves mUriData null.
 */
package com.ixtaro.toupiao.model.event;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GalleryEvent implements Serializable {

    @SerializedName("extraData")
    public String extraData;

    @SerializedName("data")
    public ArrayList<String> data;
    @SerializedName("uriData")
    public ArrayList<Uri> mUriData;

    public GalleryEvent(String extraData, ArrayList<String> data) {
        this.extraData = extraData;
        this.data = data;
    }

    public GalleryEvent(String extraData, ArrayList<String> data, ArrayList<Uri> uriData) {
        this.extraData = extraData;
        this.data = data;
        this.mUriData = uriData;
    }

    /**
     * A null list and an empty list both count as empty.
     */
    public boolean isDataEmpty() {
        return data == null || data.isEmpty();
    }

    /**
     * True when both tags are null or are equal strings; for example, a null event tag matches
     * null but not "a".
     */
    public boolean isExtraData(String extraData) {
        return this.extraData == extraData || (extraData != null && this.extraData != null && extraData.equals(this.extraData));
    }
}
