/*
 * Plain holder of counters, a flag, rule text and a list of GoodsBean items. Its getters and
 * setters store values as given and compute nothing, so score_ and today_score_ are independent
 * and neither is derived from the other.
 */
package com.elrolor.huidenglibrary.userinfo.bean;

import com.elrolor.huidenglibrary.goods.entity.GoodsBean;

import java.util.List;

public class SignBean {

    private int continuity_day_;
    private int id_;
    private boolean is_sign_;
    private int score_;
    private String sign_rules_;
    private int today_score_;
    /**
     * Stored by reference: the list passed to setGoodsList is the same one getGoodsList returns,
     * and it is null until set.
     */
    private List<GoodsBean> goodsList;

    public int getContinuity_day_() {
        return continuity_day_;
    }

    public void setContinuity_day_(int continuity_day_) {
        this.continuity_day_ = continuity_day_;
    }

    public List<GoodsBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsBean> goodsList) {
        this.goodsList = goodsList;
    }

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    /**
     * Returns false until setIs_sign_(true) runs. The getter is named is_sign_(), not isIs_sign_()
     * in the way NoticeBean names isIs_read_, so callers must use this exact name.
     */
    public boolean is_sign_() {
        return is_sign_;
    }

    public void setIs_sign_(boolean is_sign_) {
        this.is_sign_ = is_sign_;
    }

    public int getScore_() {
        return score_;
    }

    public void setScore_(int score_) {
        this.score_ = score_;
    }

    public String getSign_rules_() {
        return sign_rules_;
    }

    public void setSign_rules_(String sign_rules_) {
        this.sign_rules_ = sign_rules_;
    }

    public int getToday_score_() {
        return today_score_;
    }

    public void setToday_score_(int today_score_) {
        this.today_score_ = today_score_;
    }

}
