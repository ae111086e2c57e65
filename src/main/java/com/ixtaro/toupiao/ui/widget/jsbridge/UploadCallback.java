package com.ixtaro.toupiao.ui.widget.jsbridge;

/**
 * Hands the chosen files back to a page's file input; a null value cancels the choice.
 */
public interface UploadCallback<T> {
    /**
     * Call it once per file choice; null cancels.
     */
    void onReceiveValue(T value);
}
