/*
 * Web page title bar options kept as 1 or 0 ints so they serialise as numbers; the constructor
 * converts booleans, and each getter reads back only a value of exactly 1 as shown.
 */
package com.ixtaro.toupiao.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WebTitleBarConfig implements Serializable {
    @SerializedName("showTitleBar")
    public        int  showTitleBar;
    @SerializedName("showClose")
    public        int  showClose;
    @SerializedName("showShareButton")
    public        int  showShareButton;
    @SerializedName("showBackButton")
    public        int  showBackButton;
    private static final long serialVersionUID = 5300271410101829420L;
    /**
     * Argument order is title bar, close, share, back, which differs from the order of the field
     * assignments below.
     */
    public WebTitleBarConfig(boolean showTitleBar, boolean showClose, boolean showShareButton, boolean showBackButton) {
        this.showTitleBar = showTitleBar ? 1 : 0;
        this.showShareButton = showShareButton ? 1 : 0;
        this.showBackButton = showBackButton ? 1 : 0;
        this.showClose = showClose ? 1 : 0;
    }

    public boolean showBackButton() {
        return showBackButton == 1;
    }

    public boolean showClose() {
        return showClose == 1;
    }

    public boolean showShareButton() {
        return showShareButton == 1;
    }

    public boolean showTitleBar() {
        return showTitleBar == 1;
    }
}
