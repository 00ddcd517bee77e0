/*
 * Serializable page of feed content: a carousel of Banner entries, a list of NewsItem rows, and
 * the channel id, seq, serial number and theme name that describe it, plus int constants shared by
 * the feed models. It only stores values and keeps the lists it is given without checking or
 * copying them.
 */
package com.eldaren.prints.news.module.home.entity;

import java.io.Serializable;
import java.util.List;

public class NewsMain implements Serializable{

    public static final int TYPE_NEWS = 0;
    public static final int TYPE_AD = 1;

    /**
     * Values 0, 1 and 2 match the redirect_type codes listed in the comments of Banner and
     * NewsItem.
     */
    public static final int ITEM_JUMP_TYPE_DETAIL =0;
    public static final int ITEM_JUMP_TYPE_THEME = 1;
    public static final int ITEM_JUMP_TYPE_URL = 2;

    /**
     * NewsItem.getItemType returns show_type unchanged, so these values double as its multi-item
     * view types.
     */
    public static final int ITEM_SHOW_TYPE_LEFT_PIC = 0;
    public static final int ITEM_SHOW_TYPE_RIGHT_PIC = 1;
    public static final int ITEM_SHOW_TYPE_BIG_PIC = 2;
    public static final int ITEM_SHOW_TYPE_MUTI_PIC = 3;
    public static final int ITEM_SHOW_TYPE_BANNER = 4;

    private List<Banner> carousel;
    private int channel_id;
    private List<NewsItem> news_list;
    private int seq;
    private String serial_number;
    private String theme_name;

    public List<Banner> getCarousel() {
        return carousel;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public List<NewsItem> getNews_list() {
        return news_list;
    }

    public int getSeq() {
        return seq;
    }

    public String getSerial_number() {
        return serial_number;
    }

    public String getTheme_name() {
        return theme_name;
    }

    public void setCarousel(List<Banner> carousel) {
        this.carousel = carousel;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public void setNews_list(List<NewsItem> news_list) {
        this.news_list = news_list;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public void setTheme_name(String theme_name) {
        this.theme_name = theme_name;
    }
}
