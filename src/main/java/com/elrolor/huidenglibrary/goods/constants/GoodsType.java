package com.elrolor.huidenglibrary.goods.constants;

/**
 * 商品类型
 */

public abstract class GoodsType {
    /**
     * 普通商品
     */
    public static final int TYPE_NORMAL = 1;
    /**
     * 团购
     */
    public static final int TYPE_GROUP = 2;
    /**
     * 活动 使用团购的界面
     */
    public static final int TYPE_SPECIAL_SALE = 3;
    /**
     * 预售
     */
    public static final int TYPE_PRE_SELL = 4;
    /**
     * 秒杀
     */
    public static final int TYPE_SECKILL = 5;
    /**
     * 省心购
     */
    public static final int TYPE_GROUP_BUY = 6;
}
