/*
 * Pairs a product id held as a long with an int count_ through plain getters and setters; nothing
 * checks the count, so zero or negative values are accepted.
 */
package com.elrolor.huidenglibrary.order.entity;

public class ProductJsonBean {
    private long product_;
    private int count_;

    public long getProduct_() {
        return product_;
    }

    public void setProduct_(long product_) {
        this.product_ = product_;
    }

    public int getCount_() {
        return count_;
    }

    public void setCount_(int count_) {
        this.count_ = count_;
    }
}
