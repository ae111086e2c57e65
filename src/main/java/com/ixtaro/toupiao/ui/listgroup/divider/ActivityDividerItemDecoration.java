/*
 * Adds a 10dp gap above each list item except the adapter's first item.
 */
package com.ixtaro.toupiao.ui.listgroup.divider;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 活动列表条目之间的间距（第一条上方不留）
 */
public class ActivityDividerItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // 10dp converted to pixels and rounded; e.g. density 3 gives 30 px.
        int space = Math.round(10 * view.getResources().getDisplayMetrics().density);
        // Only adapter position 0 gets no top gap; only the top edge is ever offset.
        outRect.set(0, parent.getChildAdapterPosition(view) == 0 ? 0 : space, 0, 0);
    }
}
