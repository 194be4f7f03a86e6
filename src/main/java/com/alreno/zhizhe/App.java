/*
 * Stores the Application itself in a static field during onCreate, so getContext returns null
 * before that point, then initialises LogCat.
 */
package com.alreno.zhizhe;

import android.app.Application;
import android.content.Context;

import com.alreno.zhizhe.utils.LogCat;

/**
 * 应用入口：保存全局 Context
 */
public class App extends Application {

    public static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        LogCat.init();
    }
}
