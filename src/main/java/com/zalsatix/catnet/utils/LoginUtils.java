/*
 * Answers login questions from the backend SDK's current user. getUser asks the SDK on every call
 * and caches nothing, isLogin tests that user for null, and getUserId returns null when nobody is
 * logged in.
 */
package com.zalsatix.catnet.utils;

import com.zalsatix.catnet.bean.MyUser;

import cn.bmob.v3.BmobUser;

/**
 * @description: 登录状态工具类，读取后端当前用户
 */
public class LoginUtils {

    private static final LoginUtils INSTANCE = new LoginUtils();

    public static LoginUtils getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return getUser() != null;
    }

    public MyUser getUser() {
        return BmobUser.getCurrentUser(MyUser.class);
    }

    public String getUserId() {
        MyUser user = getUser();
        return user == null ? null : user.getObjectId();
    }
}
