package com.zalsatix.catnet.event;

/**
 * @description: 在猫友圈发布了新帖的事件
 */
public class CatPostEvent {
}
