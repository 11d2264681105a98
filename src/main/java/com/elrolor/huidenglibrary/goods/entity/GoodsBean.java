/*
 * GoodsBean holds one goods record: its goods-level fields, its activity fields, and a list of
 * spec beans (productList) that each carry their own price, stock, presale flag and selection
 * state. The price methods pick a value in two steps. First, type_ and the isProduct flag choose
 * between price_, act_price_ and the spec-level product_price_ or product_act_price_. Then the
 * chosen value becomes a SpannableString with a resized ￥ sign, and multi-spec goods get a grey "
 * 起" suffix. The selection helpers scan productList for specs whose count is above zero and which
 * are selected. The setWebAppParams overloads store one chosen spec in the spec* fields.
 */
package com.elrolor.huidenglibrary.goods.entity;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.elrolor.huidenglibrary.goods.format.GoodsFormatBean;
import com.elrolor.yunshllibrary.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * A plain mutable bean with no synchronization. Every derived value reads productList and the
 * price fields at call time, so a SpannableString built earlier does not follow later changes.
 */
public class GoodsBean {

    //商品表字段
    protected String introduce_; // 商品介绍
    protected long id_; // 商品id
    protected String name_; // 商品名称
    protected String main_img_; // 商品图片
    protected double price_; // 售价
    protected int status_; // 状态
    protected int enable_stock_; // 有效库存，可售出数量
    protected int view_count_; // 浏览量
    protected int sale_count_; // 销量
    protected long company_id_; // 公司id
    protected long brand_id_; // 品牌ID
    protected String type_ids_; // 商品类型Ids
    protected String type_names_; // 商品类型名称
    protected String brand_name_; // 品牌名称
    protected String tag_ids_; // 商品标签ids
    protected String tag_names_; // 商品标签名称
    protected String tag_icons_; // 商品标签icon图片url
    protected String create_time_; // 创建时间
    protected String encrypted_; // 加密字符串
    /**
     * getSharePrice returns this goods-level value when no spec id is given or no spec matches.
     */
    protected double original_price_; //原价 分享赚多少钱
    protected String explain_; //商品型号说明
    protected int product_count_; //这个商品可供购买的规格数量
    protected boolean is_subscribe_;
    /**
     * getPrice treats types 3, 5 and 6 as activity-priced. isActivity also accepts type 2, but
     * getPrice still uses price_ for type 2.
     */
    protected int type_; //2-拼团，3-特卖，4-预售，5-秒杀
    /**
     * Written only by setType1_ and read only by getType1_. None of the price or activity logic
     * here reads it.
     */
    protected int type_1;
    protected long teambuy_;//拼团id
    protected String format_;
    protected long product_;
    /**
     * A value of 0 counts as unset. getPrice(true) and getOldPrice(true) then fall back to price_.
     */
    protected double product_price_;
    protected double cost_;
    protected double stock_cost_;
    protected long provider_id_;
    protected int unit_id_;
    protected String unit_name_;
    protected int back_count_;
    protected String formats_;
    protected String provider_name_;
    protected List<GoodsProperty> propertyList;
    private boolean is_experience_;
    /**
     * Used in place of price_ by getPrice for types 3, 5 and 6, and by getDetailShowPrice when
     * isAct is true.
     */
    private double act_price_;
    private long onsale_expired_;
    private int join_people_;
    private GroupJoinInfoBean lastJoin;

