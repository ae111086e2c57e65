/*
 * Supplies data and one view per tag to TagFlowLayout, and owns the set of selected indexes, which
 * the layout reads and changes in place. The layout registers itself as the data-change listener,
 * so notifyDataChanged, and setSelectedList through it, rebuild every tag view.
 */
package com.ixtaro.toupiao.ui.widget.tagflowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * {@link TagFlowLayout}的数据：每个标签一个view，记录选中的下标
 */
public abstract class TagAdapter<T> {
    private final List<T> data;
    private final Set<Integer> selected = new HashSet<>();
    private Runnable dataChangedListener;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * Called after a tag is bound or clicked into or out of the selection, to restyle its view.
     * Both hooks do nothing by default.
     */
    public void onSelected(int position, View view) {
    }

    public void onUnselected(int position, View view) {
    }

    public int getCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /**
     * @param set 选中的下标，null 表示都不选
     */
    public void setSelectedList(Set<Integer> set) {
        // The set is replaced wholesale, then the tags are rebuilt so the hooks match it. Before
        // an adapter is attached to a layout, only the set changes.
        selected.clear();
        if (set != null) {
            selected.addAll(set);
        }
        notifyDataChanged();
    }

    Set<Integer> getSelected() {
        return selected;
    }

    void setOnDataChangedListener(Runnable listener) {
        dataChangedListener = listener;
    }

    public void notifyDataChanged() {
        if (dataChangedListener != null) {
            dataChangedListener.run();
        }
    }
}
