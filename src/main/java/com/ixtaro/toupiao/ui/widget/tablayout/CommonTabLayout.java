/*
 * Shows equal-width tabs in a TabStrip that fills the frame, not tied to any pager. Tab clicks
 * become select or reselect events for the listener. Setting the current tab from code only
 * updates the strip and notifies nobody.
 */
package com.ixtaro.toupiao.ui.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixtaro.toupiao.ui.widget.tablayout.listener.ITabEntity;
import com.ixtaro.toupiao.ui.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 等分宽度的标签栏，不绑定ViewPager，选中由{@link OnTabSelectListener}通知
 */
public class CommonTabLayout extends FrameLayout {
    private final TabStrip strip;
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new TabStrip(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        strip.setOnTabClickListener(this::onTabClick);
    }

    private void onTabClick(int position) {
        // This must be read before setCurrentTab changes the strip. Read afterwards, every click
        // would count as a reselect.
        boolean reselect = position == strip.getCurrentTab();
        setCurrentTab(position);
        if (listener != null) {
            if (reselect) {
                listener.onTabReselect(position);
            } else {
                listener.onTabSelect(position);
            }
        }
    }

    /**
     * Each entity's title becomes one tab of equal weight. The strip keeps the previous selection,
     * clamped to the last tab, and an empty list removes every tab.
     */
    public void setTabData(ArrayList<ITabEntity> tabEntities) {
        List<String> titles = new ArrayList<>();
        for (ITabEntity entity : tabEntities) {
            titles.add(entity.getTabTitle());
        }
        strip.setTitles(titles, true);
    }

    public void setCurrentTab(int position) {
        strip.setCurrentTab(position);
    }

    public void setUnderlineColor(int color) {
        strip.setUnderlineColor(color);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }
}
