/*
 * Keeps row delegates keyed by the order they were added and picks the first delegate whose
 * isForViewType accepts an item. Both view type lookup and binding use the same first-match scan
 * in that order, so when two delegates accept the same item, the one added earlier always wins.
 */
package com.ixtaro.toupiao.ui.listgroup.holder;

import androidx.collection.SparseArrayCompat;

/**
 * 管理条目类型；按添加顺序编号，第一个添加的类型为0
 */
public class ItemViewManager<T> {
    private SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();

    public ItemViewManager<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        // The key is the current count, so keys run 0, 1, 2 and so on; e.g. the third delegate
        // added gets type 2.
        delegates.put(delegates.size(), delegate);
        return this;
    }

    public int getItemViewDelegateCount() {
        return delegates.size();
    }

    /**
     * The first match wins; with no match it throws instead of falling back to a default type.
     */
    public int getItemViewType(T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate matches the item at position " + position);
    }

    public ItemViewDelegate<T> getItemViewDelegate(int viewType) {
        // Returns null for a viewType that was never assigned.
        return delegates.get(viewType);
    }

    public void convert(ViewHolder holder, T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                delegate.convert(holder, item, position);
                return;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate matches the item at position " + position);
    }
}
