/*
 * Holds one heading string used as a single entry in the home feed list.
 */
package com.zalsatix.catnet.bean;

/**
 * @description: 首页分类标题信息实体类
 */
public class HomeTitleInfo {

    public String title;
}
