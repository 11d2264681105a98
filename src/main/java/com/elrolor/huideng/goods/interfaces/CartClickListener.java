/*
 * Callbacks a cart list raises to its host: selection toggles, count changes, format picks,
 * deletions and format changes, three of them carrying the item's list position.
 */
package com.elrolor.huideng.goods.interfaces;

import com.elrolor.huidenglibrary.cart.bean.CartItemBean;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;

public interface CartClickListener {
    void  cartItemSelectChange(CartItemBean bean, boolean selected);
    void onCartCountChange(int position, CartItemBean bean, int count);
    void onSelectFormat(GoodsBean goodsBean);
    void onDeleteItem(int position, CartItemBean item);
    void onFormatChange(int position, CartItemBean item);
}
