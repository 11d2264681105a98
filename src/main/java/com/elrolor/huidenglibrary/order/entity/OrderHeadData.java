/*
 * Holds the order count for each status shown with a paged order list, on top of the fields of
 * BasePageDataHead. The constructor sets all ten counts at once, and each count also has its own
 * getter and setter.
 */
package com.elrolor.huidenglibrary.order.entity;

import com.elrolor.hdbaselibrary.common.entity.BasePageDataHead;

public class OrderHeadData extends BasePageDataHead {

    /**
     * Nothing here checks the counts, so any int, including a negative one, is stored as given.
     */
    private int all_;
    private int wait_pay_;
    private int have_pay_;
    private int wait_send_;
    private int wait_take_;
    private int completed_;
    private int closed_;
    private int refund_;
    /**
     * The two service counts come last in the constructor, with wait_service_send_ before
     * wait_service_take_, though their accessors are declared in the other order.
     */
    private int wait_service_send_;
    private int wait_service_take_;

    /**
     * Takes the ten counts in the order the fields are declared. All of them are int, so arguments
     * passed in the wrong order still compile and are stored in the wrong counts.
     */
    public OrderHeadData(int all_, int wait_pay_, int have_pay_, int wait_send_, int wait_take_, int completed_, int closed_, int refund_, int wait_service_send_, int wait_service_take_) {
        this.all_ = all_;
        this.wait_pay_ = wait_pay_;
        this.have_pay_ = have_pay_;
        this.wait_send_ = wait_send_;
        this.wait_take_ = wait_take_;
        this.completed_ = completed_;
        this.closed_ = closed_;
        this.refund_ = refund_;
        this.wait_service_send_ = wait_service_send_;
        this.wait_service_take_ = wait_service_take_;
    }

    public int getAll_() {
        return all_;
    }

    public void setAll_(int all_) {
        this.all_ = all_;
    }

    public int getWait_pay_() {
        return wait_pay_;
    }

    public void setWait_pay_(int wait_pay_) {
        this.wait_pay_ = wait_pay_;
    }

    public int getHave_pay_() {
        return have_pay_;
    }

    public void setHave_pay_(int have_pay_) {
        this.have_pay_ = have_pay_;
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

    public int getCompleted_() {
        return completed_;
    }

    public void setCompleted_(int completed_) {
        this.completed_ = completed_;
    }

    public int getClosed_() {
        return closed_;
    }

    public void setClosed_(int closed_) {
        this.closed_ = closed_;
    }

    public int getRefund_() {
        return refund_;
    }

    public void setRefund_(int refund_) {
        this.refund_ = refund_;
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
