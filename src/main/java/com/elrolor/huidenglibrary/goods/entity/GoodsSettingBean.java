/*
 * Holds a flat set of goods settings as private fields, each with a matching getter and setter. No
 * method derives, converts or checks a value, so every getter returns exactly what its setter last
 * stored, or the Java default (null, 0 or false) if it was never set.
 */
package com.elrolor.huidenglibrary.goods.entity;

public class GoodsSettingBean {

    private String aftersale_explain_;
    /**
     * Declared as Object rather than a number or string, so callers get no type guarantee and must
     * check or cast the runtime value themselves.
     */
    private Object company_id_;
    /**
     * Times are kept as raw strings; no parsing or format check happens in this class.
     */
    private String create_time_;
    private int creator_;
    private String goods_install_des_;
    private int id_;
    /**
     * Both count-named fields are plain booleans read through is-prefixed getters; nothing here
     * holds an actual count or relates the two.
     */
    private boolean max_count_;
    private boolean min_count_;
    private String mod_time_;
    private int moder_;
    private int price_scale_;
    private int status_;

    public String getAftersale_explain_() {
        return aftersale_explain_;
    }

    public void setAftersale_explain_(String aftersale_explain_) {
        this.aftersale_explain_ = aftersale_explain_;
    }

    public Object getCompany_id_() {
        return company_id_;
    }

    public void setCompany_id_(Object company_id_) {
        this.company_id_ = company_id_;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public int getCreator_() {
        return creator_;
    }

    public void setCreator_(int creator_) {
        this.creator_ = creator_;
    }

    public String getGoods_install_des_() {
        return goods_install_des_;
    }

    public void setGoods_install_des_(String goods_install_des_) {
        this.goods_install_des_ = goods_install_des_;
    }

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public boolean isMax_count_() {
        return max_count_;
    }

    public void setMax_count_(boolean max_count_) {
        this.max_count_ = max_count_;
    }

    public boolean isMin_count_() {
        return min_count_;
    }

    public void setMin_count_(boolean min_count_) {
        this.min_count_ = min_count_;
    }

    public String getMod_time_() {
        return mod_time_;
    }

    public void setMod_time_(String mod_time_) {
        this.mod_time_ = mod_time_;
    }

    public int getModer_() {
        return moder_;
    }

    public void setModer_(int moder_) {
        this.moder_ = moder_;
    }

    public int getPrice_scale_() {
        return price_scale_;
    }

    public void setPrice_scale_(int price_scale_) {
        this.price_scale_ = price_scale_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }
}
