/*
 * Serializable description of an app release: numeric version, platform and app type, release
 * time, download URL, description and content text, redirect flag and URL, update type and a code.
 * The class only stores values and interprets none of them; every field starts at null or 0.
 */
package com.eldaren.prints.news.module.user;

import java.io.Serializable;

public class VesionInfo implements Serializable {

    /**
     * An int, so releases order numerically, for example 12 above 9, unlike string order where
     * "12" sorts before "9".
     */
    private int version;
    private int platform;
    /**
     * Kept as the raw string; nothing here parses it into a date.
     */
    private String datetime;
    private String url;
    private String desc;
    /**
     * redirect and redirect_url are independent fields, and no check ties one to the other.
     */
    private int redirect;
    private String content;
    private String redirect_url;
    private int update_type;
    private int app_type;
    private int code;

    public int getApp_type() {
        return app_type;
    }

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getDesc() {
        return desc;
    }

    public int getPlatform() {
        return platform;
    }

    public int getRedirect() {
        return redirect;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public int getUpdate_type() {
        return update_type;
    }

    public String getUrl() {
        return url;
    }

    public int getVersion() {
        return version;
    }

    public void setApp_type(int app_type) {
        this.app_type = app_type;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setRedirect(int redirect) {
        this.redirect = redirect;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public void setUpdate_type(int update_type) {
        this.update_type = update_type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
