/*
 * One row type in a multi-type list: its layout, a test for which items it handles, and how it
 * binds them.
 */
package com.ixtaro.toupiao.ui.listgroup.holder;

/**
 * 一种条目类型的布局与数据绑定
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
