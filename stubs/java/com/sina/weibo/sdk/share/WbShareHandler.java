// Stand-in for the old Weibo SDK (com.sina.weibo.sdk 4.x, not served): the share handler. On a phone
// without Weibo no post can be handed on, so the share fails.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return false;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        // Fails at once; the SDK reports only through doResultIntent.
        if (activity instanceof WbShareCallback) {
            ((WbShareCallback) activity).onWbShareFail();
        }
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (callback != null) {
            callback.onWbShareFail();
        }
    }
}
