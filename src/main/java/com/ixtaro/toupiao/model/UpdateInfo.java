/*
 * App update info from the server, plus local download progress. Server fields decide whether the
 * update is forced, whether Wi-Fi is needed and whether a red dot shows. percent and status are
 * set through setPercent and setStatus; status starts at INIT and is tested with isStatus.
 */
package com.ixtaro.toupiao.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;

public class UpdateInfo extends BaseInfo {
    private static final long serialVersionUID = -6370521482324309148L;
    @SerializedName("title")
    public String title;
    @SerializedName("forceUpdate")
    public int forceUpdate;// 1 强制升级
    @SerializedName("url")
    public String downUrl;
    @SerializedName("md5")
    public String md5;
    @SerializedName("infoCode")
    public String infoCode;
    @SerializedName("confirmText")
    public String confirmText;
    @SerializedName("completeText")
    public String completeText;
    @SerializedName("cancelText")
    public String cancelText;
    @SerializedName("needWifi")
    public int needWifi;
    /**
     * Private, so it is read only through needShowRedDot.
     */
    @SerializedName("showRedDot")
    private int showRedDot;
    public long percent;
    public DownloadStatus status = DownloadStatus.INIT;

    public String getCompleteText() {
        // Falls back to a bundled string when completeText is null or empty.
        return !TextUtils.isEmpty(completeText) ? completeText : AppContext.getString(R.string.dialog_download_version_success);
    }

    public boolean isForce() {
        return forceUpdate == 1;
    }

    public boolean isStatus(DownloadStatus status) {
        return this.status == status;
    }

    public boolean needShowRedDot() {
        // Any positive value shows the dot; zero or a negative value does not.
        return showRedDot > 0;
    }

    public boolean needWifi() {
        // Any nonzero value, negatives included, means Wi-Fi is required, unlike isForce, which
        // accepts only 1.
        return needWifi != 0;
    }

    public void setPercent(long percent) {
        this.percent = percent;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }

    public enum DownloadStatus {
        INIT, DOING, DONE
    }
}
