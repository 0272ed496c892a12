/*
 * Bmob record of a news item a user has saved, keeping its title, desc, url and cover for
 * FavAdapter to show and reopen.
 */
package com.zalsatix.catnet.bean;

import cn.bmob.v3.BmobObject;

/**
 * @description: 收藏的新闻实体类
 */
public class FavNews extends BmobObject {

    private String title;
    private String desc;
    private String url;
    private String cover;
    /**
     * A separate field from the inherited objectId. FavAdapter passes this value to the web page
     * as obId.
     */
    private String id;
    /**
     * The owner of the saved entry; only a setter is shown.
     */
    private String userId;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
