/*
 * Routes navigation and banner clicks to listener callbacks according to the bean's numeric type,
 * first reporting the click to a service. The New variants handle types 15 to 19 with the extended
 * listener and then, for every type other than 19, pass the bean on to the base method. The base
 * methods report the click and choose a target in a switch. Types with no case there, such as 13,
 * are only reported.
 */
package com.elrolor.huidenglibrary.goods.function;

import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.banner.BannerBean;
import com.elrolor.huidenglibrary.banner.BannerService;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.NevigationBean;

/**
 * 处理首页banner及nevigation的点击事件
 */
public class ClickProcessManager {

    /**
     * nevigation点击事件处理
     */
    public static void onNevigationClickNew(NevigationBean nbean, OnFunctionClickListenerNew listener){
        // For types 15 to 17 the click is reported here, and again in onNevigationClick, because
        // these types also fall through to it.
        if (listener == null || nbean == null){
            return;
        }
        if (nbean.getType_() == 15) {
            HDSDK.getService(GoodsService.class).clickNevigation(nbean.getId_());
            listener.onSpecialSellClick();
        }else if (nbean.getType_() == 16) {
            HDSDK.getService(GoodsService.class).clickNevigation(nbean.getId_());
            listener.onGroupGoodsClick();
        }else if (nbean.getType_() == 17) {
            HDSDK.getService(GoodsService.class).clickNevigation(nbean.getId_());
            listener.onSeckillClick();
        }else if (nbean.getType_() == 18) {
            listener.onFindByImageClick();                  //图片搜索
        }
        // This is a separate if, not part of the chain above, so types 15 to 18 also reach
        // onNevigationClick. Its switch has no case for them, so they produce no second callback.
        if (nbean.getType_() == 19) {
            listener.onGroupBuyClick();                  //团购
        }else {
            onNevigationClick(nbean, listener);                 //跳转其他界面
        }
    }

    public static void onNevigationClick(NevigationBean bean, OnFunctionClickListener listener){
        if (listener == null || bean == null){
            return;
        }
        // The click is reported before the switch, so types with no case are still counted.
        HDSDK.getService(GoodsService.class).clickNevigation(bean.getId_());
        switch (bean.getType()){
            case 1:             //跳转商品详情或商品列表
                // Both ids are needed for a detail page. For example, an op id of 5 with a product
                // id of 0 opens the plain goods list.
                if (bean.getOp_id_() == 0 || bean.getProduct_id_() == 0){
                    listener.onGoGoodsList();
                }else {
                    listener.onGoGoodsDetail(bean.getOp_id_(),bean.getProduct_id_());
                }
                break;
            case 2:             //分类跳商品列表
                // Cases 2 to 4 fall back to the unfiltered goods list when no op id is set.
                if (bean.getOp_id_() == 0){
                    listener.onGoGoodsList();
                }else {
                    listener.onGoGoodsListByClassify(bean.getOp_id_(), bean.getType_name_());
                }
                break;
            case 3:             //标签跳商品列表
                if (bean.getOp_id_() == 0){
                    listener.onGoGoodsList();
                }else {
                    listener.onGoGoodsListByTag(bean.getOp_id_());
                }
                break;
            case 4:             //商品品牌跳商品列表
                if (bean.getOp_id_() == 0){
                    listener.onGoGoodsList();
                }else {
                    listener.onGoGoodsListByBrand(bean.getOp_id_(),bean.getBrand_name_());
                }
                break;
            case 5:             //活动跳转
                listener.onGoActivity(bean.getOp_id_());
                break;
            case 6:             //网页跳转
                // The navigation's name becomes the page title, where banners use their title
                // field.
                listener.onGoWebUrl(bean.getName(), bean.getUrl_());
                break;
            case 7:             //个人中心
                listener.onGoPersonCenter();
                break;
            case 8:             //配送方式
                listener.onGoDistribution();
                break;
            case 9:             //灯光配置
                listener.onGoDeployLight();
                break;
            case 10:            //购物车
                listener.onGoShoppingCart();
                break;
            case 11:            //分类
                listener.onGoAllClassify();
                break;
            case 12:            //品牌
                listener.onGoBrand();
                break;
            case 14:            //离线体验
                listener.onGoOffinExprience();
                break;
        }
    }

    /**
     * banner点击事件处理
     */
    public static void onBannerClickNew(BannerBean banner, OnFunctionClickListenerNew listener){
        // Mirrors onNevigationClickNew, but types 15 and 16 are reported through the banner
        // service.
        if (listener == null || banner == null){
            return;
        }
        if (banner.getType_() == 15) {
            HDSDK.getService(BannerService.class).clickBanner(banner.getId_());
            listener.onSpecialSellClick();
        }else if (banner.getType_() == 16) {
            HDSDK.getService(BannerService.class).clickBanner(banner.getId_());
            listener.onGroupGoodsClick();
        }else if (banner.getType_() == 17) {
            // Type 17 is reported through the goods service's navigation counter, not the banner
            // service.
            HDSDK.getService(GoodsService.class).clickNevigation(banner.getId_());
            listener.onSeckillClick();
        }else if (banner.getType_() == 18) {
            listener.onFindByImageClick();                  //图片搜索
        }
        // As with navigation, only type 19 stops here; every other type, including 15 to 18, goes
        // on to onBannerClick.
        if (banner.getType_() == 19) {
            listener.onGroupBuyClick();                  //团购
        }else {
            onBannerClick(banner, listener);                 //跳转其他界面
        }
    }


    public static void onBannerClick(BannerBean banner, OnFunctionClickListener listener){
        if (listener == null || banner == null){
            return;
        }
        // Reported before dispatch, so a banner is counted even when its type has no case below.
        HDSDK.getService(BannerService.class).clickBanner(banner.getId_());
        switch (banner.getType_()){
            case 1:             //跳转商品详情或商品列表
                if (banner.getOp_id_() == 0 || banner.getProduct_id_() == 0){
                    listener.onGoGoodsList();
                }else {
                    listener.onGoGoodsDetail(banner.getOp_id_(),banner.getProduct_id_());
                }
                break;
            case 2:             //分类跳商品列表
                if (banner.getOp_id_() == 0){
                    listener.onGoGoodsList();
                }else {
                    listener.onGoGoodsListByClassify(banner.getOp_id_(), banner.getType_name_());
                }
                break;
            case 3:             //标签跳商品列表
                if (banner.getOp_id_() == 0){
                    listener.onGoGoodsList();
                }else {
                    listener.onGoGoodsListByTag(banner.getOp_id_());
                }
                break;
            case 4:             //商品品牌跳商品列表
                if (banner.getOp_id_() == 0){
                    listener.onGoGoodsList();
                }else {
                    listener.onGoGoodsListByBrand(banner.getOp_id_(),banner.getBrand_name_());
                }
                break;
            case 5:             //活动跳转
                listener.onGoActivity(banner.getOp_id_());
                break;
            case 6:             //网页跳转
                // Uses the banner's title as the page title.
                listener.onGoWebUrl(banner.getTitle_(), banner.getUrl_());
                break;
            case 7:             //个人中心
                listener.onGoPersonCenter();
                break;
            case 8:             //配送方式
                listener.onGoDistribution();
                break;
            case 9:             //灯光配置
                listener.onGoDeployLight();
                break;
            case 10:            //购物车
                listener.onGoShoppingCart();
                break;
            case 11:            //分类
                listener.onGoAllClassify();
                break;
            case 12:            //品牌
                listener.onGoBrand();
                break;
            case 14:            //离线体验
                listener.onGoOffinExprience();
                break;
        }
    }





}
