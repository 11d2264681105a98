/*
 * Accessory entry for a goods listing, with a position, a name and a quantity.
 */
package com.elrolor.huidenglibrary.goods.entity;

/**
 * 发布商品 配件
 */

public class GoodsPartsBean {
    // 序号
    private int sort;
    // 配件名称
    private String name_;
    // 配件数量
    private int num_;
    // id
    private long id_;

    /**
     * Sets sort, name and quantity only. id_ is left at its default of 0, and this class has no
     * accessor to change it.
     */
    public GoodsPartsBean(int sort, String name_, int num_) {
        this.sort = sort;
        this.name_ = name_;
        this.num_ = num_;
    }

    /**
     * No-arg constructor, so fields start at 0 or null until their setters are called.
     */
    public GoodsPartsBean() {
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public int getNum_() {
        return num_;
    }

    public void setNum_(int num_) {
        this.num_ = num_;
    }
}
