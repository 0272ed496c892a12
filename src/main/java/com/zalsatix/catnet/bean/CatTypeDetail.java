/*
 * Bmob record for one cat knowledge entry. HomeAdapter binds its title, desc and cover into a news
 * row, and opens its url through the /web/news route when the row is tapped.
 */
package com.zalsatix.catnet.bean;

import cn.bmob.v3.BmobObject;

/**
 * @description: 猫咪知识实体类
 */
public class CatTypeDetail extends BmobObject {

    private String title;
    private String desc;
    private String cover;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
