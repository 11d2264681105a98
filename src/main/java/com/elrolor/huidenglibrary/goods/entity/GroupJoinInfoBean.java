/*
 * Holds one join record, tying a user_ value to a group_ and an order_ value alongside display
 * data such as user_name_ and header_img_ and the count and money involved. Each setter stores its
 * argument unchanged and each getter returns it.
 */
package com.elrolor.huidenglibrary.goods.entity;

public class GroupJoinInfoBean {
    private String create_time_;
    private int goods_count_;
    private long group_;
    private String header_img_;
    /**
     * Identifiers here are longs, unlike the int ids used in several other beans.
     */
    private long id_;
    private boolean is_header_;
    /**
     * Money is a double, so sums built from it can carry binary floating-point rounding.
     */
    private double money_;
    private long order_;
    private long user_;
    private String user_name_;

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public int getGoods_count_() {
        return goods_count_;
    }

    public void setGoods_count_(int goods_count_) {
        this.goods_count_ = goods_count_;
    }

    public long getGroup_() {
        return group_;
    }

    public void setGroup_(long group_) {
        this.group_ = group_;
    }

    public String getHeader_img_() {
        return header_img_;
    }

    public void setHeader_img_(String header_img_) {
        this.header_img_ = header_img_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    /**
     * The reader for is_header_ is named is_header_() rather than isIs_header_(), while its setter
     * keeps the setIs_header_ form.
     */
    public boolean is_header_() {
        return is_header_;
    }

    public void setIs_header_(boolean is_header_) {
        this.is_header_ = is_header_;
    }

    public double getMoney_() {
        return money_;
    }

    public void setMoney_(double money_) {
        this.money_ = money_;
    }

    public long getOrder_() {
        return order_;
    }

    public void setOrder_(long order_) {
        this.order_ = order_;
    }

    public long getUser_() {
        return user_;
    }

    public void setUser_(long user_) {
        this.user_ = user_;
    }

    public String getUser_name_() {
        return user_name_;
    }

    public void setUser_name_(String user_name_) {
        this.user_name_ = user_name_;
    }
}
