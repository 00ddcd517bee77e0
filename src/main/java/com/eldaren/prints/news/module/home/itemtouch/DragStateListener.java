/*
 * View-holder hooks that DragCallback calls when a drag starts and when it ends.
 */
package com.eldaren.prints.news.module.home.itemtouch;

public interface DragStateListener {

    void onItemSelected();

    void onItemClear();

}
