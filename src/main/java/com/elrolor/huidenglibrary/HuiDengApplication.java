package com.elrolor.huidenglibrary;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * SDK 的 Application 基类：保存进程内唯一实例，并记录当前在前台的 Activity。
 * App 的 Application 继承它，可覆盖 getTopActivity 提供自己的记录。
 */
public class HuiDengApplication extends Application {

    private static HuiDengApplication instance;

    private Activity resumedActivity;

    public static HuiDengApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // 已销毁的 Activity 不再作为栈顶返回
                if (resumedActivity == activity) {
                    resumedActivity = null;
                }
            }
        });
    }

    /**
     * 当前最近一次 resume 的 Activity，没有时为 null
     */
    public Activity getTopActivity() {
        return resumedActivity;
    }
}
