/*
 * Puts a 5dp margin on all four sides of each cell, so two neighbouring cells end up 10dp apart.
 */
package com.ixtaro.toupiao.ui.listgroup.divider;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 筛选弹框分组格子之间的间距
 */
public class ScreenDividerItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Rounded to whole pixels; e.g. density 2.75 gives 13.75, which rounds to 14 px.
        int space = Math.round(5 * view.getResources().getDisplayMetrics().density);
        outRect.set(space, space, space, space);
    }
}
