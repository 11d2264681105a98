package com.elrolor.huidenglibrary;

import android.app.Activity;
import android.app.Application;

/**
 * SDK 的 Application 基类：保存进程内唯一实例。App 的 Application 继承它，并覆盖 getTopActivity
 * 给出当前在前台的 Activity。
 */
public class HuiDengApplication extends Application {

    /**
     * Set in onCreate, so it is null until the Application has been created.
     */
    private static HuiDengApplication instance;

    public static HuiDengApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * 当前在前台的 Activity，由 App 的 Application 记录；这里没有记录，返回 null
     */
    public Activity getTopActivity() {
        // Callers must handle null unless a subclass overrides this.
        return null;
    }
}
