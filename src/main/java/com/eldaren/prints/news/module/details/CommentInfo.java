/*
 * Serializable holder for one comment, which CommentListActivity fills with Gson from the
 * news_comment array. Gson matches JSON keys to field names by default, so the snake_case field
 * names have to match the server's keys.
 */
package com.eldaren.prints.news.module.details;

import java.io.Serializable;

class CommentInfo implements Serializable {


    private long comment_id;
    private String comment_time;
    private String comment_content;
    private String user_av;
    private String user_name;
    private long praise_num;
    private int is_praise;


    public String getComment_content() {
        return comment_content;
    }

    public long getComment_id() {
        return comment_id;
    }

    public String getComment_time() {
        return comment_time;
    }

    public int getIs_praise() {
        return is_praise;
    }

    public long getPraise_num() {
        return praise_num;
    }

    public String getUser_av() {
        return user_av;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    /**
     * Takes an int that widens into the long field, so ids beyond the int range cannot be set
     * here; Gson fills the field directly and is not limited this way.
     */
    public void setComment_id(int id) {
        comment_id = id;
    }

    public void setComment_time(String comment_time) {
        this.comment_time = comment_time;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public void setPraise_num(long praise_num) {
        this.praise_num = praise_num;
    }

    public void setUser_av(String user_av) {
        this.user_av = user_av;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
