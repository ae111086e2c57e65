// Stand-in for the old Weibo SDK (com.sina.weibo.sdk 4.x, not served): the sign-in handler. On a
// phone without Weibo the sign-in fails at once.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        listener.onFailure(new WbConnectErrorMessage("未安装微博"));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
