/*
 * Extends the Bmob user with an avatar image address and a short intro, on top of the inherited
 * user name and password used by login and sign-up.
 */
package com.zalsatix.catnet.bean;

import cn.bmob.v3.BmobUser;

/**
 * @description: 用户实体类
 */
public class MyUser extends BmobUser {

    private String avatar;
    private String intro;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
