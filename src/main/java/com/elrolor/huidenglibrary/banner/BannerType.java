/*
 * Integer codes for what a banner type value points to, held as constants in an abstract class
 * with no other members.
 */
package com.elrolor.huidenglibrary.banner;

public abstract class BannerType {
    /**
     * 类型（1：商品展示公告，2：某一分类，3：某一标签，4：指定品牌，5：广告活动页面，6：Url链接，7：个人中心，8：分销中心,9:立即部署 ,10：购物车,11:分类所定品牌,12:分类所定品牌（店铺）,
     * 14体验超市，15：特卖区，16：拼购活动，17：限时优惠活动（秒杀），18：找同款）
     */
    public static final int TYPE_GOODS = 1;//商品
    public static final int TYPE_GOODS_CLASSIFY = 2;//分类
    public static final int TYPE_GOODS_TAG = 3;//标签
    public static final int TYPE_GOODS_BRAND = 4;//品牌
    public static final int TYPE_ACTIVITY = 5;//活动
    public static final int TYPE_URL = 6;//加载网页
    public static final int TYPE_PERSON_CENTER = 7;//个人中心
    public static final int TYPE_DISTRIBUTION = 8;//分销中心
    public static final int TYPE_DEPLOY_LIGHT = 9;//立即部署
    public static final int TYPE_CART = 10;//购物车
    public static final int TYPE_CLASSIFY_FILTER = 11;//分类所定品牌
    /**
     * Described the same way as TYPE_CLASSIFY_FILTER but a different code; the list above marks 12
     * as the store variant.
     */
    public static final int TYPE_BRAND_2 = 12;//分类所定品牌
    /**
     * There is no constant for 13; the codes jump from 12 to 14.
     */
    public static final int TYPE_EXPERIENCE_STORE = 14;//体验超市
    public static final int TYPE_SPECIAL_SELL = 15;//特卖区
    public static final int TYPE_GROUP_GOODS = 16;//拼购区
    public static final int TYPE_SECKILL_GOODS = 17;//限时优惠
    public static final int TYPE_FINDBYIMAGE = 18;//找同款
}
