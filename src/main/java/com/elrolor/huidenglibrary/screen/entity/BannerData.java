/*
 * Adapts one banner entry to IViewPagerData by returning its image address, which stays null when
 * the key is absent.
 */
package com.elrolor.huidenglibrary.screen.entity;

/**
 * 屏保轮播图的一页：服务端只给图片地址，键名与 GetScreenDataResult 一样带下划线结尾。
 */
public class BannerData implements IViewPagerData {
    private String img_url_;//轮播图地址

    @Override
    public String getImgUrl() {
        return img_url_;
    }
}
