/*
 * Carries the outcome of a share, login or payment back to the caller: a message and, for a login,
 * an auth code or an openId, uid and access token. The setters return this so they can be chained,
 * and only message and code have getters.
 */
package com.soldalin.socialshare.model;

/**
 * 分享、登录、支付的结果：提示文字，登录时另有授权码或 openId / uid 与 token
 */
public class ShareResult {

    private String message;
    private String code;
    private String openId;
    private String uid;
    private String accessToken;

    public ShareResult setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ShareResult setCode(String code) {
        this.code = code;
        return this;
    }

    public String getCode() {
        return code;
    }

    public ShareResult setOpenId(String openId) {
        this.openId = openId;
        return this;
    }

    public ShareResult setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public ShareResult setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }
}
