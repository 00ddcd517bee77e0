package com.eldaren.prints.news.common;

import android.widget.ImageView;

import com.bumptech.glide.g_2;
import com.eldaren.prints.news.common.transform.CircleCropTransformation;
import com.eldaren.prints.news.utils.LogUtils;

public class GlideManager {

    private static class SingletonHolder {
        private static final GlideManager INSTANCE = new GlideManager();
    }

    public synchronized static GlideManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A null ImageView is logged and the load is skipped; the same holds for the other two
     * methods.
     */
    public void loadImage2(String url, ImageView imageView) {
        if (null == imageView) {
            LogUtils.info("GlideManager", "loadImage() ==> ImageView is null !");
            return;
        }
        g_2.b(imageView.getContext()).a(url).a(imageView);
    }

    public void loadPlaceholderImage(String url, ImageView imageView, int defaultRes, int errorRes) {
        if (null == imageView) {
            LogUtils.info("GlideManager", "loadImage() ==> ImageView is null !");
            return;
        }
        g_2.b(imageView.getContext()).a(url).a(defaultRes).c().b(errorRes).a(imageView);
    }

    public void loadCircleImage(String url, ImageView imageView, int defaultRes, int errorRes, boolean isCircle) {
        if (null == imageView) {
            LogUtils.info("GlideManager", "loadImage() ==> ImageView is null !");
            return;
        }
        // A failure while building the circular load is printed and swallowed, with no fallback to
        // the plain load.
        if (isCircle) {
            try {
                g_2.b(imageView.getContext()).a(url).a(defaultRes).b(errorRes)
                        .a(new CircleCropTransformation(imageView.getContext()))
                        .a(imageView);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            // When isCircle is false, the square placeholder load is used with the same
            // placeholder and error images.
            loadPlaceholderImage(url, imageView, defaultRes, errorRes);
        }
    }

}
