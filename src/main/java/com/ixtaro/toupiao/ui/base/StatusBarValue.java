/*
 * Mutable settings read by StatusBarLayouts: a layout mode that defaults to BELOW_TITLE_BAR, and a
 * color resource id that defaults to 0 and must be set before any status bar view is built.
 */
package com.ixtaro.toupiao.ui.base;

import androidx.annotation.ColorRes;

public class StatusBarValue {
    public enum LayoutMode {
        //全屏显示，状态栏沉浸式，内容部分在状态栏下面
        FULLSCREEN,
        //顶部显示一个占满的状态栏，纯色，该状态栏下面放置一个TitleBar，内容放置在TitleBar下面
        BELOW_STATE_BAR,
        //顶部放置TitleBar，内容放置在TitleBar下面
        BELOW_TITLE_BAR,
        NULL
    }

    private LayoutMode layoutMode = LayoutMode.BELOW_TITLE_BAR;
    private int color;

    public LayoutMode getLayoutMode() {
        return layoutMode;
    }

    public int getColor() {
        return color;
    }

    public void setLayoutMode(LayoutMode layoutMode) {
        this.layoutMode = layoutMode;
    }

    public void setColor(@ColorRes int color) {
        this.color = color;
    }
}
