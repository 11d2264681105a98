/*
 * Carries one page of group order results: the OrderItemBean list, the page number, totalResult
 * and the counters all_, have_group_, un_group_ and wait_group_, each exposed only through a
 * getter.
 */
package com.elrolor.huidenglibrary.order.entity;

import java.util.List;

public class GroupOrderPageDataBean {
    private int all_;
    private int have_group_;
    private int currentPage;
    private List<OrderItemBean> pdList;

    public int getAll_() {
        return all_;
    }

    public int getHave_group_() {
        return have_group_;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<OrderItemBean> getPdList() {
        return pdList;
    }

    public int getTotalResult() {
        return totalResult;
    }

    public int getUn_group_() {
        return un_group_;
    }

    public int getWait_group_() {
        return wait_group_;
    }

    private int totalResult;
    private int un_group_;
    private int wait_group_;
}
