/*
 * Holds one shipment record for an order as a plain Serializable object whose fields are public,
 * so callers can read or assign them directly or through the matching getters and setters.
 */
package com.elrolor.huidenglibrary.order.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure; adding, removing
 * or retyping a field changes it, and data serialized with the old structure then fails to
 * deserialize with InvalidClassException. The implicit no-argument constructor leaves the longs at
 * 0 and the strings at null.
 */
public class OrderLogisticsBean implements Serializable {

    public String create_time_;
    public long creator_;
    public String encrypted_;
    public long id_;
    public long order_;
    public String shipping_code_;
    public String shipping_name_;
    public String remark_;
    public String logistic_code_;

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public long getCreator_() {
        return creator_;
    }

    public void setCreator_(long creator_) {
        this.creator_ = creator_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public long getOrder_() {
        return order_;
    }

    public void setOrder_(long order_) {
        this.order_ = order_;
    }

    public String getShipping_code_() {
        return shipping_code_;
    }

    public void setShipping_code_(String shipping_code_) {
        this.shipping_code_ = shipping_code_;
    }

    public String getShipping_name_() {
        return shipping_name_;
    }

    public void setShipping_name_(String shipping_name_) {
        this.shipping_name_ = shipping_name_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public String getLogistic_code_() {
        return logistic_code_;
    }

    public void setLogistic_code_(String logistic_code_) {
        this.logistic_code_ = logistic_code_;
    }


}
