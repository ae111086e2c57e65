// Stand-in for the aliyun SLS (log service) android SDK com.aliyun.sls.android.sdk.LogException: a failed post.
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {

    public LogException(String message) {
        super(message);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
