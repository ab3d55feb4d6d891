/*
 * Keeps a static reference to the running Application, set in onCreate, so getInstance returns
 * null only before that has run.
 */
package com.midanex.lgyp;

import android.app.Application;

/**
 * 应用入口，保存全局的Application实例
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
