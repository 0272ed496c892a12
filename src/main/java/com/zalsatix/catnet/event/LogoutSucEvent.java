package com.zalsatix.catnet.event;

/**
 * @description: 退出登录成功事件
 */
public class LogoutSucEvent {
}
