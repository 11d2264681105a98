/*
 * Callbacks that a WebView host implements to receive actions from JSMethod; each one runs on the
 * main thread when its action code arrives. Product actions receive a bean decoded by Gson,
 * navigation actions carry no data, and a few receive the page's raw string.
 */
package com.elrolor.huidenglibrary.webapp;

import com.elrolor.huidenglibrary.goods.entity.ExhibitsGoodsBean1;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;

public interface OnJsInvokeListener {
    void onPageChange(String pageName, String title, String extra);
    void onBack();
    void onAddToCart(GoodsBean goodsBean);
    void onBuyNow(GoodsBean goodsBean);
    void onGoHome();
    void selectFormat(GoodsBean goodsBean);
    void contactCustomerService();
    void changePassword();
    void modifyBindPhone();
    void logisticsInquiries();
    void forWithdraw();
    void goodsShare(GoodsBean goodsBean);
    void pageRequestError();
    void favoriteGoods(GoodsBean goodsBean);
    /**
     * Receives the raw product value from action 14, not an id parsed out of it.
     */
    void loadProduct(String goodsId);
    void startGroup(GoodsBean goodsBean,long groupId);
    void joinGroup(long groupId);
    void goSpecialSale();
    void lookBigImg(String imgUrl);
    void showTitle(boolean showTitle);
    void goSeckill();
    void goVR(String data);
    void goExperienceShop();
    void shareExperienceGoods(ExhibitsGoodsBean1 goodsBean1);
    void contact(String num);
    void goPartnerDetail(String id);
}
