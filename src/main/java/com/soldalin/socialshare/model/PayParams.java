/*
 * Bundles the payment request fields from the server and carries them between components as a
 * Parcelable. The eight strings are written and read in the same order, so a change on one side
 * must be mirrored on the other or the values shift into the wrong fields.
 */
package com.soldalin.socialshare.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 微信支付参数，由服务端下单后给出；orderId 为本应用的订单号
 */
public class PayParams implements Parcelable {

    public String orderId;
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    public PayParams() {
    }

    /**
     * Each readString pairs with the writeString at the same position in writeToParcel, and null
     * fields come back as null.
     */
    protected PayParams(Parcel in) {
        orderId = in.readString();
        appId = in.readString();
        partnerId = in.readString();
        prepayId = in.readString();
        nonceStr = in.readString();
        timeStamp = in.readString();
        packageValue = in.readString();
        sign = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(appId);
        dest.writeString(partnerId);
        dest.writeString(prepayId);
        dest.writeString(nonceStr);
        dest.writeString(timeStamp);
        dest.writeString(packageValue);
        dest.writeString(sign);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayParams> CREATOR = new Creator<PayParams>() {
        @Override
        public PayParams createFromParcel(Parcel in) {
            return new PayParams(in);
        }

        @Override
        public PayParams[] newArray(int size) {
            return new PayParams[size];
        }
    };
}
