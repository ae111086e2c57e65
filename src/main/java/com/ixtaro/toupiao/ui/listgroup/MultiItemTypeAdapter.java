/*
 * A RecyclerView adapter whose row types come from ItemViewDelegates registered in an
 * ItemViewManager. getItemViewType asks the manager which delegate fits each item,
 * onCreateViewHolder inflates that delegate's layout and hooks clicks, and onBindViewHolder hands
 * the item to the manager's convert. The list passed in is kept by reference, so edits made to it
 * elsewhere appear after a notify call. Click and long-click events go to the optional listener
 * fields with the holder's current adapter position.
 */
package com.ixtaro.toupiao.ui.listgroup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtaro.toupiao.ui.listgroup.holder.ItemViewDelegate;
import com.ixtaro.toupiao.ui.listgroup.holder.ItemViewManager;
import com.ixtaro.toupiao.ui.listgroup.holder.ViewHolder;

import java.util.List;

/**
 * Item类型适配器
 *
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context context;
    protected List<T> data;
    protected ItemViewManager<T> itemViewManager;

    protected OnItemClickListener clickListener;
    protected OnItemLongClickListener longClickListener;

    public MultiItemTypeAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
        itemViewManager = new ItemViewManager<>();
    }

    /**
     * 添加ItemViewDelegate
     *
     * @param itemViewDelegate ItemViewDelegate
     */
    public MultiItemTypeAdapter addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate) {
        itemViewManager.addItemViewDelegate(itemViewDelegate);
        // Returns this so registrations can be chained.
        return this;
    }

    /**
     * bind
     *
     * @param viewHolder viewHolder
     * @param target     target
     */
    public void bindItem(ViewHolder viewHolder, T target) {
        // The position is read from the holder at bind time rather than taken as a parameter.
        itemViewManager.convert(viewHolder, target, viewHolder.getAdapterPosition());
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With no delegates the RecyclerView default type is used. Otherwise the manager maps the
        // item and its position to a type.
        return !hasItemViewDelegates() ? super.getItemViewType(position) : itemViewManager.getItemViewType(data.get(position), position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, data.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType must be one the manager produced in getItemViewType, because it is used to look
        // up the delegate whose layout is inflated.
        int layoutId = itemViewManager.getItemViewDelegate(viewType).getItemViewLayoutId();

        ViewHolder viewHolder = ViewHolder.createViewHolder(context, parent, layoutId);
        onViewCreated(viewHolder, viewHolder.getConvertView());
        // Listeners are attached once per created holder, after the onViewCreated hook has run.
        bindClickListeners(parent, viewHolder, viewType);
        return viewHolder;
    }

    /**
     * view created
     *
     * @param viewHolder ViewHolder
     * @param itemView   view
     */
    public void onViewCreated(ViewHolder viewHolder, View itemView) {

    }

    public void replaceData(List<T> data) {
        // Only swaps the reference. No notify is issued here.
        this.data = data;
    }

    /**
     * @param parent parent
     * @param holder ViewHolder
     */
    protected void bindClickListeners(ViewGroup parent, final ViewHolder holder, int viewType) {
        // A type reported as not clickable gets neither a click listener nor a long-click
        // listener.
        if (!isItemClickable(viewType)) return;
        holder.getConvertView().setOnClickListener(v -> dispatchItemClick(holder, v));

        holder.getConvertView().setOnLongClickListener(v -> dispatchItemLongClick(holder, v));
    }

    /**
     * @param viewType 类型
     * @return true表示可点击
     */
    protected boolean isItemClickable(int viewType) {
        return true;
    }

    private void dispatchItemClick(ViewHolder viewHolder, View itemView) {
        if (clickListener != null) {
            // The position is looked up at click time, so it reflects any moves since the holder
            // was created.
            int position = viewHolder.getAdapterPosition();
            clickListener.onItemClick(itemView, viewHolder, position);
        }
    }

    private boolean dispatchItemLongClick(ViewHolder viewHolder, View itemView) {
        if (longClickListener != null) {
            int position = viewHolder.getAdapterPosition();
            return longClickListener.onItemLongClick(itemView, viewHolder, position);
        }
        // Without a long-click listener the event is reported as not consumed.
        return false;
    }

    /**
     * 是否有delegate
     *
     * @return true表示有
     */
    protected boolean hasItemViewDelegates() {
        return itemViewManager.getItemViewDelegateCount() > 0;
    }

    public interface OnItemClickListener {
        /**
         * 点击事件
         *
         * @param view        view
         * @param holder      ViewHolder
         * @param position    position
         */
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    public interface OnItemLongClickListener {
        /**
         * 长按事件
         *
         * @param view        view
         * @param holder      ViewHolder
         * @param position    position
         * @return true表示已处理
         */
        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
