/*
 * Wraps the Logger library in static methods named after log levels, each forwarding its message
 * and optional Throwable unchanged. init must run once App.getContext() is available, because the
 * tag is the package name.
 */
package com.alreno.zhizhe.utils;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.alreno.zhizhe.App;

/**
 * 日志打印：Logger 对 Log 做的封装
 */
public class LogCat {

    public static void init() {
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .tag(App.getContext().getPackageName())
                .build();

        // 日志输出已关闭
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            // Returning false for every priority and tag makes this adapter discard all output, so
            // nothing is printed through it.
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
    }

    public static void v(String msg) {
        Logger.v(msg);
    }

    public static void v(String msg, Throwable error) {
        Logger.v(msg, error);
    }

    public static void d(String msg) {
        Logger.d(msg);
    }

    public static void d(String msg, Throwable error) {
        Logger.d(msg, error);
    }

    public static void i(String msg) {
        Logger.i(msg);
    }

    public static void i(String msg, Throwable error) {
        Logger.i(msg, error);
    }

    public static void w(String msg) {
        Logger.w(msg);
    }

    public static void w(String msg, Throwable error) {
        Logger.w(msg, error);
    }

    public static void e(String msg) {
        Logger.e(msg);
    }

    public static void e(String msg, Throwable error) {
        Logger.e(msg, error);
    }

    /**
     * json and xml pass raw text to Logger, which pretty-prints it before handing it to the
     * registered adapters.
     */
    public static void json(String msg) {
        Logger.json(msg);
    }

    public static void xml(String msg) {
        Logger.xml(msg);
    }
}
