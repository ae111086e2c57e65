/*
 * Serializable name and id pair parsed by Gson; the constructor sets only the name and leaves id
 * null.
 */
package com.ixtaro.toupiao.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HeadType implements Serializable {

    @SerializedName("name")
    public String name;
    @SerializedName("id")
    public String id;

    public HeadType(String name) {
        this.name = name;
    }
}
