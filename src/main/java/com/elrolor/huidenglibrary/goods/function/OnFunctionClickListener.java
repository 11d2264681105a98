/*
 * Callbacks that ClickProcessManager calls to open the destination chosen by a navigation or
 * banner type.
 */
package com.elrolor.huidenglibrary.goods.function;

/**
 * 点击跳转处理的接口
 */
public interface OnFunctionClickListener {
    void onGoGoodsList();

    void onGoGoodsListByClassify(long classifyId, String str);

    void onGoGoodsListByTag(long tagId);

    void onGoGoodsListByBrand(long brandId, String str);

    void onGoGoodsDetail(long id);

    /**
     * Receives the op id and the product id, in that order, only when both are non-zero.
     */
    void onGoGoodsDetail(long id, long gid);

    void onGoPersonCenter();
    void onGoActivity(long id);

    void onGoAllClassify();

    void onGoBrand();
    void onGoDistribution(); //跳转配送方式

    void onGoDeployLight(); //控制灯光

    void onGoShoppingCart(); //购物车

    void onGoOffinExprience();

    void onGoWebUrl(String title, String url);
}
