/*
 * Static helpers that build explicit intents for the news detail, web view and image viewer
 * screens and start them. Each method fixes the extra key names, so callers pass only values.
 */
package com.eldaren.prints.news.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.eldaren.prints.news.module.common.image.ImageParamObject;
import com.eldaren.prints.news.module.common.image.ViewImageActivity;
import com.eldaren.prints.news.module.common.image.ViewImageActivity1;
import com.eldaren.prints.news.module.common.web.WebViewActivity;
import com.eldaren.prints.news.module.details.NewsDetailActivity;

import java.util.ArrayList;

/**
 * 导航控制类
 */
public class Navigator {

    /**
     * When isResult is false requestCode is ignored; when true, the result returns to the given
     * activity's onActivityResult with that code.
     */
    public static void openNewsDetail(Activity activity, String id, boolean isResult, int requestCode) {
        Intent intent = new Intent(activity, NewsDetailActivity.class);
        intent.putExtra("key_id", id);
        if (isResult) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * readCount is stored under extra_desc and image under extra_img_url; share and showTitle
     * travel as booleans.
     */
    public static void openWebView(Context context, String url, String title, String readCount, String image, boolean share, boolean showTitle) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_share", share);
        intent.putExtra("extra_desc", readCount);
        intent.putExtra("extra_img_url", image);
        intent.putExtra("extra_show_title", showTitle);
        context.startActivity(intent);
    }

    /**
     * Passes no description or image and always shows the title.
     */
    public static void openWebViewSimple(Context context, String url, String title, boolean share) {
        openWebView(context, url, title, null, null, share, true);
    }

    /**
     * The context must be an Activity, because it is cast after the viewer starts in order to turn
     * off the enter and exit transition animations with zero resource ids.
     */
    public static void openImageList(Context activity, String viewPageTitle, ArrayList<ImageParamObject> images, int index, boolean canSave) {
        Intent intent = new Intent(activity, ViewImageActivity1.class);
        intent.putExtra("extra_view_page_title", viewPageTitle);
        intent.putExtra("extra_image_array", images);
        intent.putExtra("extra_image_pos", index);
        intent.putExtra("extra_can_save", canSave);
        activity.startActivity(intent);
        ((Activity) activity).overridePendingTransition(0,0);
    }

    /**
     * Sends the same keys as openImageList, packed into a Bundle with the images as plain strings,
     * to the other viewer, and keeps the default transition.
     */
    public static void openImageArray(Context activity, String viewPageTitle, String[] images, int index, boolean canSave) {
        Intent intent = new Intent(activity, ViewImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("extra_view_page_title", viewPageTitle);
        bundle.putStringArray("extra_image_array", images);
        bundle.putInt("extra_image_pos", index);
        bundle.putBoolean("extra_can_save", canSave);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

}
