/*
 * Brand record that the indexablerv list can group alphabetically. The library reads initial_
 * through getFieldIndexBy to place each brand under an index letter. It may write a new index back
 * through setFieldIndexBy, and that replaces initial_. Only the first three fields have setters;
 * the rest, including the nested brandList, are read-only here.
 */
package com.elrolor.huidenglibrary.goods.entity;

import java.util.List;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * initial_ is the one field shared with the indexing contract, so changing its meaning changes
 * where every brand is grouped.
 */
public class BrandBean implements IndexableEntity {

    private boolean allow_buy_;
    private boolean allow_view_;
    private Object company_id_;
    private String create_time_;
    private String encrypted_;
    private String explain_;
    private long id_;
    private String img_;
    private String initial_;
    private String mod_time_;
    private String name_;
    private String region_ids_;
    private String region_names_;
    private Object seq_;
    private int status_;
    private int type_;
    /**
     * Nested list of the same type, so one BrandBean can hold child brands. It has only a getter
     * in this class.
     */
    private List<BrandBean> brandList;

    public boolean isAllow_buy_() {
        return allow_buy_;
    }

    public void setAllow_buy_(boolean allow_buy_) {
        this.allow_buy_ = allow_buy_;
    }

    public boolean isAllow_view_() {
        return allow_view_;
    }

    public void setAllow_view_(boolean allow_view_) {
        this.allow_view_ = allow_view_;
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


    public String getEncrypted_() {
        return encrypted_;
    }


    public String getExplain_() {
        return explain_;
    }


    public long getId_() {
        return id_;
    }


    public String getImg_() {
        return img_;
    }


    public String getMod_time_() {
        return mod_time_;
    }


    public String getName_() {
        return name_;
    }



    public String getRegion_ids_() {
        return region_ids_;
    }


    public String getRegion_names_() {
        return region_names_;
    }


    public Object getSeq_() {
        return seq_;
    }


    public int getStatus_() {
        return status_;
    }


    public String getInitial_() {
        return initial_;
    }


    public int getType_() {
        return type_;
    }


    public List<BrandBean> getBrandList() {
        return brandList;
    }



    /**
     * Returns initial_ as the sort and group key. A brand whose initial_ is null or empty has no
     * letter for the list to group it by.
     */
    @Override
    public String getFieldIndexBy() {
        return initial_;
    }

    /**
     * Overwrites initial_ in place. After the library sets an index, getInitial_() returns that
     * value, not the one first loaded.
     */
    @Override
    public void setFieldIndexBy(String indexField) {
        this.initial_ = indexField;
    }

    /**
     * The pinyin argument is not stored, so initial_ is the only index value this class keeps.
     */
    @Override
    public void setFieldPinyinIndexBy(String pinyin) {

    }
}
