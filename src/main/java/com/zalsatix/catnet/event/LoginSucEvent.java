package com.zalsatix.catnet.event;

/**
 * @description: 登录成功事件
 */
public class LoginSucEvent {
}
