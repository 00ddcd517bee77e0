/*
 * Long-click listener that hands the event to ImageFragment.onLongPress, which opens the save
 * dialog, and returns that method's result as the consumed flag.
 */
package com.eldaren.prints.news.module.common.image;

import android.view.View;

final class SaveOnLongClickListener implements View.OnLongClickListener {
    private final ImageFragment fragment;

    private SaveOnLongClickListener(ImageFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnLongClickListener create(ImageFragment fragment) {
        return new SaveOnLongClickListener(fragment);
    }

    @Override
    public boolean onLongClick(View v) {
        return fragment.onLongPress(v);
    }
}
