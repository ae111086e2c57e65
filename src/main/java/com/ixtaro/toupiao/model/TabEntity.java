/*
 * Tab entry that has a fixed title and nothing else.
 */
package com.ixtaro.toupiao.model;

import com.ixtaro.toupiao.ui.widget.tablayout.listener.ITabEntity;

/**
 * 只有标题的标签
 */
public class TabEntity implements ITabEntity {
    private final String title;

    public TabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }
}
