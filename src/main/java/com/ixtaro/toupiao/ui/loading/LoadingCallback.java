package com.ixtaro.toupiao.ui.loading;

import android.view.View;
import android.widget.TextView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.network.exception.ErrorThrowable;

import app.vote.UserSession;

/**
 * 我的活动等页面的loading：未登录时错误页提供登录，空页面提供创建投票
 */
public abstract class LoadingCallback extends SceneLoadingCallback {
    private final boolean accountActions;
    private boolean loginNeeded;

    public LoadingCallback() {
        this(true);
    }

    /**
     * @param accountActions false 时只有重试，不提供登录和创建投票
     */
    protected LoadingCallback(boolean accountActions) {
        this.accountActions = accountActions;
    }

    /**
     * 空页面“创建投票”
     */
    public void onVoteClick() {
    }

    /**
     * 未登录时错误页“登录”
     */
    public void onLoginClick() {
    }

    @Override
    public int emptyLayout() {
        return accountActions ? R.layout.loading_empty_create : super.emptyLayout();
    }

    @Override
    public void renderEmpty(View view) {
        super.renderEmpty(view);
        if (accountActions) {
            TextView button = view.findViewById(R.id.tvEmptyButton);
            button.setText(R.string.loading_create_vote);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(v -> onVoteClick());
        }
    }

    @Override
    public void onError(ErrorThrowable error) {
        super.onError(error);
        loginNeeded = accountActions && !UserSession.getInstance().isLoggedIn();
        reloadButton.setText(loginNeeded ? R.string.loading_login : R.string.loading_retry);
        if (loginNeeded) {
            errorText.setText(R.string.loading_not_login);
        }
    }

    @Override
    protected void onReloadClick() {
        if (loginNeeded) {
            onLoginClick();
        } else {
            onRetry();
        }
    }
}
