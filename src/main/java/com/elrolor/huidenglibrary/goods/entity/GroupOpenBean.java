/*
 * Describes one opened group together with everything shown alongside it: goods and price data,
 * the participant list, product formats, service notes, a first-page goods result and sharing
 * text. Scalar fields mostly have getter and setter pairs, while the nested lists, the share
 * fields, group_day_ and groupFirstPage have getters only, so they keep whatever was filled in by
 * other means and stay null or zero otherwise. No method computes anything; every getter returns
 * its stored value directly.
 */
package com.elrolor.huidenglibrary.goods.entity;

import com.elrolor.huidenglibrary.goods.format.GoodsFormatBean;

import java.util.List;

public class GroupOpenBean {
    /**
     * Both prices and total_money_ are doubles, so arithmetic on them is subject to floating-point
     * rounding.
     */
    private double act_price_;
    private long activity_;
    private String complete_time_;
    private String encrypted_;
    private String end_time_;
    /**
     * Expiry is a long while start, end and completion times are strings; nothing here converts
     * between the two forms.
     */
    private long expired_;
    private long goods_;
    private int goods_count_;
    private String goods_name_;
    private String header_img_;
    private long id_;
    private boolean is_join_;
    /**
     * join_people_, need_count_ and wait_pay_count_ are independent ints; no method compares them
     * or derives a remaining count.
     */
    private int join_people_;
    private String main_img_;
    private int need_count_;
    private double price_;
    private String start_time_;
    private int status_;
    private double total_money_;
    private long user_;
    private String user_name_;
    private int wait_pay_count_;


    /**
     * Nested result objects and lists are returned as stored references, so a caller editing a
     * returned list edits this bean's state.
     */
    private GetGroupGoodsResult groupFirstPage;
    private List<GoodsFormatBean> productList;
    private List<GroupJoinInfoBean> groupJoinList;
    private List<ServiceNoteBean> serviceNoteList;
    /**
     * Sharing data is four separate strings; each getter returns its string unmodified and may
     * return null.
     */
    private String share_img_;
    private String share_content_;
    private String share_title_;
    private String share_url_;
    /**
     * Only an int day count; no date is computed from it here.
     */
    private int group_day_;

    public double getAct_price_() {
        return act_price_;
    }

    public void setAct_price_(double act_price_) {
        this.act_price_ = act_price_;
    }

    public long getActivity_() {
        return activity_;
    }

    public void setActivity_(long activity_) {
        this.activity_ = activity_;
    }

    public String getComplete_time_() {
        return complete_time_;
    }

    public void setComplete_time_(String complete_time_) {
        this.complete_time_ = complete_time_;
    }

    public String getEncrypted_() {
        return encrypted_;
    }

    public void setEncrypted_(String encrypted_) {
        this.encrypted_ = encrypted_;
    }

    public String getEnd_time_() {
        return end_time_;
    }

    public void setEnd_time_(String end_time_) {
        this.end_time_ = end_time_;
    }

    public long getExpired_() {
        return expired_;
    }

    public void setExpired_(long expired_) {
        this.expired_ = expired_;
    }

    public long getGoods_() {
        return goods_;
    }

    public void setGoods_(long goods_) {
        this.goods_ = goods_;
    }

    public int getGoods_count_() {
        return goods_count_;
    }

    public void setGoods_count_(int goods_count_) {
        this.goods_count_ = goods_count_;
    }

    public String getGoods_name_() {
        return goods_name_;
    }

    public void setGoods_name_(String goods_name_) {
        this.goods_name_ = goods_name_;
    }

    public String getHeader_img_() {
        return header_img_;
    }

    public void setHeader_img_(String header_img_) {
        this.header_img_ = header_img_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    /**
     * Returns the same field as is_join_() further down, so either reader gives the same answer.
     */
    public boolean isIs_join_() {
        return is_join_;
    }

    public void setIs_join_(boolean is_join_) {
        this.is_join_ = is_join_;
    }

    public int getJoin_people_() {
        return join_people_;
    }

    public void setJoin_people_(int join_people_) {
        this.join_people_ = join_people_;
    }

    public String getMain_img_() {
        return main_img_;
    }

    public void setMain_img_(String main_img_) {
        this.main_img_ = main_img_;
    }

    public int getNeed_count_() {
        return need_count_;
    }

    public void setNeed_count_(int need_count_) {
        this.need_count_ = need_count_;
    }

    public double getPrice_() {
        return price_;
    }

    public void setPrice_(double price_) {
        this.price_ = price_;
    }

    public String getStart_time_() {
        return start_time_;
    }

    public void setStart_time_(String start_time_) {
        this.start_time_ = start_time_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public double getTotal_money_() {
        return total_money_;
    }

    public void setTotal_money_(double total_money_) {
        this.total_money_ = total_money_;
    }

    public long getUser_() {
        return user_;
    }

    public void setUser_(long user_) {
        this.user_ = user_;
    }

    public String getUser_name_() {
        return user_name_;
    }

    public void setUser_name_(String user_name_) {
        this.user_name_ = user_name_;
    }

    public int getWait_pay_count_() {
        return wait_pay_count_;
    }

    public void setWait_pay_count_(int wait_pay_count_) {
        this.wait_pay_count_ = wait_pay_count_;
    }

    /**
     * Participant entries in the order they were stored; the list is null if none was filled.
     */
    public List<GroupJoinInfoBean> getGroupJoinList() {
        return groupJoinList;
    }

    public List<GoodsFormatBean> getProductList() {
        return productList;
    }

    public List<ServiceNoteBean> getServiceNoteList() {
        return serviceNoteList;
    }

    public boolean is_join_() {
        return is_join_;
    }


    public int getGroup_day_() {
        return group_day_;
    }

    public String getShare_img_() {
        return share_img_;
    }

    public String getShare_content_() {
        return share_content_;
    }

    public String getShare_title_() {
        return share_title_;
    }

    public String getShare_url_() {
        return share_url_;
    }

    /**
     * Returns the nested first-page result as stored; it is null unless the field was filled.
     */
    public GetGroupGoodsResult getGroupFirstPage() {
        return groupFirstPage;
    }
}
