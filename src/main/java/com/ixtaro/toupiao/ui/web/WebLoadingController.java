/*
 * Switches a LoadingController between its loading and content views, marking the callback
 * retryable while loading and not retryable once content is shown.
 */
package com.ixtaro.toupiao.ui.web;

import com.ixtaro.toupiao.ui.loading.LoadingController;
import com.ixtaro.toupiao.ui.loading.LoadingViewCallback;

public class WebLoadingController extends LoadingController {

    public WebLoadingController(Object target, LoadingViewCallback callback) {
        super(target, callback);
    }

    @Override
    public void showLoading() {
        callback.setRetryable(true);
        loadingLayout.showLoading();
    }

    @Override
    public void hideLoading() {
        callback.setRetryable(false);
        loadingLayout.showContent();
    }
}
