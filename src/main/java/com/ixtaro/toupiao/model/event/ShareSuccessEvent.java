/*
 * Holds success and toast flags under Gson keys of the same name.
 */
package com.ixtaro.toupiao.model.event;

import com.google.gson.annotations.SerializedName;

public class ShareSuccessEvent {

    @SerializedName("isSuccess")
    public boolean isSuccess;
    @SerializedName("showToast")
    public boolean showToast;

    /**
     * The no-argument form means success true and showToast false.
     */
    public ShareSuccessEvent() {
        this(true,false);
    }

    public ShareSuccessEvent(boolean isSuccess,boolean showToast) {
        this.isSuccess = isSuccess;
        this.showToast = showToast;
    }
}
