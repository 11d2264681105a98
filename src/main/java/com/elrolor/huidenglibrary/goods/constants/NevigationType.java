package com.elrolor.huidenglibrary.goods.constants;

/**
 * 导航栏
 */

public abstract class NevigationType {

    /**
     * 具体商品
     */
    public static final int TYPE_GOODS = 1;
    /**
     * 商品分类
     */
    public static final int TYPE_GOODS_CLASSIFY = 2;
    /**
     * 商品标签
     */
    public static final int TYPE_GOODS_TAG = 3;
    /**
     * 商品品牌
     */
    public static final int TYPE_GOODS_BRAND = 4;
    /**
     * 活动
     */
    public static final int TYPE_ACTIVITY = 5;
    /**
     * url
     */
    public static final int TYPE_URL = 6;
    /**
     * 个人中心
     */
    public static final int TYPE_PERSON_CENTER = 7;
    /**
     * 分销中心
     */
    public static final int TYPE_DISTRIBUTION = 8;
    /**
     * 部署之光
     */
    public static final int TYPE_DEPLOY_LIGHT = 9;
    /**
     * 购物车
     */
    public static final int TYPE_CART = 10;
    /**
     * 分类搜索
     */
    public static final int TYPE_CLASSIFY_FILTER = 11;
    /**
     * 品牌活动
     */
    public static final int TYPE_BRAND_2 = 12;
    /**
     * 线下体验
     */
    public static final int TYPE_OFFINE_EXPERIENCE_2 = 14;
    /**
     * 专题商品
     */
    public static final int TYPE_SPECIAL_SELL = 15;
    /**
     * 团购商品
     */
    public static final int TYPE_GROUP_GOODS = 16;
    /**
     * 秒杀商品
     */
    public static final int TYPE_SECKILL_GOODS = 17;
    /**
     *图片搜索
     */
    public static final int TYPE_FINDBYIMAGE = 18;
    /**
     * 省心购
     */
    public static final int TYPE_GROUP_BUY = 19;
}
