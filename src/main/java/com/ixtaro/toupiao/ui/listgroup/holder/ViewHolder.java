/*
 * Generic RecyclerView holder that finds child views by id once and caches them, with chainable
 * setters for text, visibility, selected state and click listeners.
 */
package com.ixtaro.toupiao.ui.listgroup.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用的条目ViewHolder，缓存查找过的子view
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * Filled lazily by getView and kept for the holder's life, which works because the holder
     * always keeps the same item view.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public ViewHolder(View itemView) {
        super(itemView);
        convertView = itemView;
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, @LayoutRes int layoutId) {
        // Inflated with attachToRoot false so the parent's layout params apply, while RecyclerView
        // itself attaches the view.
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(@IdRes int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setVisible(@IdRes int viewId, boolean visible) {
        // Hidden means GONE, not INVISIBLE, so the view takes no space.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setSelected(@IdRes int viewId, boolean selected) {
        getView(viewId).setSelected(selected);
        return this;
    }

    public ViewHolder setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
