/*
 * Builds one banner page for the banner widget. It inflates the item layout and has ImageLoader
 * load the item's image URL into the layout's image view.
 */
package com.ixtaro.toupiao.ui.module.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.BannerData;
import com.ixtaro.toupiao.ui.widget.banner.holder.BannerViewHolder;
import com.ixtaro.toupiao.util.ImageLoader;

public class BannerImageHolder implements BannerViewHolder<BannerData> {

    @Override
    public View createView(Context context, int position, BannerData data) {
        View bannerView = LayoutInflater.from(context).inflate(R.layout.item_banner, null);

        ImageView imageView = bannerView.findViewById(R.id.ivImage);
        // data must not be null; imgUrl is passed to ImageLoader unchanged.
        ImageLoader.loadImage(context, imageView, data.imgUrl);
        return bannerView;
    }

}
