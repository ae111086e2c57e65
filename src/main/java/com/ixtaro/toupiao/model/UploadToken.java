/*
 * Upload token parsed from JSON, with its domain and expiry.
 */
package com.ixtaro.toupiao.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class UploadToken {

    @SerializedName("token")
    public String token;
    @SerializedName("expired")
    public long   expired;
    @SerializedName("domain")
    public String domain;

    public boolean isTimeout() {
        // expired is in seconds, hence the times 1000 against milliseconds; an empty token also
        // counts as expired.
        return TextUtils.isEmpty(token) || System.currentTimeMillis() >= expired * 1000;
    }
}
