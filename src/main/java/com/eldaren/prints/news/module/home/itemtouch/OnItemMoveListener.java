/*
 * Adapter hook that DragCallback calls on an accepted move, with unadjusted adapter positions.
 */
package com.eldaren.prints.news.module.home.itemtouch;

public interface OnItemMoveListener {

    void onItemMove(int fromPosition, int toPosition);

}
