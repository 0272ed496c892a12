/*
 * Wraps the fetched CatNews list so it sits in the home feed as one entry.
 */
package com.zalsatix.catnet.bean;

import java.util.List;

/**
 * @description: 首页顶部广告条封面等实体类
 */
public class TopPicInfo {

    public List<CatNews> list;
}
