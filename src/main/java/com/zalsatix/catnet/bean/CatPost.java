/*
 * Bmob record for one post: author id, name and avatar, text, like count and image addresses.
 * PostAdapter reads it for display, and also creates a second instance holding only a new like
 * count to send to the backend.
 */
package com.zalsatix.catnet.bean;

import cn.bmob.v3.BmobObject;

import java.util.List;

/**
 * @description: 猫友圈帖子实体类
 */
public class CatPost extends BmobObject {

    /**
     * Only a setter is shown for this field.
     */
    private String userId;
    private String userName;
    private String avatar;
    private String content;
    /**
     * Stored as a decimal string. PostAdapter parses it with Integer.parseInt and writes back the
     * count plus one.
     */
    private String zanCount;
    /**
     * Image addresses shown as thumbnails in list order. PostAdapter treats a null list as no
     * images.
     */
    private List<String> imges;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getZanCount() {
        return zanCount;
    }

    public void setZanCount(String zanCount) {
        this.zanCount = zanCount;
    }

    public List<String> getImges() {
        return imges;
    }

    public void setImges(List<String> imges) {
        this.imges = imges;
    }
}
