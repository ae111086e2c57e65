package com.ixtaro.toupiao.ui.module.album.gallery;

import android.net.Uri;

import java.util.List;

/**
 * Description:图片地址列表回调
 */
public interface UriListCallback {
    /**
     * Called when a tap adds a URI, or tries to at the selection limit; receives the whole
     * selection.
     */
    void onImagesAdded(List<Uri> uris);

    /**
     * Called when a tap removes a URI; receives the whole selection that is left.
     */
    void onImagesRemoved(List<Uri> uris);
}
