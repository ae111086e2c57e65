/*
 * Scrollable tab row kept in step with a ViewPager in both directions. A tab click moves the
 * pager, a page change selects the tab, and every selection smoothly scrolls the row so the chosen
 * tab sits centered.
 */
package com.ixtaro.toupiao.ui.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * 可横向滑动的标签栏，与ViewPager双向联动
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private final TabStrip strip;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // When the tabs together are narrower than this view, the strip is stretched to fill it.
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Without a pager, only the tab is selected. With one, setCurrentItem may also fire
        // onPageSelected, which repeats the same selection.
        strip.setOnTabClickListener(position -> {
            if (viewPager != null) {
                viewPager.setCurrentItem(position);
            }
            setCurrentTab(position);
        });
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setCurrentTab(position);
        }
    };

    /**
     * The old pager's listener is removed first, so it can no longer move these tabs. The pager
     * must not be null. Tabs here take their text width.
     */
    public void setViewPager(ViewPager viewPager, List<String> titles) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
        strip.setTitles(titles, false);
    }

    public void setCurrentTab(int position) {
        strip.setCurrentTab(position);
        View tab = strip.getChildAt(position);
        if (tab != null) {
            // Centers the tab. For example, with a 400px wide view and a 100px tab at left 500, it
            // scrolls to 500 - 150 = 350, placing the tab at 150–250 on screen.
            // HorizontalScrollView clamps the target to the scrollable range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }
}
