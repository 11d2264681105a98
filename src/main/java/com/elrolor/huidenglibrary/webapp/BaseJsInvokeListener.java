/*
 * Gives each OnJsInvokeListener callback listed here an empty body. A subclass then overrides only
 * the page actions it handles. The class is abstract, so it is used only through a subclass.
 */
package com.elrolor.huidenglibrary.webapp;

import com.elrolor.huidenglibrary.goods.entity.ExhibitsGoodsBean1;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;

/**
 * 商城通用跳转连接
 */

public abstract class BaseJsInvokeListener implements OnJsInvokeListener{
    /**
     * Each override here does nothing. If a subclass does not override a method, the matching
     * request from the page is silently ignored.
     */
    @Override
    public void contactCustomerService() {

    }

    @Override
    public void goSpecialSale() {

    }

    @Override
    public void goSeckill() {

    }

    @Override
    public void logisticsInquiries() {

    }

    /**
     * The page passes the title and left and right labels as strings. This default drops them.
     */
    @Override
    public void onPageChange(String title,String left,String right) {

    }

    @Override
    public void changePassword() {

    }

    @Override
    public void pageRequestError() {

    }

    @Override
    public void joinGroup(long shareUserId) {

    }

    @Override
    public void goodsShare(GoodsBean bean) {

    }

    /**
     * Receives both the goods object and a separate goodid. This default ignores both.
     */
    @Override
    public void startGroup(GoodsBean bean, long goodid) {

    }

    @Override
    public void goExperienceShop() {

    }

    @Override
    public void shareExperienceGoods(ExhibitsGoodsBean1 bean) {

    }

    @Override
    public void modifyBindPhone() {

    }

    @Override
    public void goPartnerDetail(String supply_code) {

    }

    @Override
    public void forWithdraw() {

    }

    @Override
    public void loadProduct(String productId) {

    }

    @Override
    public void goVR(String format) {

    }

    @Override
    public void lookBigImg(String url) {

    }

    @Override
    public void showTitle(boolean showTitle) {

    }

    @Override
    public void contact(String contacts) {

    }

    @Override
    public void selectFormat(GoodsBean goodsBean) {

    }

    @Override
    public void onGoHome() {

    }

    @Override
    public void onBuyNow(GoodsBean goodsBean) {

    }

    @Override
    public void onAddToCart(GoodsBean goodsBean) {

    }

    @Override
    public void favoriteGoods(GoodsBean goodsBean) {

    }
}
