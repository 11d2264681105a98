/*
 * Holds one page of the order list together with its paging data (currentPage, showCount,
 * totalPage, totalResult, orderby, ascending) and per-status counters, each with a plain getter
 * and setter. log() prints some of the counters for inspection.
 */
package com.elrolor.huidenglibrary.order.entity;

import android.util.Log;

import java.util.List;

public class MyOrderPageDataBean {

    private int all_;
    private String ascending;
    private int closed_;
    private int completed_;
    private int currentPage;
    private int have_pay_;
    private String orderby;
    /**
     * The bean never creates this list itself, so it is null until setPdList supplies one. A
     * caller that iterates it must handle null as well as an empty list.
     */
    private List<OrderItemBean> pdList;
    private int refund_;
    private int showCount;
    private int totalPage;
    private int totalResult;
    private int wait_pay_;
    private int wait_send_;
    private int wait_take_;
    private int wait_service_take_;
    private int wait_service_send_;

    /**
     * Writes the counters as one comma-separated line at error level under the tag
     * "MyOrderPageDataBean", for example "all_=5,closed_=0,completed_=2,...". It leaves out
     * wait_service_take_, wait_service_send_, the paging fields and the list, so those never
     * appear in this output.
     */
    public void log() {
        Log.e("MyOrderPageDataBean", "all_=" + all_
                + ",closed_=" + closed_
                + ",completed_=" + completed_
                + ",have_pay_=" + have_pay_
                + ",refund_=" + refund_
                + ",wait_pay_=" + wait_pay_
                + ",wait_send_=" + wait_send_
                + ",wait_take_=" + wait_take_);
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

    public int getHave_pay_() {
        return have_pay_;
    }

    public void setHave_pay_(int have_pay_) {
        this.have_pay_ = have_pay_;
    }

    public String getOrderby() {
        return orderby;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }

    public List<OrderItemBean> getPdList() {
        return pdList;
    }

    /**
     * Stores the reference it is given rather than a copy, so later changes made to that list
     * through either holder are seen by both.
     */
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

    /**
     * totalPage is stored as given. Nothing here checks it against totalResult or showCount, so
     * the three can disagree if set separately.
     */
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

    public int getWait_service_take_() {
        return wait_service_take_;
    }

    public void setWait_service_take_(int wait_service_take_) {
        this.wait_service_take_ = wait_service_take_;
    }

    public int getWait_service_send_() {
        return wait_service_send_;
    }

    public void setWait_service_send_(int wait_service_send_) {
        this.wait_service_send_ = wait_service_send_;
    }
}
