/*
 * Immutable bottom-menu entry: a label plus optional drawable and color resource ids.
 */
package com.ixtaro.toupiao.model;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

public class BottomItem {

    private String text;
    /**
     * 图标id
     */
    @DrawableRes
    private int drawableRes;
    /**
     * 文字颜色id
     */
    @ColorRes
    private int colorRes;

    /**
     * Leaves both resource ids at 0, the value Android uses for no resource.
     */
    public BottomItem(String text) {
        this(text, 0, 0);
    }

    public String getText() {
        return text;
    }

    public int getColorRes() {
        return colorRes;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public BottomItem(String text, @DrawableRes int drawableRes, int colorRes) {
        this.text = text;
        this.drawableRes = drawableRes;
        this.colorRes = colorRes;
    }
}
