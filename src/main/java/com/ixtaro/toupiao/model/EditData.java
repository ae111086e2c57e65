/*
 * Gson model pairing an id with a data string.
 */
package com.ixtaro.toupiao.model;

import com.google.gson.annotations.SerializedName;

public class EditData {

    @SerializedName("id")
    public String id;
    @SerializedName("data")
    public String data;
}
