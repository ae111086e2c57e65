/*
 * Keeps an activity's root content view as tall as the visible window area plus the status bar. It
 * re-measures on every global layout pass, so the content shrinks and grows with the visible
 * frame.
 */
package com.ixtaro.toupiao.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.ixtaro.toupiao.app.AppContext;

import me.jessyan.autosize.utils.ScreenUtils;

public class StatusBarUtil {

    private int statusBarHeight = -1;

    private View contentView;
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentParams;

    private StatusBarUtil(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        statusBarHeight = ScreenUtils.getStatusBarHeight();
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * The instance stays reachable through the layout listener it registers, so nothing needs to
     * hold it.
     */
    public static void attach(Activity activity) {
        new StatusBarUtil(activity);
    }

    /**
     * A frame that spans the full screen height includes the status bar. Subtracting it makes both
     * cases measure only the space below the status bar.
     */
    private int computeVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        int visibleHeight = rect.bottom - rect.top;
        int screenHeight = ScreenUtils.getScreenSize(AppContext.getInstance().getContext())[1];
        if (visibleHeight == screenHeight) {
            return visibleHeight - statusBarHeight;
        }
        return visibleHeight;
    }

    /**
     * Acts only when the visible height changes; lastVisibleHeight starts at 0, so the first pass
     * always resizes. For example, a 2000 screen, a 60 status bar and a frame of 60..1160 give
     * 1100, so the content height becomes 1160.
     */
    private void adjustContentHeight() {
        int visibleHeight = computeVisibleHeight();
        int screenHeight = ScreenUtils.getScreenSize(AppContext.getInstance().getContext())[1];
        if (visibleHeight != lastVisibleHeight) {
            if (visibleHeight + statusBarHeight == screenHeight) {
                contentParams.height = screenHeight;
            } else {
                contentParams.height = visibleHeight + statusBarHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }
}