    //扩展字段
    private double act_cost_;
    private long activity_;
    private long activity_product_id_;  //精彩活动商品id
    protected String barcode_;
    private String brand_img_;
    protected String product_img_;
    private String share_url_; //商品分享链接
    private String vr_url_;
    private String customer_service_1_;
    private String customer_service_2_;
    private String video_url_;
    private int teambuy_stock_;  //拼团库存
    private int teambuy_count_;
    private long teambuy_expired_;
    private int provider_open_join_;
    private String provider_access_;
    private String provider_access_phone_;
    private double seckill_scale_;
    private double teambuy_scale_;
    private String rise_tips_;
    private String quality_; //品质信息
    private String goods_provider_name_;
    private String service_phone_1_;
    private String service_phone_2_;
    private boolean is_light_;
    private String light_type_;
    private int light_num_;
    private boolean is_light_source_;
    private boolean is_presale_;  //是否是预售商品
    /**
     * A value of 0 counts as unset. For activity types, getPrice(true) then falls back to
     * act_price_.
     */
    private double product_act_price_; //规格单独设置活动价
    private String onsale_end_time_; //限时购时间戳

    private int goods_count_;
    private int need_count_;

    public String getIntroduce_() {
        return introduce_;
    }

    public void setOriginal_price_(double original_price_) {
        this.original_price_ = original_price_;
    }

    public String getProvider_name_() {
        return provider_name_;
    }

    public String getBrand_img_() {
        return brand_img_;
    }

    public double getProduct_act_price_() {
        return product_act_price_;
    }

    public void setProduct_act_price_(double product_act_price_) {
        this.product_act_price_ = product_act_price_;
    }

    public void setProduct_price_(double product_price_) {
        this.product_price_ = product_price_;
    }

    /**
     * Types without a label give an empty string, not null. Type 6 is one of them, even though
     * isActivity and getPrice treat it as an activity type.
     */
    public String getTypeStr(){
        if (type_ == 5){
            return "秒杀";
        }else if (type_ == 2){
            return "拼团";
        }else if (type_ == 3){
            return "特卖";
        }else if (type_ == 4){
            return "预售";
        }
        return "";
    }

