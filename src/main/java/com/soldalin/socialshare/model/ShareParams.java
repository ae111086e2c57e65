package com.soldalin.socialshare.model;

/**
 * 分享、登录、支付的结果：提示文字，登录时另有授权码或 openId / uid 与 token
 */
public class ShareParams {

    private String message;
    private String code;
    private String openId;
    private String uid;
    private String accessToken;

    public ShareParams setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ShareParams setCode(String code) {
        this.code = code;
        return this;
    }

    public String getCode() {
        return code;
    }

    public ShareParams setOpenId(String openId) {
        this.openId = openId;
        return this;
    }

    public ShareParams setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public ShareParams setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }
}
