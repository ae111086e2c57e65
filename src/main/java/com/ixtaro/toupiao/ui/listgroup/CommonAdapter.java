/*
 * Turns MultiItemTypeAdapter into a single-layout adapter. The constructor registers one delegate
 * that claims every item and inflates layoutId, and each bind is forwarded to the subclass's
 * convert.
 */
package com.ixtaro.toupiao.ui.listgroup;

import android.content.Context;

import com.ixtaro.toupiao.ui.listgroup.holder.ItemViewDelegate;
import com.ixtaro.toupiao.ui.listgroup.holder.ViewHolder;

import java.util.List;

/**
 * 通用adapter
 *
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    public CommonAdapter(final Context context, final int layoutId, List<T> data) {
        super(context, data);
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Returning true for every item makes this the only delegate ever chosen, so all
                // rows share layoutId.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                // The qualified call reaches the adapter's abstract convert, not this delegate's
                // own convert method.
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    /**
     * 数据绑定到view上
     *
     * @param holder   view持有者
     * @param target   data
     * @param position position
     */
    protected abstract void convert(ViewHolder holder, T target, int position);
}