    /**
     * These spec fields describe one chosen spec. The setWebAppParams overloads fill them
     * together.
     */
    protected String specName;
    protected int specNum;
    protected long specId;
    protected double specPrice;
    protected String specImg;
    protected int specOutDay;
    protected int product_id_;
    public void setSpecNum(int specNum) {
        this.specNum = specNum;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    /**
     * A null productList counts as zero specs. A count above 1 is what adds the " 起" suffix in the
     * price strings.
     */
    public int getFormatCount() {
        if (productList == null) {
            return 0;
        }
        return productList.size();
    }
    /**
     * Reads only type_. It ignores the is_presale_ flag and the per-spec presale flags that
     * isAllPresale checks.
     */
    public boolean isPre_sale() {
        return type_ == 4;
    }

    /**
     * 是否为活动商品
     */
    public boolean isActivity() {
        // Presale (type 4) is not counted as an activity here.
        if (type_ == 2 || type_ == 3 || type_ == 5 || type_ == 6) {
            return true;
        } else {
            return false;
        }
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public void setMain_img_(String main_img_) {
        this.main_img_ = main_img_;
    }

    public void setPrice_(double price_) {
        this.price_ = price_;
    }

    public void setUnit_name_(String unit_name_) {
        this.unit_name_ = unit_name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public boolean isIs_light_() {
        return is_light_;
    }

    /**
     * Replaces the list reference and does not copy it. Later edits to the caller's list show up
     * in getFormatCount, the price ranges and the selection helpers.
     */
    public void setProductList(List<GoodsFormatBean> productList) {
        this.productList = productList;
    }

    public void setType_(int type_) {
        this.type_ = type_;
    }

    public void setType1_(int type_) {
        this.type_1 = type_;
    }

    /**
     * 根据UI要求显示价格
     *
     * @param isSmall 是否为小框框  false -> 12dp  true -> 9dp
     */
    public SpannableString getPriceStr(boolean isSmall) {
        // Passes isProduct false, so the goods-level price is shown and multi-spec goods get the "
        // 起" suffix.
        return getPriceStr(isSmall,false);
    }

    /**
     * @param isProduct 是否使用规格价格
     */
    public SpannableString getPriceStr(boolean isSmall, boolean isProduct) {
        // For example, with three specs and isProduct false, a formatted price of 99 gives the
        // text "￥99 起".
        String priceStr = "￥" + NumberUtil.double2String(getPrice(isProduct));
        // The suffix appears only when the shown price is not a single spec's price, marking it as
        // a starting price.
        if (getFormatCount() > 1 && !isProduct) {
            priceStr += " 起";
        }

        SpannableString priceSpan = new SpannableString(priceStr);
        // Index 0 is always the ￥ sign. dip2px converts dp to pixels because AbsoluteSizeSpan(int)
        // takes pixels. The large style uses 12dp for the sign and 9.5dp for 起, and the small
        // style uses 9dp for the sign and 11dp for 起.
        if (!isSmall) {//大
            priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(12)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // This condition must match the one that added the suffix. Otherwise the
            // last-character span would land on the final digit of the price instead of on 起.
            if (getFormatCount() > 1 && !isProduct) {//多于1个规格，显示起字
                // The suffix is a space followed by 起, so the range from length-1 to length covers
                // only 起 and leaves the space unstyled.
                priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(9.5f)), priceSpan.length() - 1, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                priceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), priceSpan.length() - 1, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } else {
            priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(9)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            if (getFormatCount() > 1 && !isProduct) {
                priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(11)), priceSpan.length() - 1, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                priceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), priceSpan.length() - 1, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return priceSpan;
    }


    /**
     * @param isProduct 是否使用规格价格
     */
    public SpannableString getPriceStr1(boolean isSmall, boolean isProduct) {
        // Like getPriceStr, multi-spec goods get the " 起" suffix, which the branches below
        // resize and grey.
        String priceStr = "￥" + NumberUtil.double2String(getPrice(isProduct) );
        if (getFormatCount() > 1 && !isProduct) {
            priceStr += " 起";
        }
        SpannableString priceSpan = new SpannableString(priceStr);
        if (!isSmall) {//大
            priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(12)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // This condition matches the suffix check above, so the two last-character spans only
            // ever fall on 起.
            if (getFormatCount() > 1 && !isProduct) {
                priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(9.5f)), priceSpan.length() - 1, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                priceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), priceSpan.length() - 1, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } else {
            priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(9)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            if (getFormatCount() > 1 && !isProduct) {
                priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(11)), priceSpan.length() - 1, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                priceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), priceSpan.length() - 1, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return priceSpan;
    }

    /**
     * @param isProduct 是否使用规格价格
     */
    public SpannableString getPriceStr2(boolean isSmall, boolean isProduct) {
        // The price is scaled by 1.58 before formatting. For example, getPrice 100 gives "￥158".
        // The suffix and span rules match getPriceStr1.
        String priceStr = "￥" + NumberUtil.double2String(getPrice(isProduct)* 1.58);
        if (getFormatCount() > 1 && !isProduct) {
            priceStr += " 起";
        }
        // The scaled double goes to double2String unrounded, so any rounding comes from that
        // formatter. The ￥ sign is always at index 0.
        SpannableString priceSpan = new SpannableString(priceStr);
        if (!isSmall) {//大
            priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(12)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            if (getFormatCount() > 1 && !isProduct) {
                priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(9.5f)), priceSpan.length() - 1, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                priceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), priceSpan.length() - 1, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } else {
            priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(9)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            if (getFormatCount() > 1 && !isProduct) {
                priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(11)), priceSpan.length() - 1, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                priceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), priceSpan.length() - 1, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return priceSpan;
    }


