// Stand-in for the QQ open SDK (not served), under the obfuscated names the app calls: c is
// Tencent: b = createInstance, k = setAccessToken, l = setOpenId, e = getOpenId, c = getAccessToken,
// j = releaseResource, m = shareToQQ, n = shareToQzone, f = isSessionValid, g = login,
// i = onActivityResultData. On a phone without QQ every share and sign-in fails at once.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class c {

    private String accessToken;
    private String openId;

    public static c b(String appId, Context context) {
        return new c();
    }

    /**
     * expiresIn is dropped, so f() never expires, unlike the SDK.
     */
    public void k(String token, String expiresIn) {
        accessToken = token;
    }

    public void l(String id) {
        openId = id;
    }

    public String e() {
        return openId;
    }

    public String c() {
        return accessToken;
    }

    public void j() {
        accessToken = null;
        openId = null;
    }

    public void m(Activity activity, Bundle params, b listener) {
        listener.a(new d("未安装手机QQ"));
    }

    public void n(Activity activity, Bundle params, b listener) {
        listener.a(new d("未安装手机QQ"));
    }

    public boolean f() {
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId);
    }

    public int g(Activity activity, String scope, b listener) {
        listener.a(new d("未安装手机QQ"));
        return -1;
    }

    public static boolean i(int requestCode, int resultCode, Intent data, b listener) {
        return false;
    }
}
