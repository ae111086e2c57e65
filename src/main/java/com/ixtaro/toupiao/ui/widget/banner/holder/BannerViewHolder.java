/*
 * Builds the view for one page of a Banner from that page's position and data.
 */
package com.ixtaro.toupiao.ui.widget.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * 为{@link com.ixtaro.toupiao.ui.widget.banner.Banner}的每一页创建view
 */
public interface BannerViewHolder<T> {
    View createView(Context context, int position, T data);
}
