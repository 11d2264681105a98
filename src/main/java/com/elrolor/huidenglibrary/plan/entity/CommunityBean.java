/*
 * Holds one residential-community record as plain mutable fields, plus an isSelect flag kept
 * beside them. No method here checks or derives anything: each getter returns its stored field and
 * each setter overwrites it. Fields never set stay null for strings and 0 for ints.
 */
package com.elrolor.huidenglibrary.plan.entity;

/**
 * 小区
 */

public class CommunityBean {

    /**
     * Times and region values are kept as strings exactly as set, with no parsing.
     * province_region_ids_ and province_region_names_ are set separately, so nothing here keeps
     * the two in step.
     */
    private String create_time_;
    private int creator_;
    private String encrypted_;
    private int id_;
    private String mod_time_;
    private int moder_;
    private String name_;
    private String province_region_ids_;
    private String province_region_names_;
    private int status_;

    /**
     * Unlike the record fields, this flag has no trailing underscore and is false until setSelect
     * is called. Its accessor pair is isSelect/setSelect.
     */
    private boolean isSelect;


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

    public String getEncrypted_() {
        return encrypted_;
    }

    public void setEncrypted_(String encrypted_) {
        this.encrypted_ = encrypted_;
    }

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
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

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public String getProvince_region_ids_() {
        return province_region_ids_;
    }

    public void setProvince_region_ids_(String province_region_ids_) {
        this.province_region_ids_ = province_region_ids_;
    }

    public String getProvince_region_names_() {
        return province_region_names_;
    }

    public void setProvince_region_names_(String province_region_names_) {
        this.province_region_names_ = province_region_names_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
