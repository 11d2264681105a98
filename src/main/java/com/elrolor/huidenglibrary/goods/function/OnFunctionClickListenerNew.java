/*
 * Adds the targets that the New dispatch methods use for types 15 to 19.
 */
package com.elrolor.huidenglibrary.goods.function;

public interface OnFunctionClickListenerNew extends OnFunctionClickListener {
    void onSpecialSellClick();

    void onFindByImageClick();

    void onGroupGoodsClick();

    void onSeckillClick();

    void onGroupBuyClick();

}
