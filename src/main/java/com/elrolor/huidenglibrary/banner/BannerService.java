package com.elrolor.huidenglibrary.banner;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;

import java.util.List;

/**
 * Each call reports back through the callback on the Android main thread.
 */
public interface BannerService {
    /**
     * 获取轮播banenr列表(包含启动页)
     *
     * @param callback
     */
    void getPopBannerList(YRequestCallback<List<BannerBean>> callback);

    /**
     * 获取轮播banenr列表(包含启动页)(pad端)
     *
     * @param callback
     */
    void getPopBannerListPad(YRequestCallback<List<BannerBean>> callback);

    /**
     * 获取启动页
     *
     * @param callback
     */
    void getOpenBanner(YRequestCallback<BannerBean> callback);

    /**
     * 获取启动页(PAD端)
     *
     * @param callback
     */
    void getOpenBannerPad(YRequestCallback<BannerBean> callback);

    /**
     * 轮播banner点击次数
     *
     * @param bannerId
     */
    void clickBanner(long bannerId);
}
