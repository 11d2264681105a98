/*
 * Add-to-cart payload holding a product id, a count and a price.
 */
package com.elrolor.huidenglibrary.goods.entity;

/**
 * Note: 添加购物车参数
 */
public class FormatParamsBean {
    private long product_;
    private int count_;
    /**
     * A double, so decimal prices may carry rounding error if they are summed or multiplied here.
     */
    private double price_;

    public FormatParamsBean() {
    }

    /**
     * Arguments are taken in the order product, count, price and stored as given. A zero or
     * negative count is not rejected.
     */
    public FormatParamsBean( long product_, int count_, double price_) {
        this.product_ = product_;
        this.count_ = count_;
        this.price_ = price_;
    }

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

    public double getPrice_() {
        return price_;
    }

    public void setPrice_(double price_) {
        this.price_ = price_;
    }
}
