package com.zalsatix.catnet.bean;

/**
 * @description: 首页分类信息部分实体类
 */
public class HomeClassInfo {
}
