/*
 * Backs a gallery grid where one photo or video is picked by a tap. TimeHeaderDelegate draws the
 * date rows, and the inner photo delegate draws thumbnails with no check box. A tap replaces the
 * whole selected-URI list with that one URI and hands the list straight to the UriListCallback.
 * setSelectedUris and setData refill the adapter's own lists and redraw all rows.
 */
package com.ixtaro.toupiao.ui.module.album.gallery.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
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
 * @description  适配器
 */
public class SingleAdapter extends MultiItemTypeAdapter<PhotoTime> implements SelectableAdapter{

    /**
     * Owned by the adapter and refilled in place, so the listener receives this same list object.
     */
    private List<Uri> selectedUris;

    private UriListCallback listener;

    public SingleAdapter(Context context,
                         List<PhotoTime> photoInfos,
                         UriListCallback listener) {
        super(context, photoInfos);
        this.listener = listener;
        selectedUris = new ArrayList<>();
        addItemViewDelegate(new TimeHeaderDelegate());
        addItemViewDelegate(new SinglePhotoDelegate());
    }

    @Override
    public void setSelectedUris(List<Uri> selectedUris) {
        this.selectedUris.clear();
        // addAll copies the caller's URIs, so the caller may keep changing its own list
        // afterwards.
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

    private class SinglePhotoDelegate  implements ItemViewDelegate<PhotoTime> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.gallery_item_single_photo;
        }

        @Override
        public boolean isForViewType(PhotoTime item, int position) {
            return item.type == PhotoTime.PHOTO;
        }

        @Override
        public void convert(ViewHolder holder, PhotoTime photoTime, int position) {
            final PhotoInfo photoInfo = photoTime.photoInfo;
            final TextView tvTime = holder.getView(R.id.tvTime);
            final ImageView ivPhoto = holder.getView(R.id.ivPhoto);

            tvTime.setVisibility(photoInfo.isVideo() ? View.VISIBLE : View.GONE);
            // The duration text is set even for photos; visibility alone hides it.
            tvTime.setText(DateUtils.formatElapsed(photoInfo.videoTime));
            ImageLoader.loadUri(context, ivPhoto, photoInfo.getPathUri());
            holder.itemView.setOnClickListener(v -> onPhotoClick(photoInfo, v));
        }

        private void onPhotoClick(PhotoInfo photoInfo, View v) {
            // Clearing first keeps the list to one entry: tapping A and then B leaves only B.
            selectedUris.clear();
            selectedUris.add(photoInfo.getPathUri());
            if (listener != null) {
                // No rebind follows, since no view in this row shows selection.
                listener.onImagesAdded(selectedUris);
            }
        }
    }
}
