package com.ixtaro.toupiao.ui.loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 包住内容view，在其上切换加载中、空、错误三种状态的view（首次用到时才创建）
 */
public class LoadingLayout extends FrameLayout {
    private final View content;
    private final BaseLoadingCallback callback;
    private View loadingView;
    private View emptyView;
    private View retryView;

    public LoadingLayout(Context context, View content, BaseLoadingCallback callback) {
        super(context);
        this.content = content;
        this.callback = callback;
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = inflateState(callback.loadingLayout());
            callback.bindProgress(loadingView);
        }
        show(loadingView);
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = inflateState(callback.emptyLayout());
            callback.renderEmpty(emptyView);
        }
        show(emptyView);
    }

    public View showRetry() {
        if (retryView == null) {
            retryView = inflateState(callback.retryLayout());
            callback.bindRetry(retryView);
        }
        show(retryView);
        return retryView;
    }

    public void showContent() {
        show(null);
    }

    private View inflateState(int layoutId) {
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(view);
        return view;
    }

    /**
     * 加载中叠在内容之上，空和错误页时隐藏内容
     */
    private void show(View state) {
        content.setVisibility(state == null || state == loadingView ? VISIBLE : INVISIBLE);
        for (View view : new View[]{loadingView, emptyView, retryView}) {
            if (view != null) {
                view.setVisibility(view == state ? VISIBLE : GONE);
            }
        }
    }
}
