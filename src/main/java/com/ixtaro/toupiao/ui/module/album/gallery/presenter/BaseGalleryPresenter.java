/*
 * Shared gallery presenter logic: it holds the hosting activity, the gallery config and the
 * selected-URI list passed to the constructor, and it places a selectable adapter in a four-column
 * grid behind a header/footer wrapper. bindViews must run before showPhotoTimes or addImages,
 * because both use the adapter and wrapper that it creates. Subclasses supply the adapter,
 * confirmation and result handling, and they call up to onActivityResult so that a finished camera
 * capture is broadcast for media scanning.
 */
package com.ixtaro.toupiao.ui.module.album.gallery.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ixtaro.toupiao.model.GalleryConfig;
import com.ixtaro.toupiao.model.PhotoTime;
import com.ixtaro.toupiao.ui.listgroup.wrapper.HeaderAndFooterWrapper;
import com.ixtaro.toupiao.ui.module.album.gallery.adapter.GallerySpanSizeLookup;
import com.ixtaro.toupiao.ui.module.album.gallery.adapter.SelectableAdapter;

import java.io.File;
import java.util.List;

/**
 * Gallery Presenter基类
 * */
public abstract class BaseGalleryPresenter implements GalleryPresenter {
    protected Activity activity;
    protected GalleryConfig config;
    /**
     * The list object received from the caller is kept as is, so subclasses that clear and refill
     * it change the caller's list as well.
     */
    protected List<Uri> selectedUris;

    /**
     * The wrapper, not the inner adapter, is attached to the RecyclerView, so data changes are
     * announced through it.
     */
    protected HeaderAndFooterWrapper wrapper;

    private RecyclerView recyclerView;
    private SelectableAdapter adapter;
    protected CountListener countListener;
    /**
     * Read only by onActivityResult; while it is null or empty, a camera result sends no scan
     * broadcast.
     */
    private String outputPath;

    public BaseGalleryPresenter(Activity activity, GalleryConfig config, List<Uri> selectedUris) {
        this.activity = activity;
        this.config = config;
        this.selectedUris = selectedUris;
    }

    @Override
    public void showPhotoTimes(List<PhotoTime> times) {
        // Replaces the grouped photo data and redraws the whole list, then jumps back to the top
        // so the new data does not open at the old scroll offset.
        adapter.setData(times);
        wrapper.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void addImages(List<Uri> uris) {
        adapter.setSelectedUris(uris);
        wrapper.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code other than 100, or any result that is not OK, is ignored here.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // 拍照成功后通知媒体库扫描该文件
                if (TextUtils.isEmpty(outputPath)) {
                    return;
                }
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File file = new File(outputPath);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                this.activity.sendBroadcast(mediaScanIntent);
            }
        }
    }

    @Override
    public void bindViews(RecyclerView recyclerView, SelectableAdapter adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        wrapper = new HeaderAndFooterWrapper<>(adapter.getAdapter());

        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        // The span lookup gets the inner adapter and this manager to decide each position's span
        // out of 4.
        layoutManager.setSpanSizeLookup(new GallerySpanSizeLookup(this.adapter.getAdapter(), layoutManager));
        this.recyclerView.setLayoutManager(layoutManager);
        configItemAnimator(this.recyclerView);
        this.recyclerView.setAdapter(wrapper);
    }

    @Override
    public void setCountListener(CountListener countListener) {
        this.countListener = countListener;
    }

    /**
     * Sets every item animation duration to zero and turns off change cross-fades, so each
     * notifyDataSetChanged redraws at once. The cast assumes the RecyclerView's animator is a
     * SimpleItemAnimator, which the default animator is.
     */
    protected void configItemAnimator(RecyclerView recyclerView) {
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

}
