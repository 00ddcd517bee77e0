/*
 * Serializable carousel entry: an image reference, an id and three possible redirect targets (a
 * news serial number, a theme serial number and a URL), with redirect_type recording which kind
 * applies. It only stores values, and NewsMain.carousel and NewsItem's banner list hold instances
 * of it.
 */
package com.eldaren.prints.news.module.home.entity;

import java.io.Serializable;

public class Banner implements Serializable{
    private int id;
    /**
     * Each target field is independent; nothing here clears the other two when redirect_type
     * changes.
     */
    private String news_serial_number;
    private String pic;
    private int redirect_type;//跳转类型 0 文章 ；1 专题  2 跳 URL
    private String theme_serial_number;
    private String url;

    public int getId() {
        return id;
    }

    public String getNews_serial_number() {
        return news_serial_number;
    }

    public String getPic() {
        return pic;
    }

    public int getRedirect_type() {
        return redirect_type;
    }

    public String getTheme_serial_number() {
        return theme_serial_number;
    }

    public String getUrl() {
        return url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNews_serial_number(String news_serial_number) {
        this.news_serial_number = news_serial_number;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setRedirect_type(int redirect_type) {
        this.redirect_type = redirect_type;
    }

    public void setTheme_serial_number(String theme_serial_number) {
        this.theme_serial_number = theme_serial_number;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
