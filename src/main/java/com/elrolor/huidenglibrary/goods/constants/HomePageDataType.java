package com.elrolor.huidenglibrary.goods.constants;

/**
 * Phone and pad constants share the values 1 to 7. Only compare a value with the set that belongs
 * to the screen it came from.
 */
public abstract class HomePageDataType {
    //首页
    //上方轮播图
    public static final int TYPE_BANNER=1;
    //快速功能
    public static final int TYPE_FUNCTION=2;
    //自定义图片轮播图，带跳转链接
    public static final int TYPE_BANNER_IMAGE=3;
    //商品列表-线
    public static final int TYPE_GOODS_LINEAR=4;
    //商品列表-格
    public static final int TYPE_GOODS_GRID=5;
    //商品列表头
    public static final int TYPE_GOODS_HEADER=6;
    //精选
    public static final int TYPE_SPECIAL_SALE_GOODS=7;
    /**
     * Head row for the special-sale section, paired with value 7 below it.
     */
    public static final int TYPE_SPECIAL_SALE_HEAD=8;
    //团购
    public static final int TYPE_GROUP_GOODS_HEAD=9;
    public static final int TYPE_GROUP_GOODS=10;
    /**
     * Uses 11, which sits between the group-buy pair and the seckill pair; new types must avoid
     * all values already taken.
     */
    public static final int TYPE_NEARBY_STORE=11;

    //秒杀
    public static final int TYPE_SECKILL_HEAD=12;
    /**
     * Highest phone value. A new phone type must use a value above it, or it will collide with an
     * existing type.
     */
    public static final int TYPE_SECKILL_GOODS=13;

    //平板首页 左上轮播图
    public static final int TYPE_PAD_BANNER=1;
    //平板首页 右上功能
    public static final int TYPE_PAD_FUCNTION=2;
    //平板首页 第一个栏目 一排两栏 一大两小
    public static final int TYPE_PAD_GOODS_FIRST=3;
    //平板首页 第二个栏目 一排两栏 两个大
    public static final int TYPE_PAD_GOODS_SECOND=4;
    //平板首页 第三个栏目 一排四栏
    public static final int TYPE_PAD_GOODS_THIRD=5;
    //平板首页 第四个栏目 一排六栏
    public static final int TYPE_PAD_GOODS_FOURTH=6;
    //平板首页 自定义图片轮播图，带跳转链接
    public static final int TYPE_PAD_IMAGE_BANNER=7;
}
