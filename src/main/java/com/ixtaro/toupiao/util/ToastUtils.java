/*
 * Shows short toasts; every public entry ends in showToastIn, and callers without a context use
 * the one from AppContext.
 */
package com.ixtaro.toupiao.util;

import android.content.Context;
import android.widget.Toast;

import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.network.exception.ErrorThrowable;

public class ToastUtils {
    public static void showToastById(int resId) {
        Context context = AppContext.getInstance().getContext();
        showToastIn(context, AppContext.getString(resId));
    }

    /**
     * Does nothing for a null context or for null or blank text. The text is trimmed, and
     * exceptions from showing the toast are printed rather than thrown.
     */
    public static void showToastIn(Context context, String text) {
        try {
            if (context != null
                    && null != text && text.trim().length() != 0) {
                Toast.makeText(context.getApplicationContext(), text.trim(),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showErrorToast(ErrorThrowable errorThrowable) {
        showToastText(errorThrowable.msg);
    }

    public static void showToastText(String text) {
        Context context = AppContext.getInstance().getContext();
        showToastIn(context, text);
    }
}
