/*
 * Activity base for a paged list. It inflates a refresh-capable or plain list layout into a
 * ViewStub, sets up a LoadingController, and wires a RecyclerView whose adapter may be wrapped in
 * a LoadMoreWrapper. As the ListContract view, it receives the presenter's insert, change and
 * remove events and turns them into RecyclerView notify calls. Pull-to-refresh and retry restart
 * from page one through loadData, while the wrapper's load-more callback asks the presenter for
 * the next page. The notify and loading callbacks do nothing until onCreate fills the fields they
 * test for null.
 */
package com.ixtaro.toupiao.ui.listgroup.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.network.exception.ErrorThrowable;
import com.ixtaro.toupiao.ui.base.BaseActivity;
import com.ixtaro.toupiao.ui.listgroup.ListOptions;
import com.ixtaro.toupiao.ui.listgroup.wrapper.AbsLoadMoreWrapper;
import com.ixtaro.toupiao.ui.listgroup.wrapper.HeaderAndFooterWrapper;
import com.ixtaro.toupiao.ui.listgroup.wrapper.LoadMoreWrapper;
import com.ixtaro.toupiao.ui.loading.BaseLoadingCallback;
import com.ixtaro.toupiao.ui.loading.SceneLoadingCallback;
import com.ixtaro.toupiao.ui.loading.LoadingController;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 数据列表  PtrLayout + RecyclerView
 * <p>
 * 如果不满足要求自行实现ListContract接口
 */
public abstract class BaseListActivity<D, P extends BaseListPresent> extends BaseActivity<P> implements ListContract<D>, AbsLoadMoreWrapper.OnLoadMoreListener {
    private LoadingController loadingHelper;
    /**
     * The outermost adapter given to the RecyclerView. This is the LoadMoreWrapper when load-more
     * is on, and every notify call targets it.
     */
    private RecyclerView.Adapter adapter;
    /**
     * The adapter returned by createAdapter, before any load-more wrapping. Only this one is
     * checked for header views.
     */
    private RecyclerView.Adapter innerAdapter;
    private RecyclerView recyclerView;

    private PtrFrameLayout refreshLayout;

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * 手动刷新adapter
     */
    public void notifyAdapterChanged() {
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 从第一页重新加载数据
     *
     * @param reload true 显示loading并滚动到顶部
     */
    public void loadData(boolean reload) {
        // Clears the wrapper's load-more-end flag before restarting from page one.
        if (adapter != null && adapter instanceof LoadMoreWrapper) {
            ((LoadMoreWrapper) adapter).setLoadMoreEnd(false);
        }
        if (reload) {
            showLoadingView();

            if (recyclerView != null && recyclerView.getAdapter() != null) {
                // Scrolling is skipped when the list has no items.
                if (recyclerView.getAdapter().getItemCount() > 0) {
                    recyclerView.scrollToPosition(0);
                }
            }
        }
        // Always resets the page counter, so both a forced reload and a pull-to-refresh fetch page
        // one again.
        getPresenter().reloadData(true);
    }

    /**
     * 隐藏loading
     */
    public void hideLoading() {
        if (loadingHelper != null) {
            loadingHelper.hideLoading();
        }
    }

    /**
     * show loading
     */
    public void showLoadingView() {
        if (loadingHelper != null) {
            loadingHelper.showLoading();
        }
    }

    /**
     * items removed
     *
     * @param emptyAllowed all item removed and empty is allowed
     * @param fromIndex    form
     * @param count        count
     */
    @Override
    public void onItemsRemoved(boolean emptyAllowed, int fromIndex, int count, int size) {
        if (adapter != null) {
            // fromIndex is an adapter position, and size is the list size before the removal.
            if (count > 0) {
                if (count == 1) {
                    adapter.notifyItemRemoved(fromIndex);
                } else {
                    adapter.notifyItemRangeRemoved(fromIndex, count);
                }
                if (emptyAllowed) {
                    // The presenter sends emptyAllowed as true only when the removal emptied the
                    // list and empty is permitted, so the empty view replaces the list.
                    onEmpty();
                } else {
                    // Rebinds the rows that moved up behind the removed range. Example with no
                    // headers, size 10, and 2 removed from 3: start 3, count 10 - (3 - 0) - 2 = 5.
                    onItemsChanged(fromIndex, size - (fromIndex - getHeaderCount()) - count);
                }
            }
        }
    }

    @Override
    public void onLoadMoreError(ErrorThrowable t, int page) {
        hideLoading();
        if (adapter != null) {
            if (adapter instanceof LoadMoreWrapper) {
                ((LoadMoreWrapper) adapter).loadMoreError(t, page);
            }
        }
    }


    /**
     * items changed
     *
     * @param start start
     * @param count count
     */
    @Override
    public void onItemsChanged(int start, int count) {
        if (adapter != null) {
            if (count > 0) {
                if (count == 1) {
                    adapter.notifyItemChanged(start);
                } else {
                    adapter.notifyItemRangeChanged(start, count);
                }
            }
        }
    }

    /**
     * items inserted
     *
     * @param pagePosition start
     * @param count        count
     * @param itemCount    total
     */
    @Override
    public void onItemsInserted(int pagePosition, int count, int itemCount) {
        if (adapter != null) {
            if (count > 0) {
                // itemCount is the size before insertion, so 0 means the list was empty, as it is
                // after a first-page clear. The whole adapter is refreshed and the loading view is
                // hidden.
                if (itemCount == 0) {
                    adapter.notifyDataSetChanged();
                    hideLoading();
                } else {
                    if (count == 1) {
                        adapter.notifyItemInserted(pagePosition);
                    } else {
                        adapter.notifyItemRangeInserted(pagePosition, count);
                    }
                    // Rebinds the old rows pushed down by the insert. Example with one header, old
                    // size 5, and 2 items at adapter position 3 (list index 2): start 5, count 5 -
                    // (3 - 1) = 3.
                    onItemsChanged(count + pagePosition, itemCount - (pagePosition - getHeaderCount()));
                }

            }
        }
    }

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onLoadMoreStart() {
        // A refresh indicator still showing is closed before the next page is requested.
        // reloadData(false) keeps the page counter.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        getPresenter().reloadData(false);
    }

    @Override
    public void onEmpty() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        if (loadingHelper != null) {
            loadingHelper.showEmpty();
        }
    }

