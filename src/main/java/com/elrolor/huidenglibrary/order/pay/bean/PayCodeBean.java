/*
 * Holds the fields of one payment-code reply (company, order, goods names, amount, expiry and two
 * URLs) as plain get/set pairs, with no validation and no derived values.
 */
package com.elrolor.huidenglibrary.order.pay.bean;

public class PayCodeBean {

    private long company_id_;
    private String company_name_;
    /**
     * Expiry is held twice, as this int and as the text in expired_time_. The class keeps no link
     * between the two, so each must be set on its own.
     */
    private int expired_;
    private String expired_time_;
    private String goods_names_;
    /**
     * The amount is a double, so it holds binary floating-point values rather than exact decimals.
     */
    private double money_;
    /**
     * Numeric order id, kept next to the text order number order_no_; the two are set
     * independently.
     */
    private long order_id_;
    private String order_no_;
    /**
     * Stored as given; neither this URL nor return_url_ is parsed or checked here.
     */
    private String qrcode_url_;
    private String return_url_;

    public long getCompany_id_() {
        return company_id_;
    }

    public void setCompany_id_(long company_id_) {
        this.company_id_ = company_id_;
    }

    public String getCompany_name_() {
        return company_name_;
    }

    public void setCompany_name_(String company_name_) {
        this.company_name_ = company_name_;
    }

    public int getExpired_() {
        return expired_;
    }

    public void setExpired_(int expired_) {
        this.expired_ = expired_;
    }

    public String getExpired_time_() {
        return expired_time_;
    }

    public void setExpired_time_(String expired_time_) {
        this.expired_time_ = expired_time_;
    }

    public String getGoods_names_() {
        return goods_names_;
    }

    public void setGoods_names_(String goods_names_) {
        this.goods_names_ = goods_names_;
    }

    public double getMoney_() {
        return money_;
    }

    public void setMoney_(double money_) {
        this.money_ = money_;
    }

    public long getOrder_id_() {
        return order_id_;
    }

    public void setOrder_id_(long order_id_) {
        this.order_id_ = order_id_;
    }

    public String getOrder_no_() {
        return order_no_;
    }

    public void setOrder_no_(String order_no_) {
        this.order_no_ = order_no_;
    }

    public String getQrcode_url_() {
        return qrcode_url_;
    }

    public void setQrcode_url_(String qrcode_url_) {
        this.qrcode_url_ = qrcode_url_;
    }

    public String getReturn_url_() {
        return return_url_;
    }

    public void setReturn_url_(String return_url_) {
        this.return_url_ = return_url_;
    }
}
