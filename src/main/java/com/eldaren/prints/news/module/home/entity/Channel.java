package com.eldaren.prints.news.module.home.entity;

import java.io.Serializable;

/**
 * A news channel as the server sends it: id, name and is_fixed (1 = fixed, 0 or absent =
 * movable). uid, appKey and current are set on the device only.
 */
public class Channel implements Serializable {
    private int id;
    private String name;
    private int is_fixed;
    private int uid;
    private String appKey;
    private boolean current;

    public Channel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    /**
     * Fixed channels can be neither dragged nor removed.
     */
    public boolean canChange() {
        return is_fixed == 0;
    }
}
