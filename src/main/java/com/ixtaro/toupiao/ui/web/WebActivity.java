/*
 * Hosts a single web page. The WebData passed in the arguments bundle drives the title bar and a
 * WebController, which builds the web view inside the RelativeLayout this activity supplies as
 * content. Page titles and title-bar configs sent by the page flow back through controller
 * callbacks into titleBar. Pause, resume and destroy are forwarded to the controller. Sharing uses
 * the WebData's own share info when present, otherwise it asks the page for it over the bridge.
 */
package com.ixtaro.toupiao.ui.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.model.ShareInfo;
import com.ixtaro.toupiao.model.WebData;
import com.ixtaro.toupiao.model.WebTitleBarConfig;
import com.ixtaro.toupiao.ui.base.BaseActivity;
import com.ixtaro.toupiao.util.BundleBuilder;
import com.ixtaro.toupiao.util.Navigator;

import titlebar.TitleBarBuilder;
import titlebar.TitleBarWeb;

import app.vote.ShareEntityFactory;

public class WebActivity extends BaseActivity {

    private TitleBarWeb titleBar;
    private String pageTitle;
    private WebData webData;
    private WebController webController;

    public WebActivity() {
        AppContext.getString(R.string.app_name);
    }

    /**
     * Pairs with onPresenterArgs: both use the key "webData", so a bundle built here is what that
     * method reads back.
     */
    public static Bundle createArguments(WebData webData) {
        return BundleBuilder.withSerializable("webData", webData).build();
    }

    @Override
    public void onPresenterArgs(Bundle saveArgs) {
        webData = (WebData) saveArgs.getSerializable("webData");
    }

    @Override
    public void onBackPressed() {
        // Back is resolved in order: a WebData flagged to finish on back closes at once, otherwise
        // the web view steps back through its history, and only when it has none does the default
        // back behaviour run.
        if (webData != null && webData.isClickBackFinish()) {
            finish();
            return;
        }
        if (webController.getBridgeView().canGoBack()) {
            webController.getBridgeView().goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webController != null) {
            webController.release();
            webController = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (webController != null) {
            webController.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (webController != null) {
            webController.resume();
        }
        super.onResume();
    }

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        RelativeLayout contentView = new RelativeLayout(this);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return contentView;
    }

    @Override
    protected void attachHelper(TitleBarBuilder helper) {
        // The created title bar is kept in titleBar so page-driven title and config updates can
        // reach it later; webData must already be non-null here because it is dereferenced.
        helper.setStyle(titleBar = TitleBarWeb.create());
        helper.setTitle(webData.getTitle());
        helper.setRightIcon(R.drawable.ic_title_share);
        helper.setRightVisible(webData.isShowShare());
        helper.setLeftClickListener(this::onBackClick);
        helper.setRightClickListener(this::onShareClick);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View rootView) {
        if (webData == null) return;

        // The anonymous subclass replaces WebController.onPageTitle, which the controller calls
        // for every received page title; it records the title and shows it in the title bar.
        webController = new WebController(this, webData) {
            @Override
            public void onPageTitle(String title) {
                pageTitle = title;
                if (titleBar != null) {
                    titleBar.setTitle(title);
                }
            }
        };
        // Set before createWebView, which registers the bridge handlers and starts loading, so a
        // title_config sent early by the page is not dropped for lack of a callback.
        webController.setTitleBarCallback(this::applyTitleBarConfig);
        webController.createWebView((ViewGroup) rootView);
    }

    @Override
    protected void initData() {

    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onShareClick(View view) {
        shareWebPage();
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }

    private void applyTitleBarConfig(WebTitleBarConfig config) {
        setContentVisibility(config.showTitleBar() ? View.VISIBLE : View.GONE);
        if (titleBar != null) {
            titleBar.applyConfig(config);
        }
    }

    private void onShareInfoReceived(String data) {
        // Gson yields null for a null or empty reply, and in that case nothing is shared.
        ShareInfo shareInfo = new Gson().fromJson(data, ShareInfo.class);
        if (shareInfo != null) {
            Navigator.shareToWeChat(WebActivity.this, ShareEntityFactory.toShareEntity(shareInfo));
        }
    }

    private void shareWebPage() {
        if (webData == null) return;

        if (webData.getShareInfo() != null) {
            Navigator.shareToWeChat(this, ShareEntityFactory.toShareEntity(webData.getShareInfo()));
        } else {
            // With no static share info, the page's getShareInfo handler is called with empty
            // data, and its reply arrives in onShareInfoReceived.
            webController.getBridgeView().callHandler("getShareInfo", "", this::onShareInfoReceived);
        }
    }

}
