/*
 * Receives CommonTabLayout click events, split into new selections and reselections.
 */
package com.ixtaro.toupiao.ui.widget.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    /**
     * 点击已选中的标签
     */
    void onTabReselect(int position);
}
