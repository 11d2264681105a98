/*
 * Holds a cart's item list and its recommended-goods list, with emptiness checks, in-place
 * replacement of an item matched by id_, and a wholesale swap of the item list.
 */
package com.elrolor.huidenglibrary.cart.bean;

import com.elrolor.huidenglibrary.goods.entity.GoodsBean;

import java.util.List;

public class CartBean {
    public static final int CART_TYPE_EMPTY_HEADER = 1;
    public static final int CART_TYPE_ITEM = 2;
    public static final int CART_TYPE_COMMEND_HEADER = 3;
    public static final int CART_TYPE_COMMEND_GOODS = 4;

    private List<GoodsBean> goodsList;
    private List<CartItemBean> itemList;

    public boolean isCartItemEmpty(){
        return itemList == null || itemList.size() == 0;
    }

    public boolean isRecommendGoodsEmpty(){
        return goodsList == null || goodsList.size() == 0;
    }

    public List<CartItemBean> getItemList() {
        return itemList;
    }

    public List<GoodsBean> getRecommendGoodsList() {
        return goodsList;
    }

    /**
     * Replaces the first item whose id_ equals bean's and returns its index, or returns -1 when
     * the list is null, empty or has no match. Example: with ids [5, 8, 8] and a bean with id 8,
     * index 1 is replaced and 1 is returned.
     */
    public int setCartItem(CartItemBean bean){
        if (itemList != null && itemList.size() > 0){
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i).getId_() == bean.getId_()){
                    itemList.set(i, bean);
                    return i;
                }
            }
        }
        return -1;
    }

    public void changeItemList(List<CartItemBean> newList){
        this.itemList = newList;
    }
}
