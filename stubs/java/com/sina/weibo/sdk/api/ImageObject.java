// Stand-in for the old Weibo SDK (com.sina.weibo.sdk 4.x, not served): the picture part of a post.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    private Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
