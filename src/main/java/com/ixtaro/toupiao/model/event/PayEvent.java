package com.ixtaro.toupiao.model.event;

import com.soldalin.socialshare.model.ShareParams;

/**
 * Payment result, tagged by extraData like the other events.
 */
public class PayEvent {

    public boolean isSuccess;
    public String extraData;
    public ShareParams mParams;
    public int wxErrorCode;

    /**
     * Without an explicit code, wxErrorCode is set to 1, not 0.
     */
    public PayEvent(boolean isSuccess, ShareParams params, String extraData) {
        this(isSuccess,1, params, extraData);
    }
    public PayEvent(boolean isSuccess,int wxErrorCode,ShareParams params, String extraData) {
        this.isSuccess = isSuccess;
        this.mParams = params;
        this.extraData = extraData;
        this.wxErrorCode = wxErrorCode;
    }

    /**
     * Null-safe tag comparison. Two nulls count as a match.
     */
    public boolean isExtraData(String extraData) {
        return this.extraData == extraData || (extraData != null && this.extraData != null && extraData.equals(this.extraData));
    }
}
