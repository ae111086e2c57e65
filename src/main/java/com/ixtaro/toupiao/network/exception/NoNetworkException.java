/*
 * Local error with code -90001 and the localized no-network message.
 */
package com.ixtaro.toupiao.network.exception;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;

/**
 * 无网络
 */
public class NoNetworkException extends ErrorThrowable {

    public NoNetworkException() {
        super(-90001, AppContext.getString(R.string.error_no_network));
    }
}
