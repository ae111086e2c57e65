package com.ixtaro.toupiao.model;

import com.google.gson.q.c;

/**
 * Which field is used depends on BannerData.type: appId and path for mini programs, id for votes,
 * url for web.
 */
public class BannerParams {

    @c("appid")//小程序id
    public String appId;

    @c("id")//投票id
    public String id;

    @c("path")//跳转路径
    public String path;

    @c("url")
    public String url;

}
