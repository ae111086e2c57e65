// Stand-in for the old Weibo SDK (com.sina.weibo.sdk 4.x, not served): the outcome of a share.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {

    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
