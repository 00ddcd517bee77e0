/*
 * Serializable row of the favorites list, which MyCollectActivity builds with Gson from the
 * favorite_list array by matching JSON keys to these field names. seq becomes the paging cursor,
 * news_serial_number is used both to open the detail and to delete the favorite, and
 * MyCollectAdapter shows title, source and comment_quantity.
 */
package com.eldaren.prints.news.module.user.collect;

import java.io.Serializable;

public class MyCollectModel implements Serializable {
    private int comment_quantity;
    private String news_serial_number;
    private int seq;
    private String source;
    private String title;

    public int getComment_quantity() {
        return comment_quantity;
    }

    public String getNews_serial_number() {
        return news_serial_number;
    }

    public int getSeq() {
        return seq;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public void setComment_quantity(int comment_quantity) {
        this.comment_quantity = comment_quantity;
    }

    public void setNews_serial_number(String news_serial_number) {
        this.news_serial_number = news_serial_number;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
