package com.ixtaro.toupiao.ui.loading;

/**
 * 错误页点击重试
 */
public interface OnRetryListener {
    void onRetry();
}
