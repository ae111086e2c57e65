/*
 * Share payload (title, text, image, link) read from JSON and Serializable for passing between
 * screens.
 */
package com.ixtaro.toupiao.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    private static final long serialVersionUID = -6557397976006033748L;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String des;
    @SerializedName("img")
    public String icon;
    @SerializedName("link")
    public String url;
    @SerializedName("showWXFavorite")
    public boolean showWXFavorite = true;
    @SerializedName("bs")
    public int scaleSize;
}
