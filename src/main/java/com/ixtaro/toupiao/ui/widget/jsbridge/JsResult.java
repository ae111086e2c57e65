package com.ixtaro.toupiao.ui.widget.jsbridge;

/**
 * The answer to a page's JS dialog (alert), independent of the web view kind.
 */
public class JsResult {
    private final android.webkit.JsResult result;

    public JsResult(android.webkit.JsResult result) {
        this.result = result;
    }

    /**
     * Dismisses the dialog; the only answer this wrapper offers.
     */
    public void cancel() {
        result.cancel();
    }
}
