/*
 * Name-value pair for a goods parameter, exposed through getters only, with no setters or
 * constructor.
 */
package com.elrolor.huidenglibrary.goods.entity;

/**
 * 商品参数：名称和值
 */
public class GoodsProperty {
    private String name_;
    private String value_;

    public String getName_() {
        return name_;
    }

    public String getValue_() {
        return value_;
    }
}
