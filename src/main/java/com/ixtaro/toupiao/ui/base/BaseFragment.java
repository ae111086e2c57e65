/*
 * Base fragment that builds its view once in onCreateView and returns that same view on later
 * calls. It creates the content view and lets the subclass set title bar and status bar options.
 * Only when a status bar strip or a title view is needed does it wrap the content in the
 * base_fragment layout, and then it runs initViews, restoreState and initData. A single lazily
 * made progress dialog mirrors its state into the presenter's refreshing flag, and clickEvents
 * gives throttled click streams bound to the fragment's lifecycle.
 */
package com.ixtaro.toupiao.ui.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.ui.dialog.ProgressDialog;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;

import titlebar.TitleBarBuilder;
import titlebar.TitleBarHost;

import java.util.concurrent.TimeUnit;

public abstract class BaseFragment<P extends BasePresent> extends BaseNucleusSupportFragment<P> {

    private TitleBarBuilder    titleBarBuilder;
    private TitleBarHost titleBarHost;
    private ProgressDialog progressDialog;

    // toolBar
    private Toolbar toolbar;
    protected abstract void initData();

    protected abstract void initViews(@NonNull View v);

    protected abstract void restoreState(Bundle state);

    protected abstract View createContentView(@Nullable ViewGroup vg, LayoutInflater inflater);

    public void attachHelper(TitleBarBuilder titleBarBuilder) {
    }

    // 状态栏
    private View statusBarView;
    // 内容
    private View contentView;

    /**
     * 必须的调用
     * */
    protected void configureStatusBar(StatusBarValue value) {
        value.setLayoutMode(StatusBarValue.LayoutMode.NULL);
        value.setColor(R.color.white);
    }

    /**
     * 方便使用的创建
     * */
    private void buildLayout(StatusBarValue statusBarValue, TitleBarBuilder titleBarBuilder) {
        LinearLayout superLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.base_fragment, null);

        if (statusBarValue.getLayoutMode() != StatusBarValue.LayoutMode.NULL) {
            statusBarView = new View(getContext());
            statusBarView.setBackgroundResource(statusBarValue.getColor());
            // The strip's height is the device status bar height, so the content starts below it.
            superLayout.addView(statusBarView, 0,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarLayouts.getStatusBarHeight(getContext())));
        }
        toolbar = superLayout.findViewById(R.id.toolbar);

        if (titleBarHost.getView() != null) {
            // A background of 0 means no color was chosen, so the toolbar keeps the background
            // from the layout.
            if (titleBarBuilder.getBackgroundColor() != 0) {
                toolbar.setBackgroundResource(titleBarBuilder.getBackgroundColor());
            }
            toolbar.addView(titleBarHost.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // With no title view, the toolbar is hidden and takes up no space.
            toolbar.setVisibility(View.GONE);
        }

        if (contentView != null) {
            superLayout.addView(contentView);
        }

        contentView = superLayout;
    }

    private void updatePresenterLoading(boolean v) {
        if (getPresenter() != null) {
            getPresenter().setRefreshing(v);
        }
    }

    public void showLoading() {
        showProgressDialog(null, false);
    }

    public Observable<Object> clickEvents(@IdRes int id) {
        // Looks the id up inside contentView, so it works only after onCreateView has run.
        return clickEvents(findView(id));
    }
    public Observable<Object> clickEvents(View v) {
        // Passes only the first click in each 500 ms window and ends the stream with the
        // fragment's lifecycle.
        return RxView.clicks(v)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .compose(bindToLifecycle());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Once a view has been produced, later calls return it as is, so building and
        // initialization are not repeated for this instance.
        if (contentView == null) {
            contentView = createContentView(container, inflater);

            titleBarBuilder = new TitleBarBuilder(getActivity().getApplicationContext());
            attachHelper(titleBarBuilder);

            titleBarHost = new TitleBarHost();
            // The title host gets the container as parent, which can be null when the fragment is
            // not placed in a container.
            titleBarHost.show(getActivity(), container, titleBarBuilder);

            StatusBarValue statusBarValue = new StatusBarValue();
            configureStatusBar(statusBarValue);

            if (statusBarValue.getLayoutMode() != StatusBarValue.LayoutMode.NULL || titleBarHost.getView() != null) {
                buildLayout(statusBarValue, titleBarBuilder);
            }

            // initViews receives the wrapper when buildLayout ran, and the bare content view
            // otherwise.
            initViews(contentView);
            restoreState(savedInstanceState);

            initData();
            if (getPresenter() != null && getPresenter().isRefreshing()) {
                showLoading();
            }
        }
        return contentView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        toolbar = null;
        // The builder is reset and nulled once, and the dialog is dismissed so that it does not
        // outlive the fragment.
        if (titleBarBuilder != null) {
            titleBarBuilder.reset();
            titleBarBuilder = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Nullable
    public <T extends View> T findView(@IdRes int id) {
        return findViewIn(contentView, id);
    }
    @Nullable
    public <T extends View> T findViewIn(View p, @IdRes int id) {
        return p.findViewById(id);
    }

    /**
     * Follows the same single-dialog rule as the activity base, using the host activity as
     * context. Any exception during creation or showing is printed and swallowed, leaving the
     * result null if no dialog was made.
     */
    public ProgressDialog showProgressDialog(String message, boolean cancelable) {

        try{
            if (progressDialog == null) {
                // 根据是否有文字提示决定是否可以取消
                progressDialog = !TextUtils.isEmpty(message)? ProgressDialog.createCancelable(getActivity(), cancelable) : ProgressDialog.create(getActivity());
            }
            progressDialog.setMessage(message);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            updatePresenterLoading(true);
        }catch (Exception e){
            e.printStackTrace();

        }
        return progressDialog;
    }

}
