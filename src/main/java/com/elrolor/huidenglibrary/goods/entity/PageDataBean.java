/*
 * Generic page wrapper that is extended by page types adding their own fields. pdList holds items
 * of type T, and every field is exposed only through a getter.
 */
package com.elrolor.huidenglibrary.goods.entity;

import java.util.List;

/**
 * 服务端返回的一页数据：当前页列表(pdList)和总条数、总页数
 */
public class PageDataBean<T> {

    private List<T> pdList;
    private int totalResult;
    private int totalPage;
    /**
     * 特卖列表页顶部的图片
     */
    private String phone_img_;

    public List<T> getPdList() {
        return pdList;
    }

    public int getTotalResult() {
        return totalResult;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public String getPhone_img_() {
        return phone_img_;
    }
}
