/*
 * Gson model for custom share content: a title, a description and a banner.
 */
package com.ixtaro.toupiao.model;

import com.google.gson.annotations.SerializedName;

public class DiyShareData {

    @SerializedName("title")
    public String title;//标题
    @SerializedName("description")
    public String desc;//描述
    @SerializedName("banner")
    public String banner;
}
