/*
 * Builds the JavaScript-bridge web view for a WebData and connects it to native behaviour.
 * createWebView adds the view to the given parent, wires page events to a loading overlay and the
 * onPageTitle hook, registers the page-callable handlers and starts the first load. Page calls
 * arrive as JSON strings and are parsed into model objects. They then become navigation, sharing,
 * an EventBus post, or a title-bar config passed to the host through TitleBarCallback. Call
 * setTitleBarCallback before createWebView, and createWebView before loadWebData, pause, resume or
 * getBridgeView. release drops the view, loader, data and context.
 */
package com.ixtaro.toupiao.ui.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.EditData;
import com.ixtaro.toupiao.model.ShareInfo;
import com.ixtaro.toupiao.model.TemplateData;
import com.ixtaro.toupiao.model.WebData;
import com.ixtaro.toupiao.model.WebTitleBarConfig;
import com.ixtaro.toupiao.model.event.PublishWebDataEvent;
import com.ixtaro.toupiao.network.exception.ErrorThrowable;
import com.ixtaro.toupiao.ui.dialog.CommonDialogBuilder;
import com.ixtaro.toupiao.ui.module.activity.ActivityManagerActivity;
import com.ixtaro.toupiao.ui.module.mine.LoginActivity;
import com.ixtaro.toupiao.ui.module.publish.PublishActivity;
import com.ixtaro.toupiao.ui.widget.jsbridge.BridgeClient;
import com.ixtaro.toupiao.ui.widget.jsbridge.BridgeSystemWebView;
import com.ixtaro.toupiao.ui.widget.jsbridge.JsBridgeView;
import com.ixtaro.toupiao.ui.widget.jsbridge.JsCallback;
import com.ixtaro.toupiao.ui.widget.jsbridge.JsResult;
import com.ixtaro.toupiao.ui.widget.jsbridge.UploadCallback;
import com.ixtaro.toupiao.util.JsonUtils;
import com.ixtaro.toupiao.util.KeyboardUtils;
import com.ixtaro.toupiao.util.Navigator;
import com.ixtaro.toupiao.util.NetworkUtils;
import com.ixtaro.toupiao.util.log.Logger;

import org.greenrobot.eventbus.EventBus;

import app.vote.AliLogger;
import app.vote.PublishVoteManager;
import app.vote.ShareEntityFactory;
import app.vote.UserSession;

public class WebController {

    /**
     * Receives title-bar configs sent by the page through the title_config handler.
     */
    public interface TitleBarCallback {
        void onConfig(WebTitleBarConfig config);
    }

    private Context context;
    private WebData webData;
    private TitleBarCallback titleBarCallback;

    private WebLoadingController loader;
    private JsBridgeView bridgeView;
    private WebLoadingCallbacks loadingCallback;

    public WebController(Context context, WebData webData) {
        this.context = context;
        this.webData = webData;
    }

    public void setTitleBarCallback(TitleBarCallback titleBarCallback) {
        this.titleBarCallback = titleBarCallback;
    }

    public JsBridgeView getBridgeView() {
        return bridgeView;
    }

