/*
 * A publishing template from JSON: banner, key, name, thumbnail, demo activity id and default
 * sign-up fields, plus a second set of fields for the web version.
 */
package com.ixtaro.toupiao.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TemplateData {
    //模板
    @SerializedName("banner")
    public String banner;

    @SerializedName("key")
    public String key;

    @SerializedName("name")
    public String name;

    @SerializedName("thumbnail")
    public String thumbnail;

    /**
     * The demo activity's id.
     */
    @SerializedName("demo_id")
    public String demoId;

    @SerializedName("sign_form")
    public List<SignForm> signForm;


    //h5
    @SerializedName("banner_url")
    public String webBanner;

    /**
     * Read from the same template_key JSON name that PublishVote uses for templateKey.
     */
    @SerializedName("template_key")
    public String webKey;

    @SerializedName("demo_url")
    public String url;
}