    @Override
    public int getHeaderCount() {
        // Headers are read from the inner adapter because the load-more wrapper, when present,
        // sits outside it.
        if (innerAdapter != null && innerAdapter instanceof HeaderAndFooterWrapper) {
            return ((HeaderAndFooterWrapper) innerAdapter).getHeadersCount();
        }
        return 0;
    }

    @CallSuper
    @Override
    public void onDataLoaded(boolean refreshData, List<D> dataList) {
        // Finishes the load-more state after every page. The refresh indicator is closed only for
        // a first page.
        if (adapter != null && adapter instanceof LoadMoreWrapper) {
            ((LoadMoreWrapper) adapter).loadMoreComplete();
        }
        if (refreshData && refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onError(ErrorThrowable t) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        if (loadingHelper != null) {
            loadingHelper.showError(t);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // getStubId receives these defaults first and may change them before the flags below are
        // read.
        ListOptions options = new ListOptions();

        ViewStub stub = findViewById(getStubId(options));
        stub.setLayoutResource(options.isRefreshEnabled() ? R.layout.layout_list_refresh_loadmore : R.layout.layout_list);
        View loadingView = stub.inflate();
        BaseLoadingCallback loadingCallback = createLoadingCallback();
        // The default callback's retry reloads page one with the loading view shown.
        if (loadingCallback == null) {
            loadingCallback = new SceneLoadingCallback(options.getScene()) {
                @Override
                public void onRetry() {
                    loadData(true);
                }
            };
        }
        loadingHelper = createLoadingView(loadingCallback);
        // A LoadingController from createLoadingView takes priority. Otherwise one is built around
        // the inflated view.
        if (loadingHelper == null) {
            loadingHelper = new LoadingController(loadingView, loadingCallback);
        }
        if (options.isRefreshEnabled()) {
            refreshLayout = loadingView.findViewById(R.id.refreshLayout);
            refreshLayout.setEnabled(true);
            refreshLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Pull-to-refresh reloads page one without showing the loading view, leaving
                    // the refresh header as the visible progress.
                    loadData(false);
                }
            });
        }
        // When the inflated root is a PtrFrameLayout, the list is found by the rvList id.
        // Otherwise the root itself is cast to RecyclerView.
        if (loadingView instanceof PtrFrameLayout) {
            recyclerView = loadingView.findViewById(R.id.rvList);
        } else {
            recyclerView = ((RecyclerView) loadingView);
        }
        onRecyclerViewCreated(recyclerView);

        // A layout manager set in onRecyclerViewCreated is kept. Only a missing one gets the
        // default vertical LinearLayoutManager.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }

        // The presenter's items list is handed to createAdapter, and the presenter then reports
        // its changes to this activity.
        innerAdapter = createAdapter(recyclerView, getPresenter().getItems());
        adapter = innerAdapter;
        if (options.isLoadMoreEnabled()) {
            LoadMoreWrapper wrapper = new LoadMoreWrapper(innerAdapter, options.getScene());
            wrapper.setOnLoadMoreListener(this);
            adapter = wrapper;
        }
        recyclerView.setAdapter(adapter);

        // The first load runs at the end of onCreate with the loading view shown, so the presenter
        // must already exist here.
        loadData(true);
    }

    /**
     * @return createAdapter
     */
    public abstract RecyclerView.Adapter createAdapter(RecyclerView rv, List<D> items);

    /**
     * @param options options
     * @return stub id
     */
    public abstract int getStubId(ListOptions options);

    /**
     * 自定义loading 布局，loading 四个状态回调{@link BaseLoadingCallback}
     */
    public BaseLoadingCallback createLoadingCallback() {
        return null;
    }

    /**
     * 自定义loading view 使用此回调更换，实现这个就不用实现createLoadingCallback 了
     * 如果没有设定使用默认实现
     */
    public LoadingController createLoadingView(BaseLoadingCallback callback) {
        return null;
    }

    /**
     * 初始化items
     */
    public void onRecyclerViewCreated(RecyclerView recyclerView) {

    }
}
