/*
 * Gives the title shown on one CommonTabLayout tab.
 */
package com.ixtaro.toupiao.ui.widget.tablayout.listener;

/**
 * {@link com.ixtaro.toupiao.ui.widget.tablayout.CommonTabLayout}的一个标签
 */
public interface ITabEntity {
    String getTabTitle();
}
