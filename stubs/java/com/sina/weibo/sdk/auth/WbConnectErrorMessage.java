// Stand-in for the old Weibo SDK (com.sina.weibo.sdk 4.x, not served): why a sign-in failed.
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {

    private final String errorMessage;

    public WbConnectErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
