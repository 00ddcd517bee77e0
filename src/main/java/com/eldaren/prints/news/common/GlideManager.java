/*
 * Wraps Glide to load a URL into an ImageView, either plainly, with placeholder and error images
 * and a cross-fade, or cropped to a circle. Each method logs and returns when the view is null,
 * and each load is tied to the view's context.
 */
package com.eldaren.prints.news.common;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.eldaren.prints.news.common.transform.CircleCropTransformation;
import com.eldaren.prints.news.utils.LogUtils;

public class GlideManager {

    private static class SingletonHolder {
        private static final GlideManager INSTANCE = new GlideManager();
    }

    public synchronized static GlideManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void loadImage(String url, ImageView imageView) {
        if (null == imageView) {
            LogUtils.info("GlideManager", "loadImage() ==> ImageView is null !");
            return;
        }
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    public void loadPlaceholderImage(String url, ImageView imageView, int defaultRes, int errorRes) {
        if (null == imageView) {
            LogUtils.info("GlideManager", "loadImage() ==> ImageView is null !");
            return;
        }
        Glide.with(imageView.getContext()).load(url).placeholder(defaultRes).crossFade().error(errorRes).into(imageView);
    }

    /**
     * With isCircle the request applies CircleCropTransformation without a cross-fade, and any
     * exception thrown while building it is printed and dropped; otherwise it falls through to
     * loadPlaceholderImage.
     */
    public void loadCircleImage(String url, ImageView imageView, int defaultRes, int errorRes, boolean isCircle) {
        if (null == imageView) {
            LogUtils.info("GlideManager", "loadImage() ==> ImageView is null !");
            return;
        }
        if (isCircle) {
            try {
                Glide.with(imageView.getContext()).load(url).placeholder(defaultRes).error(errorRes)
                        .transform(new CircleCropTransformation(imageView.getContext()))
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            loadPlaceholderImage(url, imageView, defaultRes, errorRes);
        }
    }

}
