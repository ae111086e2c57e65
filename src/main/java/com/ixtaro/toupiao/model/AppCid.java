/*
 * Gson model carrying a single cid value.
 */
package com.ixtaro.toupiao.model;

import com.google.gson.annotations.SerializedName;

public class AppCid {
    @SerializedName("cid")
    public String cid;
}
