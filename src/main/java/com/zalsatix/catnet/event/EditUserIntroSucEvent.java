/*
 * Carries an updated intro; MineFragment's handler re-reads the stored user instead of this field.
 */
package com.zalsatix.catnet.event;

/**
 * @description: 编辑用户简介更新成功事件
 */
public class EditUserIntroSucEvent {

    public String intro;

    public EditUserIntroSucEvent(String intro) {
        this.intro = intro;
    }

}
