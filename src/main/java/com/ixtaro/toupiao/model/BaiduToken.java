package com.ixtaro.toupiao.model;

import com.google.gson.q.c;

/**
 * Holds only the access_token field from the token response; other keys are ignored.
 */
public class BaiduToken {

    @c("access_token")
    public String accessToken;

}
