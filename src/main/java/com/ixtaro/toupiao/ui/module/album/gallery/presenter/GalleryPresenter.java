/*
 * Contract for the gallery presenters: the view creates an adapter, binds it with bindViews, feeds
 * in photo groups and selections, forwards activity results, and learns the selection count
 * through CountListener.
 */
package com.ixtaro.toupiao.ui.module.album.gallery.presenter;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtaro.toupiao.model.PhotoTime;
import com.ixtaro.toupiao.ui.module.album.gallery.adapter.SelectableAdapter;

import java.util.List;

/**
 * 不同类型Gallery Presenter接口
 * */
public interface GalleryPresenter {
    SelectableAdapter createAdapter();

    void confirmSelection(SelectionCallback callback);

    void showPhotoTimes(List<PhotoTime> times);

    void addImages(List<Uri> uris);

    void bindViews(RecyclerView recyclerView, SelectableAdapter adapter);

    void setCountListener(CountListener countListener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void destroy();

    interface SelectionCallback {
        // 可以定义选择回调相关方法
    }

    interface CountListener {
        /**
         * Called by the multi-pick presenter with the selection size after each accepted change.
         */
        void onCountChanged(int count);
    }
}
