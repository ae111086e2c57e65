package com.ixtaro.toupiao.ui.loading;

import com.ixtaro.toupiao.R;

/**
 * 列表所在场景，决定空页面的文字和图标
 */
public enum Scene {
    DEFAULT(R.string.loading_empty, 0);

    private final int emptyString;
    private final int emptyDrawable;

    Scene(int emptyString, int emptyDrawable) {
        this.emptyString = emptyString;
        this.emptyDrawable = emptyDrawable;
    }

    /**
     * @return 空页面文字的资源id
     */
    public static int getEmptyString(Scene scene) {
        return scene.emptyString;
    }

    /**
     * @return 空页面图标的资源id，0表示没有图标
     */
    public static int getEmptyDrawable(Scene scene) {
        return scene.emptyDrawable;
    }
}
