/*
 * Gson model holding the access token read from access_token.
 */
package com.ixtaro.toupiao.model;

import com.google.gson.annotations.SerializedName;

public class BaiduToken {

    @SerializedName("access_token")
    public String accessToken;

}
