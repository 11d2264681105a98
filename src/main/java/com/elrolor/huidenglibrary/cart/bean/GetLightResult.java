/*
 * Read-only holder for the dome-light cart detail: the light goods that can be chosen and the
 * light items already in the cart, exposed through getters only.
 */
package com.elrolor.huidenglibrary.cart.bean;

import com.elrolor.huidenglibrary.goods.entity.GoodsBean;

import java.util.List;

/**
 * 穹顶灯光购物车明细：可选的光源商品(goodsList)和购物车里的光源(itemList)
 */
public class GetLightResult {

    private List<GoodsBean> goodsList;
    private List<CartItemBean> itemList;

    public List<GoodsBean> getGoodsList() {
        return goodsList;
    }

    public List<CartItemBean> getItemList() {
        return itemList;
    }
}
