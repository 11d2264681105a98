/*
 * Sets up app-wide services when the process starts: ShareDataManager with a store name, crash
 * handling, HDSDK with Tencent, WeChat and HuanXin customer-service keys, the storage file path,
 * logging and JPush. It then registers activity lifecycle callbacks that add and remove each
 * activity in MActivityManager and remember the most recently resumed activity, which
 * getTopActivity returns.
 */
package com.elrolor.huideng;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.hdbaselibrary.common.exception.AppOnCrash;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.HuiDengApplication;
import com.elrolor.yunshllibrary.manager.MActivityManager;
import com.elrolor.yunshllibrary.storage.LogManager;
import com.elrolor.yunshllibrary.storage.ShareDataManager;
import com.elrolor.yunshllibrary.storage.StorageManager;

import org.xutils.x;

public class HDApplication extends HuiDengApplication {

    /**
     * Passed with the tenant id to HDSDK.initHuanXinKeFu in onCreate; unlike the public
     * skill-group and account constants below, these are used only here.
     */
    private static final String HUANXIN_APPKEY = "YOUR_HUANXIN_APPKEY";
    private static final String HUANXIN_TENANTID = "YOUR_HUANXIN_TENANTID";
    public static final String HUANXIN_JINENGZU = "dwy";  //技能组
    public static final String HUANXIN_KEFU = "dwykf";   //客服账号


    /**
     * Set on every resume and never cleared, so it can still point at a paused or destroyed
     * activity, and it is null until the first activity resumes.
     */
    private Activity topActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        ShareDataManager.getInstance().init(this,"dwy_phone");
        x.Ext.init(this);
        AppOnCrash.install(this,false);
        HDSDK.init(this);
        HDSDK.initTencent("YOUR_TENCENT_APP_ID");
        HDSDK.initWeChat("YOUR_WECHAT_APP_ID");

        HDSDK.initHuanXinKeFu(this,HUANXIN_APPKEY,HUANXIN_TENANTID);
        StorageManager.initFilePath(this,"DWY_Phone");

        // Equality of the active URL string with the formal one decides this, so MobclickAgent
        // catches uncaught exceptions only in that configuration.
        if(UrlConstants.URL.equals(UrlConstants.URLFormal)){
            MobclickAgent.setCatchUncaughtExceptions(true);
        }
        LogManager.init(this);
        // Registration happens inside Application.onCreate, which runs before any activity is
        // created, so every activity passes through these callbacks.
        activityLifeObserver();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    /**
     * 观察当前app 开启和销毁的Actiivty
     * 为了MActivityManager 管理开启和销毁
     */
    public void activityLifeObserver(){
        // registerActivityLifecycleCallbacks needs API level 14; below that nothing is registered,
        // MActivityManager gets no entries and topActivity stays null.
        if(Build.VERSION.SDK_INT>=14){
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

                @Override
                public void onActivityStopped(Activity activity) {
                }
                @Override
                public void onActivityStarted(Activity activity) {

                }
                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle arg1) {
                }
                @Override
                public void onActivityResumed(Activity activity) {
                    topActivity = activity;
                }
                @Override
                public void onActivityPaused(Activity activity) {

                }
                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Paired with addACT in onActivityCreated, so each activity is held by
                    // MActivityManager only from creation to destruction.
                    MActivityManager.getInstance().remove(activity);
                }
                @Override
                public void onActivityCreated(Activity activity, Bundle arg1) {
                    MActivityManager.getInstance().addACT(activity);
                }
            });
        }
    }


    /**
     * Returns the activity last seen in onActivityResumed, or null if none has resumed yet.
     */
    @Override
    public Activity getTopActivity() {
        return topActivity;
    }
}
