/*
 * Fragment base for a paged list. It does the same setup as the activity version but inside
 * onCreateView: a ViewStub is filled with a refresh-capable or plain list layout, a
 * LoadingController and RecyclerView are created, and the adapter is optionally wrapped in a
 * LoadMoreWrapper. The BaseListPresent calls the ListContract methods here to report item inserts,
 * changes, removals, empty pages and errors, and they become RecyclerView notify calls or
 * loading-view states. Refresh and retry go through loadData from page one, while the wrapper's
 * load-more callback requests the next page. The page layout comes from getLayoutRes and is
 * wrapped in a FrameLayout by createContentView.
 */
package com.ixtaro.toupiao.ui.listgroup.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.network.exception.ErrorThrowable;
import com.ixtaro.toupiao.ui.base.BaseFragment;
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
public abstract class BaseListFragment<D, P extends BaseListPresent> extends BaseFragment<P> implements ListContract<D>, AbsLoadMoreWrapper.OnLoadMoreListener {
    private LoadingController loadingHelper;
    /**
     * The adapter set on the RecyclerView, which is the wrapper when load-more is on. All notify
     * calls go to it.
     */
    private RecyclerView.Adapter adapter;
    /**
     * The unwrapped adapter from createAdapter. getHeaderCount inspects only this one.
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
        // Drops any load-more-end state left from an earlier load.
        if (adapter != null && adapter instanceof LoadMoreWrapper) {
            ((LoadMoreWrapper) adapter).setLoadMoreEnd(false);
        }
        if (reload) {
            // Shows the loading view only when reload is true. Pull-to-refresh passes false.
            showLoadingView();

            if (recyclerView != null && recyclerView.getAdapter() != null) {
                if (recyclerView.getAdapter().getItemCount() > 0) {
                    recyclerView.scrollToPosition(0);
                }
            }
        }
        // Passing true sets the presenter's page counter back to zero, so page one is fetched.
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
            // A count of zero is ignored. size is the pre-removal list size sent by the presenter.
            if (count > 0) {
                if (count == 1) {
                    adapter.notifyItemRemoved(fromIndex);
                } else {
                    adapter.notifyItemRangeRemoved(fromIndex, count);
                }
                if (emptyAllowed) {
                    onEmpty();
                } else {
                    // Changed count equals the rows left after the removed range. Example with one
                    // header, size 6, and 1 removed at adapter position 2: list index 1, count 6 -
                    // 1 - 1 = 4.
                    onItemsChanged(fromIndex, size - (fromIndex - getHeaderCount()) - count);
                }
            }
        }
    }

    @Override
    public void onLoadMoreError(ErrorThrowable t, int page) {
        // The loading view is hidden even when the error arrives for a first page that the
        // presenter routes here.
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
                // A previous size of 0 means the list was empty before this batch. A full notify
                // replaces the ranged calls, and the loading view is hidden.
                if (itemCount == 0) {
                    adapter.notifyDataSetChanged();
                    hideLoading();
                } else {
                    if (count == 1) {
                        adapter.notifyItemInserted(pagePosition);
                    } else {
                        adapter.notifyItemRangeInserted(pagePosition, count);
                    }
                    // Refreshes the shifted old rows that follow the insert. When appending at the
                    // end, the count works out to 0 and nothing is notified.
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
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        // false keeps the presenter's page counter, so the following page is requested.
        getPresenter().reloadData(false);
    }

    @Override
    public void onEmpty() {
        // Closes a pending refresh before switching to the empty view.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        if (loadingHelper != null) {
            loadingHelper.showEmpty();
        }
    }

    @Override
    public int getHeaderCount() {
        // Header rows live in the inner adapter, which is the one a HeaderAndFooterWrapper would
        // be.
        if (innerAdapter != null && innerAdapter instanceof HeaderAndFooterWrapper) {
            return ((HeaderAndFooterWrapper) innerAdapter).getHeadersCount();
        }
        return 0;
    }

    @CallSuper
    @Override
    public void onDataLoaded(boolean refreshData, List<D> dataList) {
        if (adapter != null && adapter instanceof LoadMoreWrapper) {
            ((LoadMoreWrapper) adapter).loadMoreComplete();
        }
        // refreshData is true only for a first page, so the refresh indicator stays untouched
        // after later pages.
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Setup runs only while loadingHelper is null, so it happens on this instance's first
        // onCreateView.
        if (loadingHelper == null) {
            ListOptions options = new ListOptions();

            // getStubId runs before the options are read, which lets a subclass change them
            // through setRefreshAndLoadMore.
            ViewStub stub = findView(getStubId(options));
            stub.setLayoutResource(options.isRefreshEnabled() ? R.layout.layout_list_refresh_loadmore : R.layout.layout_list);
            View loadingView = stub.inflate();
            BaseLoadingCallback loadingCallback = createLoadingCallback();
            if (loadingCallback == null) {
                // With no custom callback, retry reloads from page one with the loading view
                // shown.
                loadingCallback = new SceneLoadingCallback(options.getScene()) {
                    @Override
                    public void onRetry() {
                        loadData(true);
                    }
                };
            }
            loadingHelper = createLoadingView(loadingCallback);
            // The default controller is built around the inflated stub view.
            if (loadingHelper == null) {
                loadingHelper = new LoadingController(loadingView, loadingCallback);
            }
            if (options.isRefreshEnabled()) {
                // The refresh layout must contain a view with the refreshLayout id.
                refreshLayout = loadingView.findViewById(R.id.refreshLayout);
                refreshLayout.setEnabled(true);
                refreshLayout.setPtrHandler(new PtrDefaultHandler() {
                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                        loadData(false);
                    }
                });
            }
            if (loadingView instanceof PtrFrameLayout) {
                // A PtrFrameLayout root holds the list under the rvList id. Any other root is
                // expected to be the RecyclerView itself.
                recyclerView = loadingView.findViewById(R.id.rvList);
            } else {
                recyclerView = ((RecyclerView) loadingView);
            }
            onRecyclerViewCreated(recyclerView);

            // Keeps a layout manager set in onRecyclerViewCreated, and uses a vertical
            // LinearLayoutManager only when none exists.
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            }

            // createAdapter receives the presenter's own items list, which the presenter edits
            // before sending change events here.
            innerAdapter = createAdapter(recyclerView, getPresenter().getItems());
            adapter = innerAdapter;
            if (options.isLoadMoreEnabled()) {
                LoadMoreWrapper wrapper = new LoadMoreWrapper(innerAdapter, options.getScene());
                wrapper.setOnLoadMoreListener(this);
                adapter = wrapper;
            }
            recyclerView.setAdapter(adapter);

            // Starts the first load with the loading view shown once the adapter is attached.
            loadData(true);
        }
        return view;
    }

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        // Inflating with attachToRoot false leaves the root without a parent, so it is wrapped in
        // a match-parent FrameLayout.
        View view = inflater.inflate(getLayoutRes(), parent, false);
        if (view.getParent() == null) {
            FrameLayout container = new FrameLayout(getContext());
            container.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return container;
        }
        return view;
    }

    /**
     * 页面布局，需包含{@link #getStubId(ListOptions)}对应的ViewStub
     */
    @LayoutRes
    public abstract int getLayoutRes();

    /**
     * @return createAdapter
     */
    public abstract RecyclerView.Adapter createAdapter(RecyclerView rv, List<D> items);

    /**
     * @param options options
     * @return stub id
     */
    @IdRes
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
