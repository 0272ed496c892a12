package com.zalsatix.catnet.event;

/**
 * @description: 重置密码成功事件
 */
public class ResetPwdSucEvent {
}
