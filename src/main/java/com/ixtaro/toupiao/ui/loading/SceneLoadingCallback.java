package com.ixtaro.toupiao.ui.loading;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.network.exception.ErrorThrowable;

/**
 * 默认的loading：加载中、按场景的空页面、可重试的错误页
 */
public abstract class SceneLoadingCallback extends BaseLoadingCallback {
    private final Scene scene;
    protected TextView errorText;
    protected TextView reloadButton;

    public SceneLoadingCallback() {
        this(Scene.DEFAULT);
    }

    public SceneLoadingCallback(Scene scene) {
        this.scene = scene;
    }

    public abstract void onRetry();

    @Override
    public int loadingLayout() {
        return R.layout.loading_default;
    }

    @Override
    public int emptyLayout() {
        return R.layout.loading_empty_default;
    }

    @Override
    public int retryLayout() {
        return R.layout.loading_retry_default;
    }

    @Override
    public void bindProgress(View view) {
    }

    @Override
    public void renderEmpty(View view) {
        TextView textView = view.findViewById(R.id.tvErrorIcon);
        textView.setText(Scene.getEmptyString(scene));
        int drawable = Scene.getEmptyDrawable(scene);
        if (drawable != 0) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
        }
    }

    @Override
    public void bindRetry(View view) {
        errorText = view.findViewById(R.id.tvErrorText);
        reloadButton = view.findViewById(R.id.tvReloadButton);
        reloadButton.setOnClickListener(v -> onReloadClick());
    }

    protected void onReloadClick() {
        onRetry();
    }

    @Override
    public void setRetryable(boolean needRetry) {
    }

    @Override
    public void onError(ErrorThrowable error) {
        errorText.setText(error == null || TextUtils.isEmpty(error.msg) ? errorText.getContext().getString(R.string.loading_error) : error.msg);
    }
}
