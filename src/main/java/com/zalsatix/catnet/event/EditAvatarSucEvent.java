/*
 * Carries a new avatar string, which MineFragment loads directly into its avatar view.
 */
package com.zalsatix.catnet.event;

/**
 * @description: 编辑用户头像成功事件
 */
public class EditAvatarSucEvent {

    public String avatar;

    public EditAvatarSucEvent(String avatar) {
        this.avatar = avatar;
    }
}
