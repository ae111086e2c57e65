/*
 * Supplies the layouts and view bindings a LoadingController uses for a web page. Page load
 * progress feeds a progress bar, a tap on the retry view calls the abstract onReload, and the
 * empty view takes its text and icon from the Scene. Subclasses only implement onReload.
 */
package com.ixtaro.toupiao.ui.web;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.network.exception.ErrorThrowable;
import com.ixtaro.toupiao.ui.loading.LoadingViewCallback;
import com.ixtaro.toupiao.ui.loading.Scene;

public abstract class WebLoadingCallbacks extends LoadingViewCallback {

    private ProgressBar progressBar;
    private TextView errorText;
    private Scene scene;

    public WebLoadingCallbacks() {
        this(Scene.DEFAULT);
    }

    /**
     * The scene picks the empty-state text and icon; the no-argument constructor uses
     * Scene.DEFAULT.
     */
    public WebLoadingCallbacks(Scene scene) {
        this.scene = scene;
    }

    public abstract void onReload();

    @Override
    public int emptyLayout() {
        return R.layout.loading_empty_default;
    }

    @Override
    public int webLayout() {
        return R.layout.loading_web;
    }

    @Override
    public int retryLayout() {
        return R.layout.loading_retry_default;
    }

    @Override
    public void renderEmpty(View view) {
        TextView textView = view.findViewById(R.id.tvErrorIcon);
        textView.setText(Scene.getEmptyString(scene));
        int drawable = Scene.getEmptyDrawable(scene);
        // A drawable of 0 leaves the text without an icon.
        if (drawable != 0) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
        }
    }

    @Override
    public void setRetryable(boolean needRetry) {

    }

    @Override
    public void bindProgress(View view) {
        progressBar = view.findViewById(R.id.pBar);
    }

    @Override
    public void bindRetry(View view) {
        errorText = view.findViewById(R.id.tvErrorText);
        // The whole retry view is clickable, not just its text.
        view.setOnClickListener(this::onReloadClick);
    }

    private void onReloadClick(View view) {
        onReload();
    }

    @Override
    public void onError(ErrorThrowable error) {
        errorText.setVisibility(View.GONE);
    }

    public void setProgress(int percent) {
        // Progress at 98 or above hides the bar. For example, 50 makes a hidden bar visible and
        // sets it to 50, while 98 hides it. bindProgress must have run first, since progressBar is
        // dereferenced.
        if (percent >= 98) {
            progressBar.setVisibility(View.GONE);
        } else {
            if (progressBar.getVisibility() == View.GONE) progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(percent);
        }
    }
}
