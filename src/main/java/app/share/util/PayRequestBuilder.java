/*
 * Copies the server's payment fields one to one into an OpenSDK PayReq, through a single shared
 * builder.
 */
package app.share.util;

import com.soldalin.socialshare.model.PayParams;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * 把服务端给出的支付参数填进微信的 PayReq
 */
public class PayRequestBuilder {

    private static final PayRequestBuilder INSTANCE = new PayRequestBuilder();

    public static PayRequestBuilder getInstance() {
        return INSTANCE;
    }

    /**
     * Fills and returns the caller's own req rather than a new one; a null params throws
     * NullPointerException on the first read.
     */
    public PayReq build(PayReq req, PayParams params) {
        req.appId = params.appId;
        req.partnerId = params.partnerId;
        req.prepayId = params.prepayId;
        req.nonceStr = params.nonceStr;
        req.timeStamp = params.timeStamp;
        req.packageValue = params.packageValue;
        req.sign = params.sign;
        return req;
    }
}
