/*
 * Holds one comment entry as Gson builds it from the comment_list array, matching JSON keys to
 * these field names. It is Serializable and has plain getters and setters.
 */
package com.eldaren.prints.news.module.user.comment;

import java.io.Serializable;

public class MyCommentModel implements Serializable {
    private String av;
    /**
     * When this is null, CommentAdapter shows the signed-in user's masked phone number instead.
     */
    private String name;
    /**
     * 1 marks the comment as praised, and 0 lets it be praised. CommentAdapter sets it to 1 after
     * a successful praise.
     */
    private int have_praise;
    private String comment;
    private String title;
    private int praise_num;
    private String time;
    /**
     * Sent with the praise request.
     */
    private int comment_id;
    private long uid;
    /**
     * Passed to Navigator to open the news this comment belongs to.
     */
    private String news_serial_number;
    /**
     * The last entry's value on a page becomes the activity's paging cursor for the next page.
     */
    private int seq;

    public String getAv() {
        return av;
    }

    public void setAv(String av) {
        this.av = av;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHave_praise() {
        return have_praise;
    }

    public void setHave_praise(int have_praise) {
        this.have_praise = have_praise;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNews_serial_number() {
        return news_serial_number;
    }

    public void setNews_serial_number(String news_serial_number) {
        this.news_serial_number = news_serial_number;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }
}
