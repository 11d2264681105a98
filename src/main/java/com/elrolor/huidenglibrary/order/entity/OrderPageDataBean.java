/*
 * Holds one page of order results, with paging values, sort settings and counts per status, as a
 * plain object that has a getter and a setter per field and no logic of its own.
 */
package com.elrolor.huidenglibrary.order.entity;

import java.util.List;

/**
 * No value is derived from another: totalPage is stored as set and is not computed from
 * totalResult and showCount, and all_ is not summed from the status counts, so whoever fills the
 * object supplies each number. The implicit constructor leaves the numbers at 0, and ascending,
 * orderby and pdList at null.
 */
public class OrderPageDataBean {

    /**
     * after_sale_ is a long while the other counts are int, so its getter and setter take and
     * return long.
     */
    private long after_sale_;
    private int all_;
    private String ascending;
    private int closed_;
    private int completed_;
    private int currentPage;
    private String orderby;
    private List<OrderItemBean> pdList;
    private int refund_;
    private int showCount;
    private int totalPage;
    private int totalResult;
    private int wait_pay_;
    private int wait_send_;
    private int wait_take_;

    public long getAfter_sale_() {
        return after_sale_;
    }

    public void setAfter_sale_(long after_sale_) {
        this.after_sale_ = after_sale_;
    }

    public int getAll_() {
        return all_;
    }

    public void setAll_(int all_) {
        this.all_ = all_;
    }

    public String getAscending() {
        return ascending;
    }

    public void setAscending(String ascending) {
        this.ascending = ascending;
    }

    public int getClosed_() {
        return closed_;
    }

    public void setClosed_(int closed_) {
        this.closed_ = closed_;
    }

    public int getCompleted_() {
        return completed_;
    }

    public void setCompleted_(int completed_) {
        this.completed_ = completed_;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public String getOrderby() {
        return orderby;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this page's contents. It returns
     * null until setPdList has been called.
     */
    public List<OrderItemBean> getPdList() {
        return pdList;
    }

    public void setPdList(List<OrderItemBean> pdList) {
        this.pdList = pdList;
    }

    public int getRefund_() {
        return refund_;
    }

    public void setRefund_(int refund_) {
        this.refund_ = refund_;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalResult() {
        return totalResult;
    }

    public void setTotalResult(int totalResult) {
        this.totalResult = totalResult;
    }

    public int getWait_pay_() {
        return wait_pay_;
    }

    public void setWait_pay_(int wait_pay_) {
        this.wait_pay_ = wait_pay_;
    }

    public int getWait_send_() {
        return wait_send_;
    }

    public void setWait_send_(int wait_send_) {
        this.wait_send_ = wait_send_;
    }

    public int getWait_take_() {
        return wait_take_;
    }

    public void setWait_take_(int wait_take_) {
        this.wait_take_ = wait_take_;
    }


}
