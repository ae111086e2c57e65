/*
 * A poster category with an id and a name. isSelect is transient, so Gson neither reads nor writes
 * it.
 */
package com.ixtaro.toupiao.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class PosterType {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    public transient boolean isSelect;

    /**
     * Matches on id only. When this side's id is null or empty, the result is false for any
     * argument.
     */
    public boolean equals(PosterType posterType){

        return posterType!=null && !TextUtils.isEmpty(id) && id.equals(posterType.id);
    }
}
