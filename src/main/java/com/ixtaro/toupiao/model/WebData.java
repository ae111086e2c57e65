/*
 * Describes what a web page screen should load and how: a remote URL, a bundled asset path, or raw
 * content, chosen by the from code. newInstance and the private constructor normalise the input
 * through setUrl, and the chained setters then fill title, sharing, JavaScript and parameter
 * options. getUrl is the read path: for http URLs it appends public query parameters built from
 * device, channel, session and the type and editContent fields on each call, while asset paths get
 * the asset prefix added once. The From and Type enums convert between stored codes and their
 * meaning.
 */
package com.ixtaro.toupiao.model;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.google.gson.annotations.SerializedName;
import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.util.ApkFileChecker;
import app.vote.UserSession;

import java.io.Serializable;

public class WebData implements Serializable {

    /**
     * Prefix that makes a relative path point into the app's assets.
     */
    private static final String ASSET = "file:///android_asset/";
    @SerializedName("url")
    private              String       url;
    @SerializedName("title")
    private              String       title = "";
    @SerializedName("shareInfo")
    private              ShareInfo    shareInfo;
    /**
     * Stored as the From code: 0 URL, 1 STRING, 2 ASSERT.
     */
    @SerializedName("from")
    private              int          from;
    @SerializedName("extraData")
    private              String       extraData;
    @SerializedName("needPublicParams")
    private              boolean      // 是否需要PublicParams
            needPublicParams = true;
    @SerializedName("showShare")
    private              boolean      showShare;
    @SerializedName("isClickBackFinish")
    private              boolean      // 点击退出时是否结束页面
            isClickBackFinish;
    @SerializedName("isJavaScriptBan")
    private              boolean      // 是否禁用js
            isJavaScriptBan;
    @SerializedName("editContent")
    private              String       editContent;
    @SerializedName("type")
    private              String       type;

    public WebData setType(Type type) {
        this.type = type.getValue();
        return this;
    }

