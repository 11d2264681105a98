/*
 * Callback that receives the goods item whose area was clicked.
 */
package com.elrolor.huidenglibrary.goods.view;

import com.elrolor.huidenglibrary.goods.entity.GoodsBean;

public interface OnGoodsClickListener {
    public void onClick(GoodsBean entity);
}
