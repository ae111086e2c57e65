package com.ixtaro.toupiao.ui.module.album.gallery;

import android.net.Uri;

import java.util.List;

/**
 * Description:图片地址列表回调
 */
public interface UriListCallback {
    /**
     * Receives the URIs added to the selection.
     */
    void onImagesAdded(List<Uri> uris);

    /**
     * Receives the URIs removed from the selection.
     */
    void onImagesRemoved(List<Uri> uris);
}
