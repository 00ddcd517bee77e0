/*
 * Serializable model of one news-feed entry: title, source, read count, pictures, corner-label
 * text and colour, pin flag, ordering seq and redirect targets. It implements the adapter
 * library's MultiItemEntity by returning show_type from getItemType, so that field picks the row
 * layout a multi-type adapter uses; NewsMain declares show-type values 0 to 4. Apart from the
 * plain accessors, only isTop derives a value.
 */
package com.eldaren.prints.news.module.home.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class NewsItem implements MultiItemEntity,Serializable{
    private int channelId;
    private int is_top;
    private String news_serial_number;
    /**
     * Starts null; nothing here substitutes an empty list.
     */
    private List<String> pic;
    private int read_num;
    private int redirect_type;//文章跳转类型 0 跳文章 ；1 跳专题  2 跳 URL
    private int seq;
    private int show_type;//样式
    private String source;
    private String subscript;
    private String subscript_color;
    private String subscript_desc;
    private String theme_serial_number;
    private String title;
    /**
     * Separate from show_type; getItemType does not read this field.
     */
    private int type;
    private String url;
    /**
     * Reached through getBannerList and setBannerList; Banner implements Serializable, so banners
     * held in a serializable List go along when the item is serialized.
     */
    private List<Banner> mBannerList;

    public List<Banner> getBannerList() {
        return mBannerList;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getIs_top() {
        return is_top;
    }

    /**
     * getItemType and getShow_type read the same field, so setShow_type also changes the item's
     * view type.
     */
    @Override
    public int getItemType() {
        return show_type;
    }

    public String getNews_serial_number() {
        return news_serial_number;
    }

    public List<String> getPic() {
        return pic;
    }

    public int getRead_num() {
        return read_num;
    }

    public int getRedirect_type() {
        return redirect_type;
    }

    public int getSeq() {
        return seq;
    }

    public int getShow_type() {
        return show_type;
    }

    public String getSource() {
        return source;
    }

    public String getSubscript() {
        return subscript;
    }

    public String getSubscript_color() {
        return subscript_color;
    }

    public String getSubscript_desc() {
        return subscript_desc;
    }

    public String getTheme_serial_number() {
        return theme_serial_number;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only the value 1 counts as pinned: is_top 0, 2 or -1 all give false, and a fresh object
     * gives false because ints default to 0.
     */
    public boolean isTop() {
        return (is_top==1);
    }

    public void setBannerList(List<Banner> mBannerList) {
        this.mBannerList = mBannerList;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public void setNews_serial_number(String news_serial_number) {
        this.news_serial_number = news_serial_number;
    }

    public void setPic(List<String> pic) {
        this.pic = pic;
    }

    public void setRead_num(int read_num) {
        this.read_num = read_num;
    }

    public void setRedirect_type(int redirect_type) {
        this.redirect_type = redirect_type;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSubscript(String subscript) {
        this.subscript = subscript;
    }

    public void setSubscript_color(String subscript_color) {
        this.subscript_color = subscript_color;
    }

    public void setSubscript_desc(String subscript_desc) {
        this.subscript_desc = subscript_desc;
    }

    public void setTheme_serial_number(String theme_serial_number) {
        this.theme_serial_number = theme_serial_number;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
