/*
 * Gson-mapped jump parameters for a banner: mini-program id and path, vote id, and a web URL.
 */
package com.ixtaro.toupiao.model;

import com.google.gson.annotations.SerializedName;

public class BannerParams {

    @SerializedName("appid")//小程序id
    public String appId;

    @SerializedName("id")//投票id
    public String id;

    @SerializedName("path")//跳转路径
    public String path;

    @SerializedName("url")
    public String url;

}
