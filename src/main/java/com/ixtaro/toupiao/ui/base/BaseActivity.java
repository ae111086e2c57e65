/*
 * Base activity that assembles each screen in onCreate. It takes the subclass's content view, lets
 * the subclass adjust the title bar and status bar through hooks, wraps the content together with
 * the title view, and then calls initViews, restoreState and initData in that order. A single
 * progress dialog is created lazily and reused, and its shown state is mirrored into the
 * presenter's refreshing flag so that a recreated activity can show it again. clickEvents gives
 * throttled click streams that end with the activity's lifecycle.
 */
package com.ixtaro.toupiao.ui.base;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.ui.dialog.ProgressDialog;
import com.ixtaro.toupiao.util.StatusBarUtil;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;

import titlebar.TitleBarBuilder;
import titlebar.TitleBarHost;

import java.util.concurrent.TimeUnit;

/**
 * P is bounded by BasePresent because the refreshing flag is read and written on the presenter.
 */
public abstract class BaseActivity<P extends BasePresent> extends BaseNucleusAppCompatActivity<P> {

    // 标题栏的设置
    private TitleBarBuilder    titleBarBuilder;
    // 标题栏的视图
    private TitleBarHost titleBarHost;
    // 进度提示框
    private ProgressDialog progressDialog;

    /**
     * Receives the android.R.id.content frame as parent; the returned view is wrapped and then
     * passed to initViews.
     */
    protected abstract View createContentView(@Nullable ViewGroup vg, LayoutInflater inflater);

    protected abstract void initData();

    protected abstract void initViews(Bundle savedInstanceState, View v);

    protected abstract void restoreState(@Nullable Bundle savedInstanceState);
    /**
     *  设置标题栏，默认不使用
     * */
    protected void attachHelper(TitleBarBuilder titleBarBuilder) {
    }

    /**
     *  是否支持横竖屏制规则定义
     * */
    public boolean supportsRotation() {
        return false;
    }

    /**
     * Records the dialog state on the presenter, where the end of onCreate reads it back; does
     * nothing when there is no presenter.
     */
    private void updatePresenterLoading(boolean v) {
        if (getPresenter() != null) {
            getPresenter().setRefreshing(v);
        }
    }

    public void showLoading() {
        showProgressDialog(null, false);
    }

    public Observable<Object> clickEvents(@IdRes int id) {
        return clickEvents(findViewById(id));
    }

    /**
     * Only the first click in each 500 ms window passes, so clicks at 0, 200 and 600 ms emit at 0
     * and 600; bindToLifecycle ends the stream with the activity, so subscribers need not dispose
     * of it by hand.
     */
    public Observable<Object> clickEvents(View v) {
        return RxView.clicks(v)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .compose(bindToLifecycle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unless a subclass returns true from supportsRotation, the screen is locked to portrait.
        if (!supportsRotation()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ViewGroup vg = findViewById(android.R.id.content);
        View contentView = createContentView(vg, LayoutInflater.from(this));
        StatusBarValue statusBarValue = new StatusBarValue();
        // An override should call super before making its own changes, because the base sets the
        // layout mode and color and would otherwise overwrite them.
        configureStatusBar(statusBarValue);

        titleBarBuilder = new TitleBarBuilder(getApplicationContext());
        // The hook runs before the title bar host reads the builder, so any setting a
        // subclass makes here is in place.
        attachHelper(titleBarBuilder);

        titleBarHost = new TitleBarHost();
        titleBarHost.show(this, vg, titleBarBuilder);

        // The content is wrapped together with the title view and the title background from the
        // title bar builder.
        setContentView(StatusBarLayouts.wrapWithStatusBar(this, contentView, titleBarHost.getView(), statusBarValue, titleBarBuilder.getBackgroundColor()));

        // StatusBarUtil.attach runs only from KitKat upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
             //沉浸式状态栏
            StatusBarUtil.attach(this);
        }
        // Views are set up before saved state and data are applied, so restoreState and initData
        // find views that already exist.
        initViews(savedInstanceState, contentView);
        restoreState(savedInstanceState);
        initData();

        // If the presenter was still refreshing, the dialog is shown again on the new instance.
        if (getPresenter() != null && getPresenter().isRefreshing()) {
            showLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the builder once; the null check keeps a second destroy from failing.
        if (titleBarBuilder != null) {
            titleBarBuilder.reset();
            titleBarBuilder = null;
        }
        titleBarHost = null;

        // Dismissing here keeps the dialog window from outliving the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Hides the dialog.
     */
    public void hideProgressDialog() {
        // The presenter flag is cleared even when no dialog was ever created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        updatePresenterLoading(false);
    }

    /**
     * Configures the status bar.
     *
     * @param value The value to use for configuration.
     */
    @CallSuper public void configureStatusBar(StatusBarValue value) {
        value.setLayoutMode(StatusBarValue.LayoutMode.BELOW_TITLE_BAR);
        value.setColor(R.color.base_color_primary);
    }

    public void setContentVisibility(int visibility) {
        // Acts on the parent of the title view rather than on the title view itself, and does
        // nothing while the host is null, that is before onCreate and after onDestroy.
        if (titleBarHost != null && titleBarHost.getView() != null) {
            ViewParent parent = titleBarHost.getView().getParent();
            if (parent != null) {
                ((View) parent).setVisibility(visibility);
            }
        }
    }

    /**
     * The dialog is made on the first call only: a non-empty message gives the cancelable variant
     * built with the flag, while otherwise create(this) is used and the flag is not passed. Later
     * calls only update the message and show the dialog if it is hidden. Any exception is printed
     * and swallowed, so the result is null if creation failed.
     */
    public ProgressDialog showProgressDialog(String message, boolean cancelable) {
        try{
        if (progressDialog == null) {
            progressDialog = !TextUtils.isEmpty(message)? ProgressDialog.createCancelable(this, cancelable) : ProgressDialog.create(this);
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
