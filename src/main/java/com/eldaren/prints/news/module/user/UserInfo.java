/*
 * Serializable user profile: avatar, nickname and phone strings, plus a numeric id and counters
 * for comments and favorites. It has no logic; every field starts at null or 0 and changes only
 * through its setter.
 */
package com.eldaren.prints.news.module.user;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * uid : 用户id
     * phone : 手机号
     * name : 昵称
     * av : 头像
     * comment_num : 评论数量
     * collection_num : 收藏数量
     * have_category : 是否选过种类
     */

    private String av;
    /**
     * Counters are plain ints set from outside; nothing here increments them when a comment or
     * favorite is added.
     */
    private int collection_num;
    private int comment_num;
    /**
     * Kept as an int; nothing here turns it into a boolean the way NewsItem.isTop does, so readers
     * compare the number themselves.
     */
    private int have_category;
    private String name;
    private String phone;
    private int uid;

    public String getAv() {
        return av;
    }

    public int getCollection_num() {
        return collection_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public int getHave_category() {
        return have_category;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getUid() {
        return uid;
    }

    public void setAv(String av) {
        this.av = av;
    }

    public void setCollection_num(int collection_num) {
        this.collection_num = collection_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public void setHave_category(int have_category) {
        this.have_category = have_category;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
