/*
 * A poster image choice from the JSON name and picture keys, with isSelect holding local selection
 * state.
 */
package com.ixtaro.toupiao.model;

import com.google.gson.annotations.SerializedName;

public class PosterImgItem {

    @SerializedName("name")
    public String name;

    @SerializedName("picture")
    public String posterImgUrl;

    public boolean isSelect;

    public PosterImgItem(String posterImgUrl) {
            this.posterImgUrl = posterImgUrl;
    }
}
