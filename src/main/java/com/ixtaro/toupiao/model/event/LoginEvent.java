/*
 * Holds a login outcome, its result object, the platform used and a string tag chosen by whoever
 * builds it.
 */
package com.ixtaro.toupiao.model.event;

import com.soldalin.socialshare.base.Platform;
import com.soldalin.socialshare.model.ShareResult;

public class LoginEvent {

    public boolean isLoginSuccess;
    public ShareResult mParams;
    public Platform mPlatform;
    public String extraData;

    public LoginEvent(boolean isLoginSuccess, ShareResult params, Platform platform, String extraData) {
        this.isLoginSuccess = isLoginSuccess;
        this.mParams = params;
        this.mPlatform = platform;
        this.extraData = extraData;
    }

    /**
     * Null-safe tag match: two nulls match, and one null against a non-null tag never does.
     */
    public boolean isExtraData(String extraData) {
        return this.extraData == extraData || (extraData != null && this.extraData != null && extraData.equals(this.extraData));
    }
}
