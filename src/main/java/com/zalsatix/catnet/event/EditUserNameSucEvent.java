/*
 * Carries a new user name; MineFragment's handler re-reads the stored user instead of this field.
 */
package com.zalsatix.catnet.event;

/**
 * @description: 编辑用户名更新成功事件
 */
public class EditUserNameSucEvent {

    public String userName;

    public EditUserNameSucEvent(String userName) {
        this.userName = userName;
    }
}
