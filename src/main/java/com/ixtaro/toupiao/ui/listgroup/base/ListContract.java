/*
 * Callbacks a paged list screen exposes: item range changes reported with the old size, refresh
 * start and loaded data, load-more failures with their page, and the empty and error states.
 */
package com.ixtaro.toupiao.ui.listgroup.base;

import com.ixtaro.toupiao.network.exception.ErrorThrowable;

import java.util.List;

/**
 * 分页列表页面与{@link BaseListPresent}之间的约定
 */
public interface ListContract<D> {

    int getHeaderCount();

    void onItemsInserted(int position, int count, int oldSize);

    void onItemsChanged(int start, int count);

    void onItemsRemoved(boolean emptyAllowed, int fromIndex, int count, int oldSize);

    void onRefreshStart();

    void onDataLoaded(boolean refreshData, List<D> dataList);

    void onLoadMoreError(ErrorThrowable t, int page);

    void onEmpty();

    void onError(ErrorThrowable t);
}
