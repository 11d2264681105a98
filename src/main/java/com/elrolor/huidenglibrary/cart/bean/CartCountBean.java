/*
 * Plain holder for the cart's kind count and total quantity, read and written only through its
 * getters and setters; nothing here checks or derives the values.
 */
package com.elrolor.huidenglibrary.cart.bean;

public class CartCountBean {
    /**
     * goods_count_:购物车内种类
     * total_count_:购物车内总数量
     */
    private int goods_count_;
    private int total_count_;

    public int getGoods_count_() {
        return goods_count_;
    }

    public void setGoods_count_(int goods_count_) {
        this.goods_count_ = goods_count_;
    }

    public int getTotal_count_() {
        return total_count_;
    }

    public void setTotal_count_(int total_count_) {
        this.total_count_ = total_count_;
    }
}
