/*
 * ItemTouchHelper callback for drag-only reordering of a RecyclerView: swiping is off, and because
 * long-press drag is disabled, dragging starts only from code. Positions listed in fixedPositions,
 * compared after subtracting one from the adapter position, can neither be dragged nor be dropped
 * on. An accepted move goes to the adapter when it implements OnItemMoveListener, and view holders
 * implementing DragStateListener are told when a drag starts and when it ends.
 */
package com.eldaren.prints.news.module.home.itemtouch;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.ArrayList;
import java.util.List;

public class DragCallback extends ItemTouchHelper.Callback {

    /**
     * The default empty list fixes nothing; the list-taking constructor keeps the caller's
     * reference, so later changes to that list affect every check.
     */
    private List<Integer> fixedPositions = new ArrayList<>();

    public DragCallback() {
    }

    public DragCallback(List<Integer> fixedPositions) {
        this.fixedPositions = fixedPositions;
    }

    //返回可拖动的方向：固定位置不可拖动，网格布局可四向拖动，列表布局只可上下拖动
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // With fixedPositions holding 0, the holder at adapter position 1 gets flags 0 and cannot
        // be dragged.
        for (Integer fixedPosition : fixedPositions) {
            // Entries are compared with getAdapterPosition() minus one, so they are one lower than the values it
            // returns.
            if (viewHolder.getAdapterPosition()-1 == fixedPosition)
                return makeMovementFlags(0, 0);
        }

        final int dragFlags;
        final int swipeFlags;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager) {
            // 上、下、左、右
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = 0;
        }else {
            // 上、下
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = 0;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With this false, ItemTouchHelper.startDrag must be called to begin a drag.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    //同类型且都不是固定位置时才允许交换，并通知适配器
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Items of different view types never swap. onItemMove receives the raw adapter positions,
        // without the minus-one offset, and true is returned even when the adapter is not a
        // listener.
        if (viewHolder.getItemViewType() == target.getItemViewType()) {
            for (Integer fixedPosition : fixedPositions) {
                if (viewHolder.getAdapterPosition()-1 == fixedPosition || target.getAdapterPosition()-1 == fixedPosition)
                    return false;
            }
            if (recyclerView.getAdapter() instanceof OnItemMoveListener) {
                ((OnItemMoveListener) recyclerView.getAdapter()).onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            }
            return true;
        }
        return false;
    }

    //状态不为空闲时通知 ViewHolder 已被选中
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof DragStateListener)
            ((DragStateListener) viewHolder).onItemSelected();
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    //拖动结束后通知 ViewHolder 清除状态
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onItemClear();
        }
        super.clearView(recyclerView, viewHolder);
    }

}
