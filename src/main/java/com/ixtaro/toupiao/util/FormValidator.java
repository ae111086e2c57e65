/*
 * Checks form inputs and shows a toast from string resources when one fails. Each method returns
 * true when the value is invalid and false when it passes, so callers stop on true.
 */
package com.ixtaro.toupiao.util;

import android.text.TextUtils;

import com.ixtaro.toupiao.R;

public class FormValidator {
    /**
     * 验证手机号
     */
    public static boolean validatePhone(String phone) {
        if (TextUtils.isEmpty(phone) || !RegexUtils.isMobile(phone)) {
            ToastUtils.showToastById(R.string.tip_phone);
            return true;
        }
        return false;
    }

    /**
     * 验证图片验证码
     */
    public static boolean validateImageCode(String imgCode) {
        // Compared ignoring case with the code CaptchaCache holds, so "aB3" passes against "AB3".
        if (TextUtils.isEmpty(imgCode)
                || !imgCode.equalsIgnoreCase(CaptchaCache.getInstance().getCode())) {
            ToastUtils.showToastById(R.string.tip_img_msg_code);
            return true;
        }
        return false;
    }

    /**
     * 验证短信验证码
     */
    public static boolean validateMsgCode(String msgCode) {
        if (TextUtils.isEmpty(msgCode)) {
            ToastUtils.showToastById(R.string.tip_msg_code);
            return true;
        }
        return false;
    }
}
