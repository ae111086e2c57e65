/*
 * Serializable Gson model holding a url and a key.
 */
package com.ixtaro.toupiao.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExportSign implements Serializable{

    @SerializedName("url")
    public String url;
    @SerializedName("key")
    public String key;


}
