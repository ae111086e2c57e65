/*
 * Puts header views before another adapter's rows: headers take the first positions, and every
 * later position is shifted down by the header count before it reaches the inner adapter. Each
 * header gets its own view type, from 100000 upward in the order added, and onCreateViewHolder
 * finds a header by that type. On a GridLayoutManager the span lookup is wrapped so headers fill a
 * whole row, while other rows keep the lookup that was there before.
 */
package com.ixtaro.toupiao.ui.listgroup.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 给adapter加头部view；头部在表格布局中占满一行。
 * 内部adapter收到的position已去掉头部，但其holder的getAdapterPosition()仍包含头部。
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Inner view types must not equal 100000 plus a header index, or that row would be built as a
     * header.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;

    private final SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private final RecyclerView.Adapter innerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
    }

    public void addHeaderView(View view) {
        // e.g. the first header gets type 100000 and the second 100001.
        headerViews.put(headerViews.size() + BASE_ITEM_TYPE_HEADER, view);
    }

    public int getHeadersCount() {
        return headerViews.size();
    }

    private boolean isHeaderViewPos(int position) {
        // Headers take positions 0 to count - 1.
        return position < getHeadersCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            // A header's position equals its index, so keyAt gives that header's type.
            return headerViews.keyAt(position);
        }
        return innerAdapter.getItemViewType(position - getHeadersCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View header = headerViews.get(viewType);
        // The header view itself becomes the holder, so each header is a single instance shown at
        // one position.
        if (header != null) {
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isHeaderViewPos(position)) {
            // Header views are already built, so there is nothing to bind.
            return;
        }
        // e.g. with 2 headers, position 5 binds inner item 3.
        innerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + innerAdapter.getItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Forwarded so the inner adapter still gets its attach call.
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The earlier lookup handles non-header rows; it gets the outer position, with headers
            // still counted.
            GridLayoutManager.SpanSizeLookup oldLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeaderViewPos(position)) {
                        // The full span count makes a header take its whole row.
                        return gridLayoutManager.getSpanCount();
                    }
                    return oldLookup.getSpanSize(position);
                }
            });
        }
    }
}
