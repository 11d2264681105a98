/*
 * Mutable holder of one distributor or partner's figures: header image, id, nickname, settled and
 * waiting amounts, a type code and two scales. Getters and setters pass each value straight
 * through, with no checks or derived values.
 */
package com.elrolor.huidenglibrary.distribution.entity;

public class DistributorOrPartnerDetailBean {
    private String header_img_;
    private long id_;
    private String nickname_;
    /**
     * Amounts are doubles stored as passed; nothing here rounds them or ties settled money to
     * waiting money.
     */
    private double settled_money_;
    /**
     * Unchecked int code that reads 0 when unset; this class defines no constants for its values.
     */
    private int type_;
    private double waitpay_money_;
    /**
     * p_scale_ and d_scale_ are independent values; no code here keeps them in step or requires
     * them to sum to anything.
     */
    private double p_scale_;
    private double d_scale_;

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

    public String getNickname_() {
        return nickname_;
    }

    public void setNickname_(String nickname_) {
        this.nickname_ = nickname_;
    }

    public double getSettled_money_() {
        return settled_money_;
    }

    public void setSettled_money_(double settled_money_) {
        this.settled_money_ = settled_money_;
    }

    public int getType_() {
        return type_;
    }

    public void setType_(int type_) {
        this.type_ = type_;
    }

    public double getWaitpay_money_() {
        return waitpay_money_;
    }

    public void setWaitpay_money_(double waitpay_money_) {
        this.waitpay_money_ = waitpay_money_;
    }

    public double getP_scale_() {
        return p_scale_;
    }

    public void setP_scale_(double p_scale_) {
        this.p_scale_ = p_scale_;
    }

    public double getD_scale_() {
        return d_scale_;
    }

    public void setD_scale_(double d_scale_) {
        this.d_scale_ = d_scale_;
    }
}
