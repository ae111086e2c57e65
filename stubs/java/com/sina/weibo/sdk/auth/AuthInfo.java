// Stand-in for the old Weibo SDK (com.sina.weibo.sdk 4.x, not served): the app key, redirect URL
// and scope of the app registered with Weibo.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
