/*
 * Holds the latest version record that the version API returns inside ElroLorResult. It has
 * getters only, so Gson fills its fields by matching JSON keys to the field names as written,
 * trailing underscores included.
 */
package com.elrolor.hdbaselibrary.common.appinfo;

/**
 * 服务器上的 app 版本信息
 */
public class AppInfoBean {

    /**
     * 最新版本号，如 1.2.0
     */
    private String version;

    /**
     * 是否必须更新
     */
    private boolean need_update_;

    /**
     * 安装包下载地址
     */
    private String downLoadUrl;

    /**
     * 应用市场地址
     */
    private String marketUrl;

    /**
     * 更新提示的标题
     */
    private String title_;

    /**
     * 更新内容
     */
    private String updateMessage;

    public String getVersion() {
        return version;
    }

    /**
     * A missing key leaves this false, which means no forced update.
     */
    public boolean isNeed_update_() {
        return need_update_;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    public String getTitle_() {
        return title_;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }
}
