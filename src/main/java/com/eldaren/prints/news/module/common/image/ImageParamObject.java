package com.eldaren.prints.news.module.common.image;

import java.io.Serializable;

/**
 * An image URL plus the thumbnail's position on screen and its size, so the viewer can zoom from
 * it. A left or top of 0 means "not given".
 */
public class ImageParamObject implements Serializable {
    private String url;
    private int left;
    private int top;
    private int width;
    private int height;

    public ImageParamObject() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
