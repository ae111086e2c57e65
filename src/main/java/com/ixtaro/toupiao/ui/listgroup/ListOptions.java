/*
 * Holds a list screen's switches: pull-to-refresh and load-more, both on by default, plus the
 * loading Scene, which stays Scene.DEFAULT because nothing here changes it.
 */
package com.ixtaro.toupiao.ui.listgroup;

import com.ixtaro.toupiao.ui.loading.Scene;

/**
 * 列表配置
 *
 */
public class ListOptions {

    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;

    private Scene scene = Scene.DEFAULT;

    /**
     * Sets both flags together. The list base classes read them right after getStubId returns.
     */
    public void setRefreshAndLoadMore(boolean refresh, boolean loadMore) {
        refreshEnabled = refresh;
        loadMoreEnabled = loadMore;
    }

    public Scene getScene() {
        return scene;
    }

    /**
     * 是否启用加载更多
     *
     * @return true表示启用
     */
    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    /**
     * 是否启用刷新
     *
     * @return true表示启用
     */
    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }
}
