package com.ixtaro.toupiao.ui.loading;

import android.view.View;

/**
 * 错误页重新加载；点击空页面交给{@link #onEmptyClick()}
 */
public abstract class DefaultLoadingCallback extends SceneLoadingCallback {

    public abstract void onReload();

    protected void onEmptyClick() {
    }

    @Override
    public void onRetry() {
        onReload();
    }

    @Override
    public void renderEmpty(View view) {
        super.renderEmpty(view);
        view.setOnClickListener(v -> onEmptyClick());
    }
}
