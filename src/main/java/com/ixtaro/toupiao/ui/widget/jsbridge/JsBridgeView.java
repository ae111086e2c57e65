package com.ixtaro.toupiao.ui.widget.jsbridge;

import android.view.View;

import java.util.Map;

/**
 * A web view with a two-way message bridge to its page's script (assets/bridge.js): the page calls
 * the native handlers registered here, and native code calls the handlers the page registers.
 */
public interface JsBridgeView {

    /**
     * A native handler the page can call by name; it may answer through the callback.
     */
    interface Handler {
        /**
         * The callback reaches the page only if the page passed a callback id.
         */
        void handle(String data, JsCallback callback);
    }

    /**
     * The view to add to a layout.
     */
    View getWebView();

    void registerHandler(String name, Handler handler);

    /**
     * Calls the page's handler by name; its answer arrives in the callback (which may be null).
     */
    void callHandler(String name, String data, JsCallback callback);

    /**
     * Loads the url, with the extra request headers when they are not null.
     */
    void send(String url, Map<String, String> headers);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    boolean canGoBack();

    void goBack();

    void onPause();

    void onResume();

    void destroy();
}
