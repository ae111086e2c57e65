/*
 * Pairs a data string with a tag string, both mapped by Gson to JSON keys of the same name.
 */
package com.ixtaro.toupiao.model.event;

import com.google.gson.annotations.SerializedName;

public class PublishWebDataEvent {
    @SerializedName("data")
    public String data;

    @SerializedName("extraData")
    public String extraData;

    public PublishWebDataEvent(String data, String extraData) {
        this.data = data;
        this.extraData = extraData;
    }

    /**
     * Null-safe tag match: true when both are null or the strings are equal.
     */
    public boolean isExtraData(String extraData) {
        return this.extraData == extraData || (extraData != null && this.extraData != null && extraData.equals(this.extraData));
    }
}
