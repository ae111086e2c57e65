package com.ixtaro.toupiao.ui.loading;

import android.view.View;

import androidx.annotation.LayoutRes;

import com.ixtaro.toupiao.network.exception.ErrorThrowable;

/**
 * loading 四个状态（加载中、空、错误、内容）的布局与绑定
 */
public abstract class BaseLoadingCallback {

    @LayoutRes
    public abstract int loadingLayout();

    @LayoutRes
    public abstract int emptyLayout();

    @LayoutRes
    public abstract int retryLayout();

    public abstract void bindProgress(View view);

    public abstract void renderEmpty(View view);

    public abstract void bindRetry(View view);

    public abstract void setRetryable(boolean needRetry);

    /**
     * 错误页显示前调用，view 已由{@link #bindRetry(View)}绑定
     */
    public abstract void onError(ErrorThrowable error);
}