    public String getExtraData() {
        return extraData;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public String getTitle() {
        return title;
    }

    public static WebData newInstance(String url) {
        return newInstance(url, From.URL);
    }

    public static WebData newInstance(String urlOrContent, From from) {
        return new WebData(urlOrContent, from.getValue());
    }

    /**
     * The stored url is never changed for http URLs, so repeated calls do not stack the
     * parameters; for assets the prefixed path is written back, and the startsWith check keeps the
     * prefix from being added twice.
     */
    public String getUrl() {
        if (isHttpUrl()) {
            return getUrlParams(url, needPublicParams);
        } else {
            if (isFromAsset() && !url.startsWith(ASSET)) {
                url = ASSET + url;
            }
            return url;
        }
    }

    public String getUrlParams(String url, boolean needPublicParams) {
        if (url != null && url.startsWith("www.")) {
            url = "http://" + url;
        } else if (TextUtils.isEmpty(url)) {
            url = "";
        }
        // Parameters are added only to http or https addresses, and only when needPublicParams is
        // set; other strings come back with just the www and empty normalisation.
        if (url.startsWith("http") && needPublicParams) {
            // join the public parameters with '?' or '&' depending on the existing query
            String separator = "";
            // For example page?x=1 gets &, page? gets nothing, and page gets ? before phone_sdk.
            if (url.contains("?")) {
                if (!url.endsWith("?")) {
                    separator = "&";
                }
            } else {
                separator = "?";
            }
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            sb.append(separator);
            // Spaces in the manufacturer and model are replaced with underscores, so a model name
            // with spaces becomes one token; the rest of the URL is left as it is.
            sb.append(new StringBuilder("phone_sdk=")
                    .append(Build.VERSION.SDK_INT)
                    .append("&phone_model=")
                    .append(Build.MANUFACTURER + "-" + Build.MODEL)
                    .toString()
                    .replaceAll(" ", "_"));
            sb.append("&inApp=in");

            sb.append("&apiver=").append("1");

            if (!TextUtils.isEmpty(ApkFileChecker.channel)) {
                sb.append("&channel=").append(ApkFileChecker.channel);
            }
            // The session token is appended only while logged in and only when the URL does not
            // already carry &token=.
            if (UserSession.getInstance().isLoggedIn()) {
                UserInfo userInfo = UserSession.getInstance().getUserInfo();
                if (!url.contains("&token=")) {
                    sb.append("&token=").append(userInfo.token);
                }
            }
            if (!TextUtils.isEmpty(type)) {
                sb.append("&type=").append(type);
            }
            if (!TextUtils.isEmpty(editContent)) {
                // editContent is percent-encoded so spaces, ampersands and non-ASCII text cannot
                // break the query string.
                sb.append("&editContent=").append(Uri.encode(editContent));
            }
            url = sb.toString();
        }
        return url;
    }


    public boolean isClickBackFinish() {
        return isClickBackFinish;
    }

    public boolean isFromAsset() {
        return From.ASSERT.isFrom(this.from);
    }

    public boolean isFromString() {
        return From.STRING.isFrom(this.from);
    }

    /**
     * True only for the URL source with an http prefix; url is not null here because setUrl turns
     * null into an empty string.
     */
    public boolean isHttpUrl() {
        return From.URL.isFrom(this.from) && this.url.startsWith("http");
    }

    /**
     * @return 是否禁用JavaScript
     */
    public boolean isJavaScriptBan() {
        return this.isJavaScriptBan;
    }

    public boolean isNeedPublicParams() {
        return this.needPublicParams;
    }

    public boolean isShowShare() {
        return showShare;
    }

    public WebData setClickBackFinish(boolean isClickBackFinish) {
        this.isClickBackFinish = isClickBackFinish;
        return this;
    }

    public WebData setEditContent(String editContent) {
        this.editContent = editContent;
        return this;
    }

    public WebData setExtraData(String extraData) {
        this.extraData = extraData;
        return this;
    }

    /**
     * @param isJavaScriptBan 是否禁用JavaScript
     */
    public WebData setJavaScriptBan(boolean isJavaScriptBan) {
        this.isJavaScriptBan = isJavaScriptBan;
        return this;
    }

    /**
     * @param needPublicParams 是否需要公共参数
     */
    public WebData setNeedPublicParams(boolean needPublicParams) {
        this.needPublicParams = needPublicParams;
        return this;
    }

    /**
     * Supplying share info also turns the share button on.
     */
    public WebData setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        this.showShare = true;
        return this;
    }

    public WebData setShowShare(boolean showShare) {
        this.showShare = showShare;
        return this;
    }

    public WebData setTitle(String title) {
        this.title = title;
        return this;
    }

    public WebData setTitle(@StringRes int titleRes) {
        // Resolves the string resource through AppContext, then stores it like a plain title.
        return this.setTitle(AppContext.getFormattedString(titleRes));
    }

    public WebData setUrl(String url) {
        if (url != null && url.startsWith("www.")) {
            url = "http://" + url;
        } else if (TextUtils.isEmpty(url)) {
            url = "";
        }
        this.url = url;
        return this;
    }

    private WebData(String urlOrContent, int from) {
        this.from = from;
        this.setUrl(urlOrContent);
    }

    public enum From {
        URL(0),
        STRING(1),
        ASSERT(2);
        private int value;

        private From(int value) {
            this.value = value;
        }


        /**
         * Codes 0 and 1 map to URL and STRING; any other value, unknown ones included, maps to
         * ASSERT.
         */
        public static From get(int v) {
            if (v == URL.getValue()) {
                return URL;
            } else if (v == STRING.getValue()) {
                return STRING;
            } else {
                return ASSERT;
            }

        }

        public int getValue() {
            return this.value;
        }


        public boolean isFrom(int value) {
            return this.getValue() == value;
        }
    }

    public enum Type {
        USER("user"),
        EXAMPLE("example");
        private String value;

        private Type(String value) {
            this.value = value;
        }


        /**
         * Only the exact string user maps to USER; null or any other value gives EXAMPLE.
         */
        public static Type get(String v) {
            if (USER.getValue().equals(v)) {
                return USER;
            } else {
                return EXAMPLE;
            }

        }

        public String getValue() {
            return this.value;
        }


        public boolean isType(String value) {
            return this.getValue().equals(value);
        }
    }

}
