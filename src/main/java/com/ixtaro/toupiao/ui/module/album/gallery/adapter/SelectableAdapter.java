/*
 * Common surface of the single-pick and multi-pick gallery adapters: push photo data and a
 * selection, and reach the underlying adapter.
 */
package com.ixtaro.toupiao.ui.module.album.gallery.adapter;

import android.net.Uri;

import com.ixtaro.toupiao.model.PhotoTime;
import com.ixtaro.toupiao.ui.listgroup.MultiItemTypeAdapter;

import java.util.List;

/**
 * @description gallery的接口
 */
public interface SelectableAdapter {

    void setSelectedUris(List<Uri> uris);

    void setData(List<PhotoTime> photos);

    MultiItemTypeAdapter getAdapter();
}
