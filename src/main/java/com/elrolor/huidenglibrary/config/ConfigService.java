/*
 * Declares the app-configuration operations: API refresh, version fetch, cached server app info,
 * address reload and a first-launch check.
 */
package com.elrolor.huidenglibrary.config;

import com.elrolor.hdbaselibrary.common.appinfo.AppInfoBean;

public interface ConfigService {
    /**
     * 刷新api
     */
    void replaceApi();

    /**
     * 获取app版本信息
     */
    void getAppVersion();

    /**
     * 获取后台app的相关信息
     */
    AppInfoBean getServerAppInfoBean();

    /**
     * 刷新地址数据库
     */
    void refreshAddress();

    /**
     * 判断是否是第一次启动应用
     */
    boolean isFirstStart();
}
