/*
 * Represents a goods type node that can hold children of its own kind through subList and
 * styleTypeDtoList, forming a tree of any depth. Several constructors build partial nodes from
 * just a name plus one of an id, a child list or a price, leaving every other field at its
 * default. Most fields expose only getters, so a node is mostly read after being filled, while the
 * isSelect flag is the one value meant to be flipped freely through setSelect.
 */
package com.elrolor.huidenglibrary.goods.entity;

import java.util.List;

public class GoodsTypeBean {

    private int id_;
    private String name_;
    private int status_;
    private int seq_;
    private int query_type_;
    private String encrypted_;
    private int select_limit_;
    private String create_time_;
    private boolean default_;
    private String mod_time_;
    private String icon_;
    private int parent_;
    private String parent_name_;
    private int style_type_;
    private String style_type_name_;

    private String price_;

    /**
     * Typed as Object, so its runtime value must be checked by the caller.
     */
    private Object is_multi_;
    /**
     * Children of the same type, held by reference; null when a node has no children set.
     */
    private List<GoodsTypeBean> subList;
    /**
     * Second child list of the same type with a getter only, so it stays null unless filled by
     * something other than this class's methods.
     */
    private List<GoodsTypeBean> styleTypeDtoList;

    private boolean isSelect;

    public GoodsTypeBean() {
    }

    public GoodsTypeBean(String name_) {
        this.name_ = name_;
    }

    public GoodsTypeBean(String name_, int id_) {
        this.name_ = name_;
        this.id_ = id_;
    }

    public GoodsTypeBean(String name_, List<GoodsTypeBean> subList) {
        this.name_ = name_;
        // Stores the caller's list itself, not a copy, so later changes to that list show through
        // getSubList.
        this.subList = subList;
    }

    /**
     * Price is kept as a String, with no numeric parsing here.
     */
    public GoodsTypeBean(String name_, String price_) {
        this.name_ = name_;
        this.price_ = price_;
    }


    public void setName_(String name_) {
        this.name_ = name_;
    }

    public void setSubList(List<GoodsTypeBean> subList) {
        this.subList = subList;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public String getEncrypted_() {
        return encrypted_;
    }

    public String getIcon_() {
        return icon_;
    }

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public void setQuery_type_(int query_type_) {
        this.query_type_ = query_type_;
    }

    public Object getIs_multi_() {
        return is_multi_;
    }

    public String getName_() {
        return name_;
    }

    public boolean isDefault_() {
        return default_;
    }

    public int getQuery_type_() {
        return query_type_;
    }

    public int getSelect_limit_() {
        return select_limit_;
    }

    public int getSeq_() {
        return seq_;
    }

    public int getStatus_() {
        return status_;
    }

    public List<GoodsTypeBean> getStyleTypeDtoList() {
        return styleTypeDtoList;
    }

    public List<GoodsTypeBean> getSubList() {
        return subList;
    }

    public String getMod_time_() {
        return mod_time_;
    }

    public void setMod_time_(String mod_time_) {
        this.mod_time_ = mod_time_;
    }

    public int getParent_() {
        return parent_;
    }

    public void setParent_(int parent_) {
        this.parent_ = parent_;
    }

    public String getParent_name_() {
        return parent_name_;
    }

    public void setParent_name_(String parent_name_) {
        this.parent_name_ = parent_name_;
    }

    public int getStyle_type_() {
        return style_type_;
    }

    public void setStyle_type_(int style_type_) {
        this.style_type_ = style_type_;
    }

    public String getStyle_type_name_() {
        return style_type_name_;
    }

    public void setStyle_type_name_(String style_type_name_) {
        this.style_type_name_ = style_type_name_;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getPrice_() {
        return price_;
    }
}
