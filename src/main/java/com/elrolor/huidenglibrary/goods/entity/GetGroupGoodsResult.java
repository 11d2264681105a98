/*
 * One page of grouped goods, with phone and PC banner images and paging counters.
 */
package com.elrolor.huidenglibrary.goods.entity;

import java.util.List;

public class GetGroupGoodsResult {

    private String phone_img_;
    private String pc_img_;
    /**
     * totalPage, totalResult and currentPage describe where pdList sits in the full result.
     * Callers can stop loading once currentPage reaches totalPage.
     */
    private int totalPage;
    private int totalResult;
    private int currentPage;
    /**
     * May be null when no goods list was provided, so check it before iterating.
     */
    private List<GoodsBean> pdList;

    public String getPhone_img_() {
        return phone_img_;
    }

    public String getPc_img_() {
        return pc_img_;
    }

    public List<GoodsBean> getPdList() {
        return pdList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalResult() {
        return totalResult;
    }

    public int getCurrentPage() {
        return currentPage;
    }


}
