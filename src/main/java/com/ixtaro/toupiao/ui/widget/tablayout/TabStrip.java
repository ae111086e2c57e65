/*
 * A row of TextView tabs shared by both tab layouts. setTitles rebuilds the tabs from titles, and
 * each tab reports its click by index to the one listener. setCurrentTab marks only the current
 * tab selected so the selector color list tints its text. onDraw paints an indicator under that
 * tab and, once a color is set, a thin line along the bottom. currentTab is the state that the
 * owners and onDraw read.
 */
package com.ixtaro.toupiao.ui.widget.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixtaro.toupiao.R;

import java.util.List;

/**
 * 一行等分或按文字宽度排列的标签，选中的标签文字变色并在下方画指示条，底部可画一条分隔线
 */
class TabStrip extends LinearLayout {
    private final Paint indicatorPaint = new Paint();
    private final Paint underlinePaint = new Paint();
    private final int indicatorHeight;
    private final int underlineHeight;
    private boolean underlineShown;
    private int currentTab;
    private OnTabClickListener clickListener;

    TabStrip(Context context) {
        super(context);
        // A LinearLayout without a background skips onDraw, and then the indicator and underline
        // would never be painted.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // 2dp, for example 6px at density 3.
        indicatorHeight = Math.round(2 * density);
        // Half a dp, never thinner than 1px. For example, at density 1, round(0.5) = 1, and at
        // 0.75, round(0.375) = 0, which is raised to 1.
        underlineHeight = Math.max(1, Math.round(0.5f * density));
        indicatorPaint.setColor(ContextCompat.getColor(context, R.color.base_color_primary));
    }

    void setOnTabClickListener(OnTabClickListener listener) {
        clickListener = listener;
    }

    /**
     * With fill, tabs get width 0 and weight 1, so they share the row equally. Otherwise each tab
     * takes its text width. The 15dp side padding also trims the indicator to the text area.
     */
    void setTitles(List<String> titles, boolean fill) {
        removeAllViews();
        int padding = Math.round(15 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.selector_tab_text));
            final int index = i;
            tab.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onTabClick(index);
                }
            });
            addView(tab, fill ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Keeps the old index where it still fits. For example, 4 with three titles becomes 2.
        // With no titles it becomes 0, which has no child, so nothing is highlighted.
        setCurrentTab(Math.min(currentTab, Math.max(titles.size() - 1, 0)));
    }

    /**
     * No range check is done. An index with no child leaves every tab unselected and draws no
     * indicator.
     */
    void setCurrentTab(int position) {
        currentTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    int getCurrentTab() {
        return currentTab;
    }

    void setUnderlineColor(int color) {
        underlinePaint.setColor(color);
        underlineShown = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (underlineShown) {
            canvas.drawRect(0, getHeight() - underlineHeight, getWidth(), getHeight(), underlinePaint);
        }
        // Drawn after the underline, so the indicator covers it under the current tab.
        View tab = getChildAt(currentTab);
        if (tab != null) {
            canvas.drawRect(tab.getLeft() + tab.getPaddingLeft(), getHeight() - indicatorHeight,
                    tab.getRight() - tab.getPaddingRight(), getHeight(), indicatorPaint);
        }
    }

    interface OnTabClickListener {
        void onTabClick(int position);
    }
}
