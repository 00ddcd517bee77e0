/*
 * Forwards a click on whatever view it is attached to into CropImageActivity.saveCroppedImage,
 * passing the clicked view along; the static create factory is the only way to build one.
 */
package com.eldaren.prints.news.module.user.login;

import android.view.View;

/**
 * 图片裁剪
 */
final class CropImageClickListener implements View.OnClickListener {
    private final CropImageActivity activity;

    private CropImageClickListener(CropImageActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(CropImageActivity activity) {
        return new CropImageClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.saveCroppedImage(view);
    }

}