    public View createWebView(ViewGroup parent) {
        BridgeClient client = new BridgeClient() {

            @Override
            public void onReceivedTitle(String title) {
                onPageTitle(title);
            }

            @Override
            public void onProgressChanged(int progress) {
                loadingCallback.setProgress(progress);
            }

            @Override
            public String shouldInterceptRequest(String url) {
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(BridgeClient view, String url, boolean localJump) {
                // Schemes other than http go to Navigator.openUrl; https also starts with "http",
                // so it takes the web path. Web URLs get public parameters added according to
                // isNeedPublicParams and are loaded through the bridge, and true is returned in
                // both cases so the WebView never loads the URL by itself.
                if (!url.startsWith("http")) {
                    Navigator.openUrl(context, url);
                    return true;
                }
                loader.showLoading();
                url = webData.getUrlParams(url, webData.isNeedPublicParams());
                Logger.log("webUrl:" + url);
                loadUrl(url);
                return true;
            }

            @Override
            public void onFileChooser(UploadCallback<Uri[]> callback) {

            }

            @Override
            public void onJsAlert(String url, String message, JsResult result) {
                CommonDialogBuilder dialog = CommonDialogBuilder.create(context);
                dialog.setTitle(R.string.dialog_title);
                dialog.setMessage(message);
                dialog.showRemindSingleDialog().show();
                // The result is cancelled right after the dialog is shown, not when the user
                // dismisses it.
                result.cancel();
            }

            @Override
            public String getBridgeScriptName() {
                return "bridge.js";
            }

            @Override
            public void onPageStarted(String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(String url) {
                // loader is null after release, so the guard keeps a late finish callback from
                // touching it.
                if (loader != null) loader.hideLoading();

            }
        };
        bridgeView = new BridgeSystemWebView(context, client);
        parent.addView(bridgeView.getWebView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Order matters here. Handlers are registered before the first load so early page calls
        // find them. loadingCallback and loader must exist before loadWebData, which calls
        // loader.showLoading.
        registerHandlers(bridgeView);
        loadingCallback = new WebLoadingCallbacks() {

            @Override
            public void onReload() {
                // Retry reloads the original WebData, not whichever URL the page last navigated
                // to.
                loadWebData(webData);
            }
        };
        loader = new WebLoadingController(bridgeView, loadingCallback);
        loadWebData(webData);
        return bridgeView.getWebView();
    }

    private void finishActivity() {
        if (context != null && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    private void doShare(ShareInfo shareInfo) {
        Navigator.shareToWeChat(context, ShareEntityFactory.toShareEntity(shareInfo));
    }

    private void applyTitleBarConfig(WebTitleBarConfig config) {
        titleBarCallback.onConfig(config);
    }

    private void loadUrl(String url) {
        bridgeView.send(url, null);
    }

    private void registerHandlers(JsBridgeView webView) {
        // Handlers are registered only when JavaScript is not banned and public params are wanted;
        // otherwise the page can call none of them.
        if (!webData.isJavaScriptBan() && webData.isNeedPublicParams()) {
            webView.registerHandler("finish", this::onFinish);                                  // 关闭页面
            webView.registerHandler("editorCallback", this::onEditorCallback);                  // 编辑结果回传
            webView.registerHandler("createVoteActivity", this::onCreateVote);                  // 创建投票活动
            webView.registerHandler("manageVoteActivity", this::onManageVote);                  // 管理投票活动
            webView.registerHandler("nativeShare", this::onNativeShare);                        // 原生分享
            webView.registerHandler("title_config", this::onTitleConfig);                        // 标题栏配置
        }
    }


    /**
     * After release, pause and resume return early, and loadWebData must not be called again
     * because loader, bridgeView and webData are gone.
     */
    public void release() {
        loader = null;
        loadingCallback = null;

        if (bridgeView != null) {
            bridgeView.destroy();
            bridgeView = null;
        }

        webData = null;
        context = null;
    }

    public void pause() {
        if (bridgeView == null) return;
        bridgeView.onPause();
    }

    public void resume() {
        if (bridgeView == null) return;
        bridgeView.onResume();
    }

    private void onFinish(String data, JsCallback callback) {
        finishActivity();
    }

    private void onTitleConfig(String data, JsCallback callback) {
        if (titleBarCallback != null) {
            // A config is parsed and forwarded only while a TitleBarCallback is set; otherwise it
            // is dropped.
            JsonUtils.fromJson(data, WebTitleBarConfig.class, this::applyTitleBarConfig);
        }
    }

    private void onEditorCallback(String data, JsCallback callback) {
        // The cast requires the controller's context to be an Activity.
        KeyboardUtils.hideKeyboard((Activity) context);
        JsonUtils.fromJson(data, EditData.class, this::publishEdit);
    }

    private void onCreateVote(String data, JsCallback callback) {
        Logger.log("create_vote: " + data);
        JsonUtils.fromJson(data, TemplateData.class, this::createVoteFromTemplate);
    }

    private void onManageVote(String data, JsCallback callback) {
        Logger.log("manage_vote: " + data);
        JsonUtils.fromJson(data, EditData.class, this::manageActivity);
    }

    private void onNativeShare(String data, JsCallback callback) {
        if (!TextUtils.isEmpty(data)) {
            JsonUtils.fromJson(data, ShareInfo.class, this::doShare);
        }
    }

    public void loadWebData(WebData webData) {
        loader.showLoading();
        // There are three cases. A from-string WebData carries HTML in getUrl and is loaded with a
        // null base URL. An http WebData while offline shows the error view with code -90001 and
        // the no-network message, and loads nothing. Anything else is sent to the bridge as a URL.
        if (webData.isFromString()) {
            bridgeView.loadDataWithBaseURL(null, webData.getUrl(), "text/html", "UTF-8", null);
        } else if (webData.isHttpUrl() && !NetworkUtils.isNetworkAvailable()) {
            loader.showError(new ErrorThrowable(-90001, context.getString(R.string.error_no_network)));
        } else {
            String url = webData.getUrl();
            loadUrl(url);
            Logger.log("webUrl=" + url);
        }
    }

    private void publishEdit(EditData data) {
        // The page's edited payload is posted together with the extra data of the WebData that
        // opened the page, then the page closes.
        EventBus.getDefault().post(new PublishWebDataEvent(data.data, webData.getExtraData()));
        finishActivity();
    }

    private void createVoteFromTemplate(TemplateData data) {

        AliLogger.getInstance().logEventValue("vote_create", "template key-" + data.key, WebActivity.class);

        // Logged-out users are sent to login without the template being applied; either way this
        // page stays open, unlike manageActivity, which finishes it.
        if (UserSession.getInstance().isLoggedIn()) {
            PublishVoteManager.getInstance().applyTemplate(data.webKey, data.webBanner, data.signForm);
            Navigator.startActivity(context, PublishActivity.class);
        } else {
            Navigator.startActivity(context, LoginActivity.class);
        }

    }

    private void manageActivity(EditData data) {

        AliLogger.getInstance().logEventValue("vote_manage", "activity id-" + data.id, WebActivity.class);

        Navigator.startActivityWithBundle(context, ActivityManagerActivity.class, ActivityManagerActivity.createIdBundle(data.id));
        finishActivity();
    }

    /**
     * Must be overridden: this body throws a NullPointerException, and onReceivedTitle calls it
     * for every page title.
     */
    public void onPageTitle(String pageTitle) {
        throw null;
    }


}
