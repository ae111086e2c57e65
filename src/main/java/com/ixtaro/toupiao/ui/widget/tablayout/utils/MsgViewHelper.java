/*
 * Updates a badge view from a count. A null badge is ignored, and a hidden badge becomes visible
 * again once the count is above zero.
 */
package com.ixtaro.toupiao.ui.widget.tablayout.utils;

import android.view.View;

import com.ixtaro.toupiao.ui.widget.tablayout.widget.MsgView;

/**
 * 角标显示未读数：0及以下隐藏，超过99显示"99+"
 */
public class MsgViewHelper {

    public static void setMsgCount(MsgView msgView, int count) {
        if (msgView == null) {
            return;
        }
        if (count <= 0) {
            msgView.setVisibility(View.GONE);
            return;
        }
        msgView.setVisibility(View.VISIBLE);
        // For example, 5 shows "5" and 100 shows "99+".
        msgView.setText(count > 99 ? "99+" : String.valueOf(count));
    }
}
