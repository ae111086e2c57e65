/*
 * Backs a gallery grid where several photos or videos can be picked. Each item is a PhotoTime:
 * TimeHeaderDelegate draws the date rows, and the inner photo delegate draws thumbnails that have
 * a check box and a mask. The adapter keeps its own list of selected URIs. Each tap toggles one
 * URI in that list and passes the whole list to the UriListCallback. setSelectedUris replaces the
 * list from outside and redraws every row.
 */
package com.ixtaro.toupiao.ui.module.album.gallery.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.PhotoInfo;
import com.ixtaro.toupiao.model.PhotoTime;
import com.ixtaro.toupiao.ui.listgroup.MultiItemTypeAdapter;
import com.ixtaro.toupiao.ui.listgroup.holder.ItemViewDelegate;
import com.ixtaro.toupiao.ui.listgroup.holder.ViewHolder;
import com.ixtaro.toupiao.ui.module.album.gallery.UriListCallback;
import com.ixtaro.toupiao.util.DateUtils;
import com.ixtaro.toupiao.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @description   gallery的适配器
 */
public class MultipleAdapter extends MultiItemTypeAdapter<PhotoTime> implements SelectableAdapter{

    /**
     * Created once and only refilled in place, so the list handed to the listener is this same
     * object, not a copy.
     */
    private List<Uri> selectedUris;
    private UriListCallback listener;

    /**
     * Cap on the number of selected items, checked in toggleSelection before each add.
     */
    private int maxSelectCount;

    public MultipleAdapter(Context context, List<PhotoTime> photoInfos,
                           int maxSelectCount,
                           UriListCallback listener) {
        super(context, photoInfos);
        this.maxSelectCount = maxSelectCount;
        this.listener = listener;
        selectedUris = new ArrayList<>();
        addItemViewDelegate(new TimeHeaderDelegate());
        addItemViewDelegate(new MultiPhotoDelegate());
    }

    @Override
    public void setSelectedUris(List<Uri> selectedUris) {
        // addAll copies the caller's items, so later changes to the caller's list do not touch the
        // selection. notifyDataSetChanged then rebinds every row, so check boxes and masks match
        // the new list.
        this.selectedUris.clear();
        this.selectedUris.addAll(selectedUris);
        notifyDataSetChanged();
    }

    @Override
    public void setData(List<PhotoTime> data) {
        this.getData().clear();
        this.getData().addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public MultiItemTypeAdapter getAdapter() {
        return this;
    }

    private class MultiPhotoDelegate implements ItemViewDelegate<PhotoTime> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.gallery_item_multi_photo;
        }

        @Override
        public boolean isForViewType(PhotoTime item, int position) {
            return item.type == PhotoTime.PHOTO;
        }

        @Override
        public void convert(ViewHolder holder, PhotoTime photoTime, int position) {
            final PhotoInfo photoInfo = photoTime.photoInfo;
            final CheckBox cbSelector = holder.getView(R.id.cbSelector);
            final View vPhotoMask = holder.getView(R.id.vPhotoMask);
            TextView tvTime = holder.getView(R.id.tvTime);
            ImageView ivPhoto = holder.getView(R.id.ivPhoto);

            // Check box and mask are both set on every bind because a recycled row still shows the
            // previous item's state.
            cbSelector.setChecked(selectedUris.contains(photoInfo.getPathUri()));
            vPhotoMask.setVisibility(selectedUris.contains(photoInfo.getPathUri())?View.VISIBLE:View.GONE);

            tvTime.setVisibility(photoInfo.isVideo() ? View.VISIBLE : View.GONE);
            // The duration text is set for photos too; only the visibility above hides it.
            tvTime.setText(DateUtils.formatElapsed(photoInfo.videoTime));
            ImageLoader.loadUri(context, ivPhoto, photoInfo.getPathUri());
            // The click hands over this row's own views, so toggleSelection can update them at
            // once without a rebind.
            holder.itemView.setOnClickListener(v -> onPhotoClick(photoInfo, cbSelector, vPhotoMask, v));
        }

        private void onPhotoClick(PhotoInfo photoInfo, CheckBox cbSelector, View vPhotoMask, View v) {
                toggleSelection(photoInfo, cbSelector, vPhotoMask);
        }
    }

    /**
     * If the URI is already selected, it is removed, its row is cleared and the listener gets the
     * shorter list. Otherwise it is added while the list is below the cap. At the cap nothing
     * changes, but onImagesAdded still fires with the unchanged list. For example, with a max of 3
     * and 3 selected, a fourth tap leaves 3 selected and reports those 3.
     */
    private void toggleSelection(PhotoInfo photoInfo, CheckBox cbSelector, View vPhotoMask) {
        if (selectedUris.contains(photoInfo.getPathUri())) {
            selectedUris.remove(photoInfo.getPathUri());
            cbSelector.setChecked(false);
            vPhotoMask.setVisibility(View.GONE);

            if (this.listener != null) {
                this.listener.onImagesRemoved(selectedUris);
            }
        } else {
            // maxSelectCount of 0 means no limit
            if (this.maxSelectCount!=0 && maxSelectCount <= selectedUris.size()) {
                if (this.listener != null) {
                    this.listener.onImagesAdded(selectedUris);
                }
            } else {
                selectedUris.add(photoInfo.getPathUri());
                cbSelector.setChecked(true);
                vPhotoMask.setVisibility(View.VISIBLE);
                if (this.listener != null) {
                    this.listener.onImagesAdded(selectedUris);
                }
            }
        }
    }
}
