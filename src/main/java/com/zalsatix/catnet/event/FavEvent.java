package com.zalsatix.catnet.event;

/**
 * @description: 用户收藏了某个新闻的事件
 */
public class FavEvent {
}
