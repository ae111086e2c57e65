/*
 * Result of publishing a vote: the new id, share details and a URL, read from JSON and
 * Serializable for passing between screens.
 */
package com.ixtaro.toupiao.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PublishSuccess implements Serializable {

    @SerializedName("id")
    public String id;
    @SerializedName("share_info")
    public ShareInfo shareInfo;
    @SerializedName("url")
    public String url;
}
