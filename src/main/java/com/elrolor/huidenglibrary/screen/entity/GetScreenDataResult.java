/*
 * Holds the screensaver settings returned for a TV: transition effect, interval, id, type, last
 * change time and the list of banner entries to rotate. It is a plain bean with one getter and one
 * setter per field and no checks, so contentList may be null and the int fields stay 0 when
 * nothing sets them.
 */
package com.elrolor.huidenglibrary.screen.entity;

import java.util.List;

public class GetScreenDataResult {
    private int screensaver_effect_;//屏保过渡效果
    private int screensaver_interval_;//屏保间隔时间
    /**
     * The getter hands back this same list instance, so a caller that changes the list changes the
     * bean.
     */
    private List<BannerData> contentList;//轮播图数据
    /**
     * Kept as the raw string it was set to; nothing here parses it.
     */
    private String screensaver_mod_time_;//屏保修改日期
    private int screensaver_id_;//屏保id
    private int screensaver_type_;//屏保类型

    public int getScreensaver_effect_() {
        return screensaver_effect_;
    }

    public void setScreensaver_effect_(int screensaver_effect_) {
        this.screensaver_effect_ = screensaver_effect_;
    }

    public int getScreensaver_interval_() {
        return screensaver_interval_;
    }

    public void setScreensaver_interval_(int screensaver_interval_) {
        this.screensaver_interval_ = screensaver_interval_;
    }

    public List<BannerData> getContentList() {
        return contentList;
    }

    public void setContentList(List<BannerData> contentList) {
        this.contentList = contentList;
    }

    public String getScreensaver_mod_time_() {
        return screensaver_mod_time_;
    }

    public void setScreensaver_mod_time_(String screensaver_mod_time_) {
        this.screensaver_mod_time_ = screensaver_mod_time_;
    }

    public int getScreensaver_id_() {
        return screensaver_id_;
    }

    public void setScreensaver_id_(int screensaver_id_) {
        this.screensaver_id_ = screensaver_id_;
    }

    public int getScreensaver_type_() {
        return screensaver_type_;
    }

    public void setScreensaver_type_(int screensaver_type_) {
        this.screensaver_type_ = screensaver_type_;
    }
}
