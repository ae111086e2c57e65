/*
 * Logged-in user data mapped from JSON by Gson; every field is a string except the nested
 * SensitiveConfig object, so values like login_count and create_time are kept as text.
 */
package com.ixtaro.toupiao.model;

import com.google.gson.annotations.SerializedName;

public class UserInfo {
    @SerializedName("token")
    public String token;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("phone")
    public String phone;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("cid")
    public String cid;
    @SerializedName("uid")
    public String uid;
    @SerializedName("fu")
    public String fu;
    @SerializedName("login_count")
    public String loginCount;

    @SerializedName("minganci_config")
    public SensitiveConfig sensitiveConfig;
}
