package com.ixtaro.toupiao.ui.loading;

import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.toupiao.network.exception.ErrorThrowable;

/**
 * 给目标view加上加载中、空、错误、内容四种状态
 */
public class LoadingController {
    protected BaseLoadingCallback callback;
    protected LoadingLayout loadingLayout;

    public LoadingController(Object target, OnRetryListener listener) {
        this(target, new SceneLoadingCallback() {
            @Override
            public void onRetry() {
                listener.onRetry();
            }
        });
    }

    /**
     * @param target 内容View，需已有父布局：包装层替换它在父布局中的位置
     */
    public LoadingController(Object target, BaseLoadingCallback callback) {
        this.callback = callback;
        View content = (View) target;
        loadingLayout = new LoadingLayout(content.getContext(), content, callback);
        ViewGroup parent = (ViewGroup) content.getParent();
        if (parent != null) {
            // The wrapper takes the content's place and layout params in its parent.
            int index = parent.indexOfChild(content);
            ViewGroup.LayoutParams params = content.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(loadingLayout, index, params);
        }
        loadingLayout.addView(content, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showLoading() {
        loadingLayout.showLoading();
    }

    public void hideLoading() {
        showContent();
    }

    public void showContent() {
        loadingLayout.showContent();
    }

    public void showEmpty() {
        loadingLayout.showEmpty();
    }

    /**
     * 显示错误页，非{@link ErrorThrowable}的异常以-1和其描述显示
     */
    public void showError(Throwable throwable) {
        loadingLayout.showRetry();
        callback.onError(throwable instanceof ErrorThrowable ? (ErrorThrowable) throwable
                : new ErrorThrowable(-1, throwable == null ? null : throwable.toString()));
    }
}
