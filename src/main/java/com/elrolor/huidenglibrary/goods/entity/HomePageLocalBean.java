/*
 * Wraps one home list row. Type and data are fixed by the constructors. Spacing, banner height,
 * interval, per-line count, name, column side and server page size are set afterwards through
 * setters, and any field left unset stays 0, false or null.
 */
package com.elrolor.huidenglibrary.goods.entity;

/**
 * 首页列表的一行：type 为列表的 view type，data 为该行的数据(广告列表、导航列表、商品等)，
 * 其余为该行的显示参数。
 */
public class HomePageLocalBean<T> {
    private int type;
    private T data;
    /**
     * 与下一行的间距(dp)
     */
    private int space;
    /**
     * Banner height for a banner row; it is 0 unless setBannerHeight is called.
     */
    private int bannerHeight;
    /**
     * 轮播间隔(秒)
     */
    private int interval;
    /**
     * 图片广告每行个数
     */
    private int lineLimit;
    private String name;
    /**
     * 两列商品中是否为右侧一列，由 adapter 维护
     */
    private boolean even;
    /**
     * 该页服务器返回的条数，首页据此决定是否加载更多
     */
    private int serverSize;

    /**
     * Leaves space at 0, so this row has no gap below it unless setSpace is called.
     */
    public HomePageLocalBean(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public HomePageLocalBean(int type, int space, T data) {
        this.type = type;
        this.space = space;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public T getData() {
        return data;
    }

    public int getSpace() {
        return space;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    public void setBannerHeight(int bannerHeight) {
        this.bannerHeight = bannerHeight;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getLineLimit() {
        return lineLimit;
    }

    public void setLineLimit(int lineLimit) {
        this.lineLimit = lineLimit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEven() {
        return even;
    }

    public void setEven(boolean even) {
        this.even = even;
    }

    public int getServerSize() {
        return serverSize;
    }

    public void setServerSize(int serverSize) {
        this.serverSize = serverSize;
    }
}
