// Stand-in for the old Weibo SDK (com.sina.weibo.sdk 4.x, not served): the SDK set-up, which
// needs nothing on a phone without Weibo.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    public static void install(Context context, AuthInfo authInfo) {
    }
}
