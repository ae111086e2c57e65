package com.ixtaro.toupiao.ui.widget.jsbridge;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * The page events a bridge web view reports to its owner.
 */
public interface BridgeClient {

    void onReceivedTitle(String title);

    /**
     * Ranges 0 to 100.
     */
    void onProgressChanged(int progress);

    /**
     * @return null to load the url normally, or the HTML to show in its place
     */
    String shouldInterceptRequest(String url);

    /**
     * @param localJump true when the jump starts from a local page (asset or HTML string)
     * @return true when the owner handled the url and the web view must not load it
     */
    boolean shouldOverrideUrlLoading(BridgeClient view, String url, boolean localJump);

    /**
     * The callback must be answered; a null value cancels the choice.
     */
    void onFileChooser(UploadCallback<Uri[]> callback);

    /**
     * The page waits until the result is answered.
     */
    void onJsAlert(String url, String message, JsResult result);

    /**
     * @return the asset file of the bridge script, injected when a page finishes loading
     */
    String getBridgeScriptName();

    /**
     * Called before the bridge script is injected.
     */
    void onPageStarted(String url, Bitmap favicon);

    /**
     * The bridge script has already been queued by then.
     */
    void onPageFinished(String url);
}
