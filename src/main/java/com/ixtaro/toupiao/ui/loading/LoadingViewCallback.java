package com.ixtaro.toupiao.ui.loading;

import androidx.annotation.LayoutRes;

/**
 * 网页用的loading：加载中显示{@link #webLayout()}（进度条）
 */
public abstract class LoadingViewCallback extends BaseLoadingCallback {

    @LayoutRes
    public abstract int webLayout();

    @Override
    public int loadingLayout() {
        return webLayout();
    }
}
