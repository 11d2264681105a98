/*
 * Extends the shared function-click callbacks with home actions: adding goods to the cart, opening
 * goods detail by id, and opening an offline experience store.
 */
package com.elrolor.huideng.goods.interfaces;

import com.elrolor.huidenglibrary.goods.entity.ExperienceStoreBean;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.goods.function.OnFunctionClickListenerNew;

public interface OnHomeClickListener extends OnFunctionClickListenerNew{
    //加入购物车
    void onAddToCart(GoodsBean goodsBean);
    @Override
    void onGoGoodsDetail(long goodsId);
    void onGoOffineExperienec(ExperienceStoreBean storeBean);
}
