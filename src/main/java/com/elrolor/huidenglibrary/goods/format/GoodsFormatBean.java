/*
 * An option for one specification of a goods entry, carrying prices, stock, activity codes and
 * timing values in fields named as in the sample block below. It can be chosen only while
 * enable_stock_ is positive. Its display name comes from format_ rather than from the inherited
 * name. The price helpers pick the activity price or the normal price from a numeric type code.
 */
package com.elrolor.huidenglibrary.goods.format;

public class GoodsFormatBean extends BaseNameSelectBean {

    @Override
    public boolean isCanClick() {
        // Zero or negative available stock makes the option unclickable.
        return enable_stock_ > 0;
    }

    /**
     * act_price_ : 10
     * type_ : 2
     * goods_id_ : 1
     * stock_ : 0
     * img_ : 111
     * original_price_ : 0
     * format_ : 规格1
     * act_cost_ : 4
     * barcode_ :
     * enable_stock_ : 0
     * is_presale_ : false
     * code_ : gg1
     * price_ : 5
     */

    private double act_price_;
    private int type_;
    private long goods_id_;
    private int stock_;
    private String img_;
    private double original_price_;
    private double act_cost_;
    private String barcode_;
    private int enable_stock_;
    private boolean is_presale_;
    private String code_;
    private double price_;

    public long getId_() {
        return id_;
    }

    public int getIdsa_() {
        // Casting long to int keeps only the low 32 bits, so 4294967297L becomes 1, and the result
        // is exact only for ids within int range.
        return (int) id_;
    }

    private long id_;

    /**
     * This changes the displayed name, since getName_ returns format_.
     */
    public void setFormat_(String format_) {
        this.format_ = format_;
    }

    private String format_;

    private int back_count_;

    public int getEnable_stock_() {
        return enable_stock_;
    }

    public String getPower_() {
        return power_;
    }

    private String power_;

    private String light_type_;

    public String getLight_type_() {
        return light_type_;
    }

    public String getRise_tips_() {
        return rise_tips_;
    }

    private String rise_tips_;

    public int getSale_count_() {
        return sale_count_;
    }

    private int sale_count_;

    public boolean isIs_light_source_() {
        return is_light_source_;
    }

    private boolean is_light_source_;//是否光源

    public int getLight_num_() {
        return light_num_;
    }


    private int light_num_;


    public double getAct_price_() {
        return act_price_;
    }

    public void setAct_price_(double act_price_) {
        this.act_price_ = act_price_;
    }

    public double getAct_cost_() {
        return act_cost_;
    }

    public void setAct_cost_(double act_cost_) {
        this.act_cost_ = act_cost_;
    }

    public int getOut_day_() {
        return out_day_;
    }

    public void setOut_day_(int out_day_) {
        this.out_day_ = out_day_;
    }

    private int out_day_;//从收货到发货的时间差，格式为天

    public boolean is_presale_() {
        return is_presale_;
    }

    public GoodsFormatBean() {

    }

    public GoodsFormatBean(String name) {
        super(name);
        // format_ is set as well, so getName_ returns this name.
        this.format_ = name;
    }

    public String getBarcode_() {
        return barcode_;
    }

    public String getCode_() {
        return code_;
    }

    public long getGoods_id_() {
        return goods_id_;
    }

    public String getImg_() {
        return img_;
    }

    public double getPrice_() {
        return price_;
    }

    /**
     * Returns act_price_ when the bean's own type_ is 3 or 5 and price_ otherwise; with the sample
     * values, type_ 2 gives price 5.
     */
    public double getSeePrice_(int type) {

        //type 0正常（拼团、秒杀的正常价格，默认是normal价格）
        //     1发现功能，目前没用
        //     2秒杀
        //     3秒杀拼团
        //     4拼团
        //  5团购
        //  6预售
        if (type_ == 3 || type_ == 5) {
            return act_price_;
        } else {
            return price_;
        }

    }

    /**
     * Makes the same choice as getSeePrice_ but keyed on the type argument: 3 or 5 returns
     * act_price_ (10 in the sample), and any other value returns price_.
     */
    public double getSee1Price_(int type) {

        //type 0正常（拼团、秒杀的正常价格，默认是normal价格）
        //     1发现功能，目前没用
        //     2秒杀
        //     3秒杀拼团
        //     4拼团
        //  5团购
        //  6预售

        if (type == 3 || type == 5) {
            return act_price_;
        } else {
            return price_;
        }
    }

    public int getStock_() {
        return stock_;
    }

    public int getType_() {
        return type_;
    }

    public double getOriginal_price_() {
        return original_price_;
    }

    public void setPrice_(double price_) {
        this.price_ = price_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
    }

    public void setIs_presale_(boolean is_presale_) {
        this.is_presale_ = is_presale_;
    }

    public void setImg_(String img_) {
        this.img_ = img_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public void setEnable_stock_(int enable_stock_) {
        this.enable_stock_ = enable_stock_;
    }


    /**
     * True for codes 2, 3, 5 and 6, which the code list in getSeePrice_ names as flash sale,
     * flash-sale group buy, group purchase and presale.
     */
    public boolean isActivity() {
        return type_ == 2 || type_ == 3 || type_ == 5 || type_ == 6;
    }

    /**
     * Returns format_ instead of the base name, so setName_ on this class does not change the
     * label GoodFormatView shows.
     */
    @Override
    public String getName_() {


            return format_;


    }


    private long onsale_expired_;//活动结束时间

    public void setType_(int type_) {
        this.type_ = type_;
    }

    public long getTeambuy_activity_() {
        return teambuy_activity_;
    }

    private long teambuy_activity_;


    public long getOnsale_expired_() {
        return onsale_expired_;
    }

    public void setOnsale_expired_(long onsale_expired_) {
        this.onsale_expired_ = onsale_expired_;
    }

    public long getTeambuy_expired_() {
        return teambuy_expired_;
    }

    public void setTeambuy_expired_(long teambuy_expired_) {
        this.teambuy_expired_ = teambuy_expired_;
    }

    private String create_time_;

    private long teambuy_expired_;
    private String encrypted_;

    private int min_count_;

    private int max_count_;

    private int status_;
    private int lock_stock_;
}
