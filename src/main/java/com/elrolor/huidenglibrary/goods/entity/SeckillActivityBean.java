/*
 * Describes one flash-sale activity with its times, counts, money, a page object and two goods
 * lists. Status is read through two predicates that each test one status_ code, and the select
 * flag and the shop goods list are the only values this class lets callers change.
 */
package com.elrolor.huidenglibrary.goods.entity;

import java.util.List;

public class SeckillActivityBean {

    private int id_;
    private String name_;
    private String start_time_;
    /**
     * Expectation and expiry values are longs while the start, end, create and service times are
     * strings; no conversion happens here.
     */
    private long teambuy_excpect_;
    private String end_time_;
    private long teambuy_expired_;
    private long seckill_expired_;
    private String create_time_;
    private int creator_;
    private String encrypted_;
    private String service_time_;
    private String send_day_;
    private int join_people_;
    private int view_count_;
    private int provider_count_;
    private int status_;
    private double money_;
    private int goods_count_;
    private PageDataBean page;
    private boolean isSelect;

    /**
     * goodsList has only a getter, while shopGoodsList can be replaced through its setter, which
     * stores the given list itself, not a copy.
     */
    private List<GoodsBean> goodsList;
    private List<GoodsBean> shopGoodsList;

    public List<GoodsBean> getShopGoodsList() {
        return shopGoodsList;
    }

    public void setShopGoodsList(List<GoodsBean> shopGoodsList) {
        this.shopGoodsList = shopGoodsList;
    }

    public String getEnd_time_() {
        return end_time_;
    }

    public List<GoodsBean> getGoodsList() {
        return goodsList;
    }

    public int getGoods_count_() {
        return goods_count_;
    }

    public int getId_() {
        return id_;
    }

    public int getJoin_people_() {
        return join_people_;
    }

    public int getStatus_() {
        return status_;
    }

    public String getStart_time_() {
        return start_time_;
    }

    public long getSeckill_expired_() {
        return seckill_expired_;
    }

    /**
     * 进行中
     */
    public boolean isSecKillNow(){
        // Any status_ other than 21 or 11 makes both predicates false, so a caller can meet an
        // activity that is neither.
        return status_==21;
    }

    /**
     * 即将开始
     */
    public boolean isSecKillNext(){
        return status_==11;
    }


    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getSend_day_() {
        return send_day_;
    }

    public String getService_time_() {
        return service_time_;
    }

    public long getTeambuy_expired_() {
        return teambuy_expired_;
    }

    public String getName_() {
        return name_;
    }

    public PageDataBean getPage() {
        return page;
    }

    public long getTeambuy_excpect_() {
        return teambuy_excpect_;
    }
}
