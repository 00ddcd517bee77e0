/*
 * Holds one article as parsed by Gson in NewsDetailActivity, where each field is filled from the
 * JSON key with the same name. It is Serializable so the whole object can be put into the intent
 * that opens the comment list. Fields are plain values with getters and setters and no checks:
 * keys missing from the reply leave null references and zero numbers.
 */
package com.eldaren.prints.news.module.details;

import java.io.Serializable;
import java.util.List;

class NewsInfo implements Serializable {
    private String title;// 标题

    private String news_desc;// 描述

    private String release_time;// 发布时间

    private String release_name;// 发布者

    private String source;// 资讯来源

    private String source_url;// 源地址

    /**
     * HTML body; the activity replaces its marker comments with the read count and source label
     * before loading it into the WebView.
     */
    private String news_content;// 内容

    /**
     * Formatted into the read count text that replaces the count marker in news_content.
     */
    private long read_num;// 阅读次数

    private long share_num;// 分享次数

    /**
     * The activity treats only 0 as not collected and writes back 0 or 1 after a successful
     * toggle.
     */
    private int is_collection;// 是否收藏 0不收藏 1收藏

    private long collection_num;// 收藏人数

    private List<String> pic_list;// 图片列表

    /**
     * Server total, which can exceed news_comment's size; the activity uses it for the badge and
     * for the 6-or-more threshold of the all-comments entry.
     */
    private long comment_num;// 评论数

    /**
     * Comments embedded in the reply and rendered as rows; since the whole object is serialized
     * into an intent, the CommentInfo elements must be serializable too.
     */
    private List<CommentInfo> news_comment;// 评论内容

    private String serial_number;
    /**
     * Passed to the share dialog along with title and news_desc.
     */
    private String thumb;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNews_desc() {
        return news_desc;
    }

    public void setNews_desc(String news_desc) {
        this.news_desc = news_desc;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }

    public String getRelease_name() {
        return release_name;
    }

    public void setRelease_name(String release_name) {
        this.release_name = release_name;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource_url() {
        return source_url;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public String getNews_content() {
        return news_content;
    }

    public void setNews_content(String news_content) {
        this.news_content = news_content;
    }

    public long getRead_num() {
        return read_num;
    }

    public void setRead_num(long read_num) {
        this.read_num = read_num;
    }

    public long getShare_num() {
        return share_num;
    }

    public void setShare_num(long share_num) {
        this.share_num = share_num;
    }

    public int getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(int is_collection) {
        this.is_collection = is_collection;
    }

    public long getCollection_num() {
        return collection_num;
    }

    public void setCollection_num(long collection_num) {
        this.collection_num = collection_num;
    }

    public List<String> getPic_list() {
        return pic_list;
    }

    public void setPic_list(List<String> pic_list) {
        this.pic_list = pic_list;
    }

    public long getComment_num() {
        return comment_num;
    }

    public void setComment_num(long comment_num) {
        this.comment_num = comment_num;
    }

    public List<CommentInfo> getNews_comment() {
        return news_comment;
    }

    public void setNews_comment(List<CommentInfo> news_comment) {
        this.news_comment = news_comment;
    }

    public String getSerial_number() {
        return serial_number;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }
}
