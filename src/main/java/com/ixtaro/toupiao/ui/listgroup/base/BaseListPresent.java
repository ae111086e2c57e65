package com.ixtaro.toupiao.ui.listgroup.base;

import android.os.Bundle;

import com.ixtaro.toupiao.model.ListData;
import com.ixtaro.toupiao.model.Response;
import com.ixtaro.toupiao.network.exception.ErrorThrowable;
import com.ixtaro.toupiao.ui.base.BasePresent;

import app.vote.ConfigRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter that pages list data into a single items list and reports every change to a
 * ListContract view. onCreate registers requestCurrentPage under id 1118481, and reloadData sets
 * the page counter and starts that request. Results arrive on the main thread at onPageLoaded or
 * onPageError. addItem, updateRange and removeRange apply their edits with the attached view
 * through executeOnView. page counts the pages already loaded, so it is zero until the first page
 * arrives.
 */
public abstract class BaseListPresent<D, V extends ListContract> extends BasePresent<V> {
    public ConfigRequest repository;

    /**
     * Handed to the view's adapter through getItems, and set to null in onDestroy.
     */
    private List<D> items = new ArrayList<>();
    private int page = 0;

    public List<D> getItems() {
        return items;
    }

    /**
     * @return 获取请求一页数据的Observable
     */
    public abstract io.reactivex.Observable<com.ixtaro.toupiao.model.Response<ListData<D>>> fetchPage(int page);

    /**
     * items 还没变化前数据
     */
    protected void onBeforeLoad(V view) {

    }

    private void insertItems(int pagePosition, List<D> items, V v) {
        if (items == null || items.isEmpty()) return;
        // pagePosition is a list index here. The view receives it shifted past the header rows.
        int position = pagePosition + v.getHeaderCount();
        if (pagePosition >= 0 && pagePosition <= this.items.size()) {
            int size = this.items.size();
            // size is taken before addAll, so the view receives the old count.
            this.items.addAll(pagePosition, items);
            v.onItemsInserted(position, items.size(), size);
        }
    }

    private void insertItem(int pagePosition, Object data, ListContract v, Object ignored) throws Exception {
        int position = pagePosition + v.getHeaderCount();
        // Same index rule as insertItems: pagePosition may equal items.size(), which appends.
        if (pagePosition >= 0 && pagePosition <= items.size()) {
            int size = this.items.size();
            this.items.add(pagePosition, (D) data);
            v.onItemsInserted(position, 1, size);
        }
    }

    private void updateItems(int pagePosition, int count, ListContract v, Object ignored) throws Exception {
        // Here pagePosition is an adapter position. Subtracting the headers gives the list index,
        // and the range must fit within items.
        int position = pagePosition - v.getHeaderCount();
        if (position >= 0 && count != 0 && position + count <= items.size()) {
            v.onItemsChanged(pagePosition, count);
        }
    }

    private void removeItems(int pagePosition, int count, boolean emptyAllowed, ListContract v, Object ignored) throws Exception {
        int position = pagePosition - v.getHeaderCount();
        // Returns for an empty list, a zero count, or a range running past the end. Example with
        // size 5 and count 2: list index 4 gives 4 > 3, so it returns.
        if (items.size() == 0 || count == 0 || position > items.size() - count) {
            return;
        }
        int size = items.size();
        // Removing all items clears the list at once. Otherwise the same index is removed count
        // times as later items shift down.
        if (count == items.size()) {
            items.clear();
        } else {
            for (int i = 0; i < count; i++) {
                items.remove(position);
            }
        }
        // emptyAllowed is passed on only when the list ended up empty. size is the pre-removal
        // count the view uses to find the shifted rows.
        v.onItemsRemoved(emptyAllowed && items.size() == 0, pagePosition, count, size);
    }

    private io.reactivex.Observable requestCurrentPage() {
        // page holds the number of loaded pages, so page + 1 is requested, and the first request
        // asks for 1.
        return fetchPage(page + 1).flatMap(listDataResponse -> {
            if (listDataResponse == null) {
                return io.reactivex.Observable.error(new ErrorThrowable(-90000, null));
            }
            // 请求成功但列表为空时使用空数据错误码
            listDataResponse.code = listDataResponse.isSuccess() && listDataResponse.isListEmpty()
                    ? -90004 : listDataResponse.code;
            if (!listDataResponse.isSuccess()) {
                return io.reactivex.Observable.error(new ErrorThrowable(listDataResponse));
            }
            return io.reactivex.Observable.just(listDataResponse);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void onPageLoaded(ListContract v, Response listDataResponse) throws Exception {
        onBeforeLoad((V) v);
        if (isFirstPage()) {
            // Clearing before the insert makes the view see a previous size of 0, which triggers
            // its full refresh and hides the loading view.
            getItems().clear();
        }
        insertItems(getItems().size(), ((ListData) listDataResponse.data).list, (V) v);
        if (isFirstPage()) {
            v.onRefreshStart();
        }
        // Called before page++, so isFirstPage still tells the view whether this was page one.
        v.onDataLoaded(isFirstPage(), getItems());
        page++;
    }

    private void onPageError(ListContract v, ErrorThrowable e) throws Exception {
        onBeforeLoad((V) v);
        // When empty pages are allowed, a first-page error skips the empty and error views and
        // goes to onLoadMoreError like a later page.
        if (isFirstPage() && isEmptyPageAllowed()) {
            v.onRefreshStart();
        }
        if (isFirstPage() && !isEmptyPageAllowed()) {
            dispatchError((V) v, e);
        } else {
            v.onLoadMoreError(e, page);
        }
    }

    public boolean isFirstPage() {
        return page == 0;
    }

    public void addItem(int pagePosition, D item) {
        executeOnView((view, o) -> insertItem(pagePosition, item, view, o));
    }

    public void updateRange(int pagePosition, int count) {
        executeOnView((view, o) -> updateItems(pagePosition, count, view, o));
    }

    private void executeOnView(
            BiConsumer<V, Object> operator) {
        // Emits one value through deliverFirst so the operator runs with the delivered view. The
        // second callback does nothing, and errors are only printed.
        add(io.reactivex.Observable.just(new Object()).compose(deliverFirst())
                .subscribe(delivery -> delivery.split(operator, (o1, o2) -> {

                        })
                , Throwable::printStackTrace));
    }

    public void removeRange(boolean emptyAllowed, int pagePosition, int count) {
        executeOnView((view, o) -> removeItems(pagePosition, count, emptyAllowed, view, o));
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartWithErrorHandling(1118481,
                this::requestCurrentPage,
                this::onPageLoaded,
                this::onPageError);
    }

    /**
     * 处理失败返回
     *
     * @param e ErrorThrowable
     */
    public void dispatchError(V v, ErrorThrowable e) {
        // -90004 is the code requestCurrentPage sets on a successful empty page, and it shows the
        // empty view. Any other code shows the error view.
        if (e.code == -90004) {
            v.onEmpty();
        } else {
            v.onError(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (items != null) {
            items.clear();
            // After destruction getItems returns null.
            items = null;
        }
    }

    /**
     * @param resetPage true表示重置页数
     */
    public void reloadData(boolean resetPage) {
        // false keeps the counter, so the next request fetches the following page.
        page = resetPage ? 0 : page;
        start(1118481);
    }

    /**
     * true表示请求第一页允许出现空数据
     *
     * @return true表示allow
     */
    public boolean isEmptyPageAllowed() {
        return false;
    }
}
