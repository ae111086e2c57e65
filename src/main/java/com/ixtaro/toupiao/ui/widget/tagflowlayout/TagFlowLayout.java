/*
 * Binds a TagAdapter into the flow layout. bindTags recreates every tag view and applies the
 * selection hooks, and a click toggles that tag's index in the adapter's selected set. Because the
 * set lives in the adapter, the selection survives rebuilds.
 */
package com.ixtaro.toupiao.ui.widget.tagflowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * 可多选的标签流式布局：点击标签切换选中，并把全部选中下标交给{@link OnSelectListener}
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter adapter;
    private OnSelectListener selectListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        // The adapter must not be null. From now on each notifyDataChanged call rebuilds the tags.
        adapter.setOnDataChangedListener(this::bindTags);
        bindTags();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    /**
     * Selected indexes past the end (after a removal) are dropped.
     */
    @SuppressWarnings("unchecked")
    private void bindTags() {
        removeAllViews();
        Set<Integer> selected = adapter.getSelected();
        // Changes the adapter's own set. For example, a selection of {1, 4} with three items
        // becomes {1}.
        selected.retainAll(indexesBelow(adapter.getCount()));
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            tag.setOnClickListener(v -> onTagClick(position, v));
            addView(tag);
            // The hook runs after addView, so the tag view is already attached when it is styled.
            if (selected.contains(i)) {
                adapter.onSelected(i, tag);
            } else {
                adapter.onUnselected(i, tag);
            }
        }
    }

    private void onTagClick(int position, View tag) {
        Set<Integer> selected = adapter.getSelected();
        // remove returns true only when the index was selected, which makes the click a toggle.
        if (selected.remove(position)) {
            adapter.onUnselected(position, tag);
        } else {
            selected.add(position);
            adapter.onSelected(position, tag);
        }
        if (selectListener != null) {
            // The listener gets a copy, so changing it does not touch the adapter's selection.
            selectListener.onSelected(new HashSet<>(selected));
        }
    }

    private static Set<Integer> indexesBelow(int count) {
        Set<Integer> set = new HashSet<>();
        for (int i = 0; i < count; i++) {
            set.add(i);
        }
        return set;
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }
}
