/*
 * Wraps a whole CatType list so it sits in the home feed as one entry.
 */
package com.zalsatix.catnet.bean;

import java.util.List;

/**
 * @description: 首页分类信息部分实体类
 */
public class HomeTypeInfo {

    public List<CatType> mList;
}
