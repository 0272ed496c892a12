package com.zalsatix.catnet.event;

/**
 * @description: 注册成功事件
 */
public class RegisterSucEvent {
}