    /**
     * getOldPrice ignores type_. For goods of type 3, 5 or 6 this shows price_ or the spec price,
     * while getPriceStr shows the activity price.
     */
    public SpannableString getOldPriceStr(boolean isSmall, boolean isProduct) {
        String priceStr = "￥" + NumberUtil.double2String(getOldPrice(isProduct));
        if (getFormatCount() > 1 && !isProduct) {
            priceStr += " 起";
        }
        SpannableString priceSpan = new SpannableString(priceStr);
        if (!isSmall) {//大
            priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(12)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            if (getFormatCount() > 1 && !isProduct) {
                priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(9.5f)), priceSpan.length() - 1, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                priceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), priceSpan.length() - 1, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } else {
            priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(9)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            if (getFormatCount() > 1 && !isProduct) {
                priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(11)), priceSpan.length() - 1, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                priceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), priceSpan.length() - 1, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return priceSpan;
    }

    public SpannableString getOldPriceStr1(boolean isSmall, boolean isProduct) {
        // Applies the same 1.58 factor as getPriceStr2, but to the old price. For example, an old
        // price of 50 gives 79 before formatting.
        String priceStr = "￥" + NumberUtil.double2String(getOldPrice(isProduct) * 1.58);
        if (getFormatCount() > 1 && !isProduct) {
            priceStr += " 起";
        }
        SpannableString priceSpan = new SpannableString(priceStr);
        if (!isSmall) {//大
            priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(12)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            if (getFormatCount() > 1 && !isProduct) {
                priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(9.5f)), priceSpan.length() - 1, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                priceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), priceSpan.length() - 1, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } else {
            priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(9)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            if (getFormatCount() > 1 && !isProduct) {
                priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(11)), priceSpan.length() - 1, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                priceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), priceSpan.length() - 1, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return priceSpan;
    }

    /**
     * Worked case: type_ 5, isProduct true, product_act_price_ 0 and act_price_ 19.9 returns 19.9.
     * With type_ 2 and isProduct false, the result is price_.
     */
    public double getPrice(boolean isProduct) {
        if (isProduct) {
            if (type_ == 3  || type_ == 5 || type_ == 6) {
                // A spec activity price of exactly 0 is taken as unset and replaced by the goods
                // activity price.
                return product_act_price_ == 0 ? act_price_ : product_act_price_;
            }
            return product_price_ == 0 ? price_ : product_price_;
        }
        if (type_ == 3  || type_ == 5 || type_ == 6) {
            return act_price_;
        }
        return price_;
    }

    /**
     * Never looks at act_price_ or type_. It returns the spec price when isProduct is true and
     * that price is non-zero, and otherwise price_.
     */
    public double getOldPrice(boolean isProduct) {
        if (isProduct) {
            return product_price_ == 0 ? price_ : product_price_;
        }
        return price_;
    }
    /**
     * 返回名称
     */
    public String getName() {
        return name_;
    }

    /**
     * 返回主图
     */
    public String getImage() {
        return main_img_;
    }

    /**
     * 返回售价
     */
    public double getPrice() {
        return price_;
    }

    /**
     * 获取赚多少钱
     */
    public double getSharePrice(long formatId) {
        // An id of 0 skips the search. The first spec with a matching id wins, and if none matches
        // the goods-level original_price_ is returned. For example, formatId 7 with a spec of id 7
        // returns that spec's original price.
        if (formatId != 0) {
            if (productList != null && productList.size() != 0) {
                for (int i = 0; i < productList.size(); i++) {
                    GoodsFormatBean formatBean = productList.get(i);
                    if (formatBean.getId_() == formatId) {
                        return formatBean.getOriginal_price_();
                    }
                }
            }
        }
        return original_price_;
    }


    /**
     * 返回展示的价钱范围
     */
    public SpannableString getDetailShowPrice(int size) {
        // Uses the regular prices (isAct false).
        return getDetailShowPrice(size,false);
    }

    /**
     * 返回 商品详情价格显示 100.0 - 200.0
     * 如果传入了size,那么1个或者2个￥就会放大
     */
    public SpannableString getDetailShowPrice(int size, boolean isAct) {
        // Min and max start at the goods-level price, so the range always includes it. For
        // example, price_ 80 with specs at 100 and 120 gives "￥80 - ￥120".
        double maxPrice;
        double minPrice;
        if (isAct){
            maxPrice = act_price_;
        }else {
            maxPrice = price_;
        }
        if (isAct){
            minPrice = act_price_;
        }else {
            minPrice = price_;
        }
        // Without specs, a single price is shown. size goes straight to AbsoluteSizeSpan, so it is
        // in pixels and is not converted from dp as in getPriceStr.
        if (productList == null || productList.size() == 0) {
            SpannableString priceSpan = new SpannableString("￥" + NumberUtil.double2StringAdaptive(isAct ? act_price_ : price_));
            priceSpan.setSpan(new AbsoluteSizeSpan(size), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return priceSpan;
        }
        // Each spec can widen the range. In act mode only spec act prices count, and otherwise
        // only spec regular prices.
        for (GoodsFormatBean everyGoodsFormatBean : productList) {
            if (isAct){
                if (everyGoodsFormatBean.getAct_price_() > maxPrice) {
                    maxPrice = everyGoodsFormatBean.getAct_price_();
                }
            }else {
                if (everyGoodsFormatBean.getPrice_() > maxPrice) {
                    maxPrice = everyGoodsFormatBean.getPrice_();
                }
            }
            if (isAct){
                if (everyGoodsFormatBean.getAct_price_() < minPrice) {
                    minPrice = everyGoodsFormatBean.getAct_price_();
                }
            }else {
                if (everyGoodsFormatBean.getPrice_() < minPrice) {
                    minPrice = everyGoodsFormatBean.getPrice_();
                }
            }
        }
        // Exact double equality. When every spec matches the goods price, one price is shown
        // instead of a range.
        if (maxPrice == minPrice) {
            SpannableString priceSpan = new SpannableString("￥" + NumberUtil.double2StringAdaptive(maxPrice));
            priceSpan.setSpan(new AbsoluteSizeSpan(size), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return priceSpan;
        }
        // lastIndexOf finds the second ￥, so both currency signs in "￥min - ￥max" get the size
        // span.
        String priceStr = "￥" + NumberUtil.double2StringAdaptive(minPrice) + " - " + "￥" + NumberUtil.double2StringAdaptive(maxPrice);
        SpannableString priceSpan = new SpannableString(priceStr);
        priceSpan.setSpan(new AbsoluteSizeSpan(size), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceSpan.setSpan(new AbsoluteSizeSpan(size), priceStr.lastIndexOf("￥"), priceStr.lastIndexOf("￥") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return priceSpan;
    }

    public long getBrand_id_() {
        return brand_id_;
    }

    public String getBrand_name_() {
        return brand_name_;
    }

    public String getCode_() {
        return code_;
    }

    public long getId_() {
        return id_;
    }

    public String getMain_img_() {
        return main_img_;
    }

    public String getType_ids_() {
        return type_ids_;
    }

    public int getEnable_stock_() {
        return enable_stock_;
    }

    /**
     * Returns the spec-level stock field, which is separate from the goods-level enable_stock_.
     */
    public int getFormatEnableStock() {
        return product_enable_stock_;
    }

    public boolean is_subscribe_() {
        return is_subscribe_;
    }

    public String getProduct_img_() {
        return product_img_;
    }

    public double getProduct_price_() {
        return product_price_;
    }

    public int getType_() {
        return type_;
    }

    public int getType1_() {
        return type_1;
    }

    public String getUnit_name_() {
        // A null or empty unit name falls back to the default unit 件.
        if (unit_name_ != null && unit_name_.length() > 0) {//unit_name_不为空的时候使用返回unit_name_
            return unit_name_;
        } else {//为空则返回默认件
            return "件";
        }
    }

    public long getOnsale_expired_() {
        return onsale_expired_;
    }

    public String getOnsale_end_time_() {
        return onsale_end_time_;
    }

    public long getProduct_id_() {
        return product_id_;
    }

    public double getOriginal_price_() {
        return original_price_;
    }

    public List<GoodsImageBean> getGoodsImgList() {
        return goodsImgList;
    }

    public List<GoodsFormatBean> getProductList() {
        return productList;
    }

    public List<GoodsProperty> getPropertyList() {
        return propertyList;
    }

    public List<String> getTagIconList() {
        return tagIconList;
    }

    public int getStock_() {
        return stock_;
    }

    public void setProduct_img_(String product_img_) {
        this.product_img_ = product_img_;
    }

    public GoodsBean() {

    }

    /**
     * Sets stock_, not enable_stock_. main_img_ is always set to a fixed remote image, so getImage
     * is non-null for beans built this way.
     */
    public GoodsBean(String goodsName, double price, String unitName, int stock, List<GoodsFormatBean> productList) {
        name_ = goodsName;
        price_ = price;
        unit_name_ = unitName;
        stock_ = stock;
        this.productList = productList;
        main_img_ = "http://img00.hc360.com/bm/201507/201507240927383272.jpg";
    }

    public int getBack_count_() {
        return back_count_;
    }

    protected int stock_; // 库存
    protected String code_; // 商品编码
    protected List<String> tagIconList;
    /**
     * A public field, read directly as well as through getters. The spec beans in it carry the
     * count and select state that createFormatParams and getSelectFormat read.
     */
    public List<GoodsFormatBean> productList;

    protected int product_enable_stock_; //规格有效库存
    protected List<GoodsImageBean> goodsImgList;

    public int getSpecNum() {
        return specNum;
    }

    public String getSpecName() {
        return specName;
    }

    public long getSpecId() {
        return specId;
    }

    /**
     * Each overload writes id, name, count and price. Longer overloads also write image, out-day
     * or rise tips. Fields that an overload does not take keep their earlier values.
     */
    public void setWebAppParams(int specNum, String specName, long specId, double specPrice) {
        this.specId = specId;
        this.specName = specName;
        this.specNum = specNum;
        this.specPrice = specPrice;
    }

    public void setWebAppParams(int specNum, String specName, long specId, double specPrice, String specImg) {
        this.specId = specId;
        this.specName = specName;
        this.specNum = specNum;
        this.specPrice = specPrice;
        this.specImg = specImg;
    }

    /**
     * The rise tips are written into rise_tips_, the same field that setRise_tips_ and
     * getRise_tips_ use.
     */
    public void setWebAppParams(int specNum, String specName, long specId, double specPrice, String specImg, String rise_tips) {
        this.specId = specId;
        this.specName = specName;
        this.specNum = specNum;
        this.specPrice = specPrice;
        this.specImg = specImg;
        this.rise_tips_ = rise_tips;
    }

    public void setWebAppParams(int specNum, String specName, long specId, double specPrice, int specOutDay) {
        this.specId = specId;
        this.specName = specName;
        this.specNum = specNum;
        this.specPrice = specPrice;
        this.specOutDay = specOutDay;
    }

    public void setWebAppParams(int specNum, String specName, long specId, double specPrice, int specOutDay, String specImg) {
        this.specId = specId;
        this.specName = specName;
        this.specNum = specNum;
        this.specPrice = specPrice;
        this.specOutDay = specOutDay;
        this.specImg = specImg;
    }

    /**
     * The widest overload sets every spec* field plus rise_tips_ in one call.
     */
    public void setWebAppParams(int specNum, String specName, long specId, double specPrice, int specOutDay, String specImg, String rise_tips) {
        this.specId = specId;
        this.specName = specName;
        this.specNum = specNum;
        this.specPrice = specPrice;
        this.specOutDay = specOutDay;
        this.specImg = specImg;
        this.rise_tips_ = rise_tips;
    }


    /**
     * getTagFirst, getTagSecond and getTagThird return the icons at index 0, 1 and 2, or null when
     * the list is null or too short.
     */
    public String getTagFirst() {
        if (null != tagIconList && tagIconList.size() > 0) {
            return tagIconList.get(0);
        }
        return null;
    }

    public String getTagSecond() {
        if (null != tagIconList && tagIconList.size() > 1) {
            return tagIconList.get(1);
        }
        return null;
    }

    public String getTagThird() {
        if (null != tagIconList && tagIconList.size() > 2) {
            return tagIconList.get(2);
        }
        return null;
    }

    /**
     * 获取所有已选择的商品格式的记录
     */
    public List<FormatParamsBean> createFormatParams() {
        // A spec is included only when its count is above 0 and it is selected. For example, three
        // specs with counts 2, 0 and 1, all selected, give two entries.
        if (productList == null || productList.size() == 0) return null;
        List<FormatParamsBean> data = new ArrayList<>();
        for (int i = 0; i < productList.size(); i++) {
            GoodsFormatBean goodsFormatBean = productList.get(i);
            if (goodsFormatBean.getCount() > 0 && goodsFormatBean.is_select_()) {
                // Each entry uses the spec's regular getPrice_, not its activity price.
                data.add(new FormatParamsBean(goodsFormatBean.getId_(), goodsFormatBean.getCount(), goodsFormatBean.getPrice_()));
            }
        }
        // Returns null rather than an empty list when nothing is selected, so callers must check
        // for null.
        if (data.size() == 0) data = null;
        return data;
    }

    /**
     * 获取所有已选择的商品格式的记录
     */
    public List<GoodsFormatBean> getSelectFormat() {
        // Uses the same filter as createFormatParams. It returns null only when there are no
        // specs, and an empty list when specs exist but none is selected.
        if (productList == null || productList.size() == 0) return null;
        List<GoodsFormatBean> data = new ArrayList<>();
        for (int i = 0; i < productList.size(); i++) {
            GoodsFormatBean goodsFormatBean = productList.get(i);
            if (goodsFormatBean.getCount() > 0 && goodsFormatBean.is_select_()) {
                data.add(goodsFormatBean);
            }
        }
        return data;
    }

    public String getFormat_() {
        return format_;
    }

    public void setFormat_(String format_) {
        this.format_ = format_;
    }

    public void setProduct_id_(int product_id_) {
        this.product_id_ = product_id_;
    }

    public String getSpecImg() {
        return specImg;
    }

    public void setSpecImg(String specImg) {
        this.specImg = specImg;
    }

    public int getNeed_count_() {
        return need_count_;
    }

    public int getGoods_count_() {
        return goods_count_;
    }

    public int getJoin_people_() {
        return join_people_;
    }

    public GroupJoinInfoBean getLastJoin() {
        return lastJoin;
    }

    public double getAct_price_() {
        return act_price_;
    }

    public int getSale_count_() {
        return sale_count_;
    }

    //获取价格最低的规格
    public GoodsFormatBean getMinFormatBean() {
        // Compares regular spec prices with a strict >, so among specs with equal lowest prices
        // the earliest one in the list is returned. Returns null when there are no specs.
        if (productList != null && productList.size() > 0) {
            GoodsFormatBean goodsFormatBean = productList.get(0);
            for (GoodsFormatBean bean : productList) {
                if (goodsFormatBean.getPrice_() > bean.getPrice_()) {
                    goodsFormatBean = bean;
                }
            }
            return goodsFormatBean;
        }
        return null;
    }

    public boolean is_experience_() {
        return is_experience_;
    }

    public void setIs_experience_(boolean is_experience_) {
        this.is_experience_ = is_experience_;
    }

    public double getAct_cost_() {
        return act_cost_;
    }

    public void setAct_cost_(double act_cost_) {
        this.act_cost_ = act_cost_;
    }

    public long getActivity_() {
        return activity_;
    }

    public void setActivity_(long activity_) {
        this.activity_ = activity_;
    }

    public void setAct_price_(double act_price_) {
        this.act_price_ = act_price_;
    }

    public int getProduct_count_() {
        return product_count_;
    }

    public double getSeckill_scale_() {
        return seckill_scale_;
    }

    public boolean is_presale_() {
        return is_presale_;
    }

    /**
     * A null or empty spec list returns true. Otherwise every spec must be flagged presale.
     */
    public boolean isAllPresale() {
        if (productList != null && productList.size() > 0) {
            for (GoodsFormatBean formatBean : productList) {
                if (!formatBean.is_presale_()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sums enable stock over non-presale specs only, ignoring the goods-level enable_stock_. For
     * example, specs with stock 5 (presale), 3 and 4 give 7. Returns 0 when there are no specs.
     */
    public int getCanSaleCount(){
        int count = 0;
        if (productList != null && productList.size() > 0) {
            for (GoodsFormatBean formatBean : productList) {
                if (!formatBean.is_presale_()) {
                    count += formatBean.getEnable_stock_();
                }
            }
        }
        return count;
    }

    public void setIs_presale_(boolean is_presale_) {
        this.is_presale_ = is_presale_;
    }

    public String getShare_url_() {
        return share_url_;
    }

    public void setShare_url_(String share_url_) {
        this.share_url_ = share_url_;
    }

    public String getVr_url_() {
        return vr_url_;
    }

    public void setVr_url_(String vr_url_) {
        this.vr_url_ = vr_url_;
    }

    public String getVideo_url_() {
        return video_url_;
    }

    public void setVideo_url_(String video_url_) {
        this.video_url_ = video_url_;
    }

    public String getGoods_provider_name_() {
        return goods_provider_name_;
    }

    public String getService_phone_2_() {
        return service_phone_2_;
    }

    public String getService_phone_1_() {
        return service_phone_1_;
    }

    public String getProvider_access_phone_() {
        return provider_access_phone_;
    }

    public String getProvider_access_() {
        return provider_access_;
    }

    public String getCustomer_service_2_() {
        return customer_service_2_;
    }

    public String getCustomer_service_1_() {
        return customer_service_1_;
    }

    public int getProvider_open_join_() {
        return provider_open_join_;
    }

    public String getRise_tips_() {
        return rise_tips_;
    }

    public void setRise_tips_(String rise_tips_) {
        this.rise_tips_ = rise_tips_;
    }

    public String getQuality_() {
        return quality_;
    }

    public String getLight_type_() {
        return light_type_;
    }

    public void setLight_type_(String light_type_) {
        this.light_type_ = light_type_;
    }

    public int getLight_num_() {
        return light_num_;
    }

    public void setLight_num_(int light_num_) {
        this.light_num_ = light_num_;
    }

    public boolean isIs_light_source_() {
        return is_light_source_;
    }

    public void setIs_light_source_(boolean is_light_source_) {
        this.is_light_source_ = is_light_source_;
    }

    public void setOnsale_expired_(long onsale_expired_) {
        this.onsale_expired_ = onsale_expired_;
    }

    public long getActivity_product_id_() {
        return activity_product_id_;
    }

    public void setActivity_product_id_(long activity_product_id_) {
        this.activity_product_id_ = activity_product_id_;
    }

    public double getTeambuy_scale_() {
        return teambuy_scale_;
    }

    public void setTeambuy_scale_(double teambuy_scale_) {
        this.teambuy_scale_ = teambuy_scale_;
    }

    public int getTeambuy_stock_() {
        return teambuy_stock_;
    }

    /**
     * The group-buy stock is kept apart from enable_stock_ and the spec stocks. getCanSaleCount
     * does not include it.
     */
    public void setTeambuy_stock_(int teambuy_stock_) {
        this.teambuy_stock_ = teambuy_stock_;
    }

    public int getTeambuy_count_() {
        return teambuy_count_;
    }

    public void setTeambuy_count_(int teambuy_count_) {
        this.teambuy_count_ = teambuy_count_;
    }

    public long getTeambuy_expired_() {
        return teambuy_expired_;
    }

    public void setTeambuy_expired_(long teambuy_expired_) {
        this.teambuy_expired_ = teambuy_expired_;
    }
}
