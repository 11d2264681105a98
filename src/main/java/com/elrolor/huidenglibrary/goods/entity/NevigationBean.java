/*
 * Represents one navigation entry and adapts its own fields to BaseNevigationBean by overriding
 * the name, icon, type and default-icon readers. Instances are either filled with all stored
 * fields or built locally from a name, icon and url, which also fixes the type code.
 */
package com.elrolor.huidenglibrary.goods.entity;

import com.elrolor.huidenglibrary.R;

public class NevigationBean extends BaseNevigationBean{

    private long id_;
    private String name_;
    private int status_;
    private int sort_;
    private int count_;
    private String create_time_;
    private long product_id_;
    private String url_;
    private long op_id_;
    private int type_;
    private String icon_;

    /**
     * Only these two fields have setters; every other field is read-only from this class.
     */
    private String brand_name_;
    private String type_name_;


    public NevigationBean() {
        super();
    }


    public NevigationBean(String name_, String icon_, String url_) {
        this.name_ = name_;
        this.icon_ = icon_;
        this.url_ = url_;

        // Locally built entries get type_ 8, while the no-argument constructor leaves type_ at 0
        // until it is set some other way.
        type_ = 8;
    }

    @Override
    public String getName(){
       return   name_;
    }

    @Override
    public String getIcon(){
        return icon_;
    }
    @Override
    public int getType(){
        return type_;
    }

    @Override
    public int getDefaultIcon() {
        // The fallback icon resource is always the app launcher mipmap, whatever the entry.
        return R.mipmap.ic_launcher;
    }


    public int getCount_() {
        return count_;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public int getSort_() {
        return sort_;
    }

    public int getStatus_() {
        return status_;
    }

    public int getType_() {
        return type_;
    }

    public String getUrl_() {
        return url_;
    }

    public long getOp_id_() {
        return op_id_;
    }

    public long getId_() {
        return id_;
    }

    public long getProduct_id_() {
        return product_id_;
    }

    public String getBrand_name_() {
        return brand_name_;
    }

    public void setBrand_name_(String brand_name_) {
        this.brand_name_ = brand_name_;
    }

    public String getType_name_() {
        return type_name_;
    }

    public void setType_name_(String type_name_) {
        this.type_name_ = type_name_;
    }
}
