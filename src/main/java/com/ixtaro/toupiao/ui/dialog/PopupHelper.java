/*
 * Wraps the platform PopupWindow so that a listener fires right after the window is shown, and
 * adds a Builder that collects size, listeners, input modes and touch flags before creating the
 * window. The Builder keeps every setting in its own fields, and build() is the only place they
 * reach a PopupHelper, so later Builder calls do not change a window that was already built. Only
 * showAsDropDown(View) and showAtLocation are overridden to call the listener; the other show
 * overloads of PopupWindow are not overridden here.
 */
package com.ixtaro.toupiao.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出窗口：显示时回调{@link OnShowListener}
 */
public class PopupHelper extends PopupWindow {
    /**
     * Set only by Builder.build(); while it is null, showing the window calls nothing.
     */
    private OnShowListener showListener;

    /**
     * Private, so instances come only from Builder.build(), which fills in the listener and flags
     * after construction.
     */
    private PopupHelper(View contentView, int width, int height) {
        super(contentView, width, height);
        // A background is needed for outside touches and back presses to close the window.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // Runs after the platform call returns, so the listener sees a window that is already
        // showing.
        notifyShown();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        notifyShown();
    }

    private void notifyShown() {
        if (showListener != null) {
            showListener.onShow();
        }
    }

    public interface OnShowListener {
        void onShow();
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        /**
         * Stays WRAP_CONTENT unless setContentViewWithOptions asks for MATCH_PARENT.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private OnShowListener showListener;
        private OnDismissListener dismissListener;
        /**
         * Starts from the platform's focus-driven input method mode, the same default a fresh
         * PopupWindow has.
         */
        private int inputMethodMode = INPUT_METHOD_FROM_FOCUSABLE;
        /**
         * -1 means "not set"; build() then leaves the window's own soft input mode untouched.
         */
        private int softInputMode = -1;
        private boolean outsideTouchable;
        private boolean focusable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            // Passes false for both flags, so calling this after setContentViewWithOptions resets
            // width and height to WRAP_CONTENT.
            return setContentViewWithOptions(contentView, false, false);
        }

        /**
         * @param matchWidth  true 宽度占满，否则包裹内容
         * @param matchHeight true 高度占满，否则包裹内容
         */
        public Builder setContentViewWithOptions(View contentView, boolean matchWidth, boolean matchHeight) {
            this.contentView = contentView;
            width = matchWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            height = matchHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            return this;
        }

        public Builder setOnShowListener(OnShowListener listener) {
            showListener = listener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public Builder setInputMethodMode(int mode) {
            inputMethodMode = mode;
            return this;
        }

        public Builder setSoftInputMode(int mode) {
            softInputMode = mode;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            outsideTouchable = touchable;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public PopupHelper build() {
            // Width and height come from the last content-view call made on this Builder.
            PopupHelper popup = new PopupHelper(contentView, width, height);
            popup.showListener = showListener;
            // Passed even when null, so a Builder without a dismiss listener leaves none set.
            popup.setOnDismissListener(dismissListener);
            popup.setInputMethodMode(inputMethodMode);
            // A Builder that never called setSoftInputMode keeps -1 here, and the window keeps its
            // default mode.
            if (softInputMode != -1) {
                popup.setSoftInputMode(softInputMode);
            }
            popup.setOutsideTouchable(outsideTouchable);
            popup.setFocusable(focusable);
            return popup;
        }
    }
}
