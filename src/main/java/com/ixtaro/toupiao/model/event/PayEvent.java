/*
 * Holds a payment outcome, a result object, a string tag and an int error code.
 */
package com.ixtaro.toupiao.model.event;

import com.soldalin.socialshare.model.ShareResult;

public class PayEvent {

    public boolean isSuccess;
    public String extraData;
    public ShareResult mParams;
    public int wxErrorCode;

    /**
     * Fills wxErrorCode with 1 by delegating to the four-argument constructor.
     */
    public PayEvent(boolean isSuccess, ShareResult params, String extraData) {
        this(isSuccess,1, params, extraData);
    }
    public PayEvent(boolean isSuccess,int wxErrorCode,ShareResult params, String extraData) {
        this.isSuccess = isSuccess;
        this.mParams = params;
        this.extraData = extraData;
        this.wxErrorCode = wxErrorCode;
    }

    /**
     * Two null tags match, equal strings match, and a null against a non-null tag does not.
     */
    public boolean isExtraData(String extraData) {
        return this.extraData == extraData || (extraData != null && this.extraData != null && extraData.equals(this.extraData));
    }
}
