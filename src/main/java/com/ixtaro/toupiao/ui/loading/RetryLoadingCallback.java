package com.ixtaro.toupiao.ui.loading;

/**
 * 只有重试的loading：不提供登录和创建投票
 */
public abstract class RetryLoadingCallback extends LoadingCallback {

    public RetryLoadingCallback() {
        super(false);
    }
}
