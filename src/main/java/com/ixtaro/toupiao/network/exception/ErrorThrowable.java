/*
 * Error carrying a numeric code and a message, from the server's Response or from a local code.
 */
package com.ixtaro.toupiao.network.exception;

import com.ixtaro.toupiao.model.Response;

/**
 * 请求失败：服务端返回的 code 与 msg，或本地错误码
 */
public class ErrorThrowable extends Exception {

    public int code;
    public String msg;

    public ErrorThrowable(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    /**
     * A null response throws NullPointerException before any field is set.
     */
    public ErrorThrowable(Response response) {
        this(response.code, response.msg);
    }
}
