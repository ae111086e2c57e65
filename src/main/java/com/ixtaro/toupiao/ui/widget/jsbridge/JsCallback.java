package com.ixtaro.toupiao.ui.widget.jsbridge;

/**
 * Receives the data of one reply over the bridge: a page's answer to callHandler, or the answer a
 * native handler sends back to the page.
 */
public interface JsCallback {
    /**
     * Called on the main thread for messages from the page.
     */
    void onCallBack(String data);
}
