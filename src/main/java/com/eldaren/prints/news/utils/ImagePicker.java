package com.eldaren.prints.news.utils;

import android.app.Activity;
import android.content.Intent;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 图片选择控制工具类
 */
public class ImagePicker {

    /***
     * @param activity    当前 Activity
     * @param SelectCount 图片选择数量上限
     * @param MODE        图片模式  单选 多选
     */
    public static void openImagePicker(Activity activity, int SelectCount, int MODE) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);

        // whether show camera
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // max select image amount
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, SelectCount);

        // select mode (MultiImageSelectorActivity.MODE_SINGLE OR
        // MultiImageSelectorActivity.MODE_MULTI)
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MODE);

        activity.startActivityForResult(intent, 0x1234);
    }
}
