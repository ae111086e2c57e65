/*
 * Drives drag-to-reorder for a RecyclerView through ItemTouchHelper. Movement directions come from
 * the list's layout manager, each move goes to an ItemMoveListener, and the held item is scaled up
 * while dragged and back down when released. Long-press drag and swiping are switched on or off
 * once, through the constructor flags. When a drag ends, clearView restores the size and then
 * calls onFinish, so the listener can treat onFinish as the end of a run of onItemMove calls.
 */
package com.ixtaro.toupiao.ui.module.album;

import android.animation.ObjectAnimator;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ImageItemCallback extends ItemTouchHelper.Callback {

    /**
     * Receives reorder events; onMove returns onItemMove's result to ItemTouchHelper, so returning
     * true reports the item as moved from oldPos to newPos.
     */
    public interface ItemMoveListener {
        boolean onItemMove(int oldPos,int newPos);
        void onFinish();
    }


    // 是否可以拖拽
    private boolean longPressDragEnabled;
    // 是否可以被滑动
    private boolean swipeEnabled;

    /**
     * May be null; onMove and clearView both check it, and with no listener no move is accepted.
     */
    private ItemMoveListener listener;

    public ImageItemCallback(boolean longPressDragEnabled, boolean swipeEnabled, ItemMoveListener listener) {
        this.longPressDragEnabled = longPressDragEnabled;
        this.swipeEnabled = swipeEnabled;
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

        // GridLayoutManager must be tested first because it extends LinearLayoutManager; in the
        // other order grids would fall into the linear branch and lose sideways dragging.
        if (manager instanceof GridLayoutManager)
        {
            // 支持GridLayoutManager的上下左右拖动
            final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP
                    | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
            // Grids get no swipe directions, so swipeEnabled has no effect on them.
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
        else if (manager instanceof LinearLayoutManager)
        {
            final int linearLayoutManagerDirection =
                    ((LinearLayoutManager) manager).getOrientation();
            int dragFlags = 0;
            int swipeFlags = 0;

            // 支持LinearLayoutManager左右拖动、删除
            if (linearLayoutManagerDirection == LinearLayoutManager.HORIZONTAL)
            {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            // 支持LinearLayoutManager上下拖动、删除
            else if (linearLayoutManagerDirection == LinearLayoutManager.VERTICAL)
            {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }

            return makeMovementFlags(dragFlags, swipeFlags);
        }
        else
        {
            // Any other layout manager gets zero flags, which turns off both drag and swipe for
            // its items.
            return 0;
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {

        if(listener!=null) {
            // Adapter positions are read at move time, so each call carries the positions as they
            // stand after earlier moves in the same drag.
            return listener.onItemMove(source.getAdapterPosition(),target.getAdapterPosition());
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }


    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Shrinks from 1.2 back to 1.0, undoing the enlargement made in onSelectedChanged.
        ObjectAnimator.ofFloat(viewHolder.itemView,"scaleX",1.2f,1.0f).start();
        ObjectAnimator.ofFloat(viewHolder.itemView,"scaleY",1.2f,1.0f).start();

        super.clearView(recyclerView, viewHolder);

        // onFinish runs only after super.clearView has reset the item view.
        if(listener!=null)
            listener.onFinish();
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // A drag or swipe state enlarges the item from 1.0 to 1.2; the idle state is skipped,
        // since the holder passed with it may be null.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE)
        {
            ObjectAnimator.ofFloat(viewHolder.itemView,"scaleX",1.0f,1.2f).start();
            ObjectAnimator.ofFloat(viewHolder.itemView,"scaleY",1.0f,1.2f).start();
        }

        super.onSelectedChanged(viewHolder, actionState);
    }
}
