/*
 * Wraps the system WebView in a two-way JSON message bridge and forwards its page events to the
 * BridgeClient. Page messages arrive through NativeReceiver on a WebView thread and are posted to
 * the main thread. There, receive routes each one either to the pending native callback it answers
 * or to a registered handler. Native calls leave through callHandler and dispatch, which evaluate
 * a script call on the page. The callbacks map holds each pending call until the page replies. The
 * bridge script asset is injected again after every finished page load.
 */
package com.ixtaro.toupiao.ui.widget.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The bridge on the system WebView. The page's script posts each message as JSON to the
 * {@link #NATIVE_NAME} interface; native messages reach the script through
 * WebViewJavascriptBridge._handleMessageFromNative.
 */
@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "ViewConstructor"})
public class BridgeSystemWebView extends WebView implements JsBridgeView {

    // The page script must post to this same interface name.
    public static final String NATIVE_NAME = "ToupiaoNative";

    /**
     * One bridge message: a call (handlerName, data, callbackId) or a reply (responseId,
     * responseData).
     */
    static class Message {
        String handlerName;
        String data;
        String callbackId;
        String responseId;
        String responseData;
    }

    private final BridgeClient client;
    // One handler per name; registering the same name again replaces the earlier handler.
    private final Map<String, Handler> handlers = new HashMap<>();
    // Pending native calls keyed by their "native_N" id. An entry is removed at the first reply,
    // so a second reply with the same id is ignored.
    private final Map<String, JsCallback> callbacks = new HashMap<>();
    // JavascriptInterface methods run off the main thread. Posting here keeps access to both maps,
    // and all handler code, on the main thread.
    private final android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    // Pre-incremented before use, so the first id is native_1. Ids do not repeat for the life of
    // this view.
    private long callbackCount;

    public BridgeSystemWebView(Context context, BridgeClient client) {
        super(context);
        this.client = client;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new NativeReceiver(), NATIVE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String current = view.getUrl();
                return client.shouldOverrideUrlLoading(client, url, current == null || !current.startsWith("http"));
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // WebView calls this off the main thread, so the client's implementation runs
                // there too. A non-null result is served as a UTF-8 text/html response instead of
                // the network response.
                String html = client.shouldInterceptRequest(url);
                if (html == null) {
                    return super.shouldInterceptRequest(view, url);
                }
                return new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The script is queued again on each finished load because every navigation starts
                // a fresh script context. It is queued before the client hears of the finish.
                injectBridgeScript();
                client.onPageFinished(url);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                client.onReceivedTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                client.onProgressChanged(newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
                // Returning true tells the WebView the app handles the dialog. The client must
                // finish the wrapped result, or the page stays blocked waiting for it.
                client.onJsAlert(url, message, new JsResult(result));
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The method reference adapts the platform ValueCallback to UploadCallback.
                // Because true is returned, the client must eventually deliver a value (null
                // cancels) through it.
                client.onFileChooser(filePathCallback::onReceiveValue);
                return true;
            }
        });
    }

    /**
     * Receives the script's messages on the JS thread and handles them on the main thread.
     */
    public class NativeReceiver {
        @JavascriptInterface
        public void postMessage(String json) {
            // Only the posting happens on the calling WebView thread.
            mainHandler.post(() -> receive(json));
        }
    }

    private void receive(String json) {
        Message message = gson.fromJson(json, Message.class);
        // Gson yields null for empty input, which is dropped silently.
        if (message == null) {
            return;
        }
        if (message.responseId != null) {
            JsCallback callback = callbacks.remove(message.responseId);
            if (callback != null) {
                callback.onCallBack(message.responseData);
            }
            return;
        }
        // A call naming no registered handler is dropped and gets no reply.
        Handler handler = handlers.get(message.handlerName);
        if (handler != null) {
            String callbackId = message.callbackId;
            // Each call of this callback sends one reply, whenever the handler makes it. If the
            // page sent no callbackId, the answer is discarded.
            handler.handle(message.data, data -> {
                if (callbackId != null) {
                    Message reply = new Message();
                    reply.responseId = callbackId;
                    reply.responseData = data;
                    dispatch(reply);
                }
            });
        }
    }

    private void dispatch(Message message) {
        // Gson leaves null fields out. The resulting JSON object is embedded directly as the
        // script call's argument.
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + gson.toJson(message) + ");", null);
    }

    private void injectBridgeScript() {
        String name = client.getBridgeScriptName();
        // A null or empty name means the page gets no bridge script.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        try (InputStream in = getContext().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // All bytes are collected before decoding, so a multi-byte UTF-8 character split
            // across two 4096-byte reads still decodes correctly.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            evaluateJavascript(out.toString("UTF-8"), null);
        } catch (IOException e) {
            // A missing or unreadable asset is only logged, and the page stays without the bridge.
            e.printStackTrace();
        }
    }

    @Override
    public View getWebView() {
        return this;
    }

    @Override
    public void registerHandler(String name, Handler handler) {
        handlers.put(name, handler);
    }

    @Override
    public void callHandler(String name, String data, JsCallback callback) {
        Message message = new Message();
        message.handlerName = name;
        message.data = data;
        if (callback != null) {
            // A null callback gets no id, so the page's answer to that call has nowhere to go.
            message.callbackId = "native_" + (++callbackCount);
            callbacks.put(message.callbackId, callback);
        }
        dispatch(message);
    }

    @Override
    public void send(String url, Map<String, String> headers) {
        if (headers == null) {
            loadUrl(url);
        } else {
            loadUrl(url, headers);
        }
    }
}
