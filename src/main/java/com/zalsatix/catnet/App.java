/*
 * Initializes ARouter once when the process starts, so that every later path-based navigation in
 * the app can find its routes.
 */
package com.zalsatix.catnet;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * @description: 应用入口，初始化路由
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ARouter.init(this);
    }
}
