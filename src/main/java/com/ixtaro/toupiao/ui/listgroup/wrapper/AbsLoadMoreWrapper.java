/*
 * Wraps another adapter and appends a single footer row that drives paging: binding the footer
 * while idle switches to loading and posts onLoadMoreStart, and the caller later reports back
 * through loadMoreComplete or loadMoreError. One state field (idle, loading, error, end) is shared
 * by binding, footer clicks and those callbacks; subclasses only create the footer and draw it for
 * a state. The footer exists only while the inner adapter has items, and every position before it
 * passes straight through to the inner adapter.
 */
package com.ixtaro.toupiao.ui.listgroup.wrapper;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtaro.toupiao.network.exception.ErrorThrowable;

/**
 * 在列表末尾加一个加载更多的footer：footer显示出来时请求下一页；
 * 错误码-90004表示没有更多，其它错误可点击footer重试。内部列表为空时没有footer。
 */
public abstract class AbsLoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The footer's view type; the inner adapter must not use this value for its own rows.
     */
    private static final int ITEM_TYPE_LOAD_MORE = 200000;

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_END = 3;

    private final RecyclerView.Adapter innerAdapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnLoadMoreListener loadMoreListener;
    /**
     * Only binding an idle footer, or clicking it in the error state, moves to loading, so
     * rebinding while loading does not request again.
     */
    private int state = STATE_IDLE;

    public AbsLoadMoreWrapper(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
    }

    protected abstract View createFooterView(ViewGroup parent);

    protected abstract void renderFooter(View footer, int state);

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * @param end true 表示没有更多；false 恢复可加载（不刷新footer，由随后的数据刷新重绑）
     */
    public void setLoadMoreEnd(boolean end) {
        state = end ? STATE_END : STATE_IDLE;
    }

    /**
     * 一页加载完成，footer重绑时若仍可见则继续请求下一页
     */
    public void loadMoreComplete() {
        state = STATE_IDLE;
        notifyFooterChanged();
    }

    public void loadMoreError(ErrorThrowable e, int page) {
        // A null error is treated as retryable, like any code other than -90004; e.g. code -90004
        // gives END, anything else gives ERROR.
        state = e != null && e.code == -90004 ? STATE_END : STATE_ERROR;
        notifyFooterChanged();
    }

    private boolean hasFooter() {
        // An empty inner list has no footer, so an empty list never starts a load.
        return innerAdapter.getItemCount() > 0;
    }

    private boolean isFooterPos(int position) {
        // The footer sits right after the last inner item; e.g. 20 inner items put it at position
        // 20.
        return hasFooter() && position == innerAdapter.getItemCount();
    }

    private void notifyFooterChanged() {
        if (hasFooter()) {
            // Does nothing while the inner list is empty, since there is no footer row to update.
            notifyItemChanged(innerAdapter.getItemCount());
        }
    }

    private void startLoadMore() {
        state = STATE_LOADING;
        if (loadMoreListener != null) {
            // Posted, so the request never starts inside a RecyclerView layout pass.
            handler.post(loadMoreListener::onLoadMoreStart);
        }
    }

    private void onFooterClick(View footer) {
        if (state == STATE_ERROR) {
            startLoadMore();
            // Redraws the footer directly in the loading state, without a notify.
            renderFooter(footer, state);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterPos(position)) {
            return ITEM_TYPE_LOAD_MORE;
        }
        // Positions before the footer map one to one onto the inner adapter.
        return innerAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            View footer = createFooterView(parent);
            // Set once per footer holder; the handler acts only in the error state.
            footer.setOnClickListener(this::onFooterClick);
            // Anonymous subclass because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isFooterPos(position)) {
            // Only idle starts a request; loading, error and end just redraw.
            if (state == STATE_IDLE) {
                startLoadMore();
            }
            renderFooter(holder.itemView, state);
            return;
        }
        innerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // e.g. 20 inner items give 21 rows, and 0 inner items give 0 rows.
        return innerAdapter.getItemCount() + (hasFooter() ? 1 : 0);
    }

    public interface OnLoadMoreListener {
        void onLoadMoreStart();
    }
}
