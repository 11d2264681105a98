/*
 * Serializable record of one wallet: balances, bank and identity details, and status codes, each
 * reached through getters and setters. Only the balance getter adds logic: a missing value comes
 * back as 0, while the other boxed amounts come back as they are.
 */
package com.elrolor.huidenglibrary.userinfo.bean;

import java.io.Serializable;

/**
 * <p>description：钱包的对象</p>
 */

public class WalletBean implements Serializable {

    /**
     * Boxed so that a missing balance can be null. getBalance_ hides that null from callers.
     */
    private Double balance_;
    private int id_;
    private String bank_account_;
    private String title_;
    private int type_;
    private int user_;
    private String encrypted_;
    private String password_;
    /**
     * money_ and can_apply_ are also boxed, but their getters return the Double unchanged, so
     * callers must handle null before unboxing.
     */
    private Double money_;
    private String bank_name_;
    private String create_time_;
    private String remark_;
    private int status_;
    private String mod_time_;
    private String id_card_;
    private String name_;
    private int fund_;
    private String phone_;
    private Double can_apply_;

    /**
     * Has a getter and no setter, so it stays false unless set by reflection.
     */
    private boolean enable_crowd_;


    /**
     * Converts null to 0 so that callers get a primitive without a NullPointerException. For
     * example, a wallet whose balance was never set reports 0.0.
     */
    public double getBalance_() {
        return balance_ == null ? 0 : balance_;
    }

    /**
     * Takes a primitive and autoboxes it, so once this is called, balance_ can no longer go back
     * to null through this setter.
     */
    public void setBalance_(double balance) {
        this.balance_ = balance;
    }

    public String getBank_account_() {
        return bank_account_;
    }

    public void setBank_account_(String bank_account_) {
        this.bank_account_ = bank_account_;
    }

    public String getBank_name_() {
        return bank_name_;
    }

    public void setBank_name_(String bank_name_) {
        this.bank_name_ = bank_name_;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public String getEncrypted_() {
        return encrypted_;
    }

    public void setEncrypted_(String encrypted_) {
        this.encrypted_ = encrypted_;
    }

    public int getFund_() {
        return fund_;
    }

    public void setFund_(int fund_) {
        this.fund_ = fund_;
    }

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public String getId_card_() {
        return id_card_;
    }

    public void setId_card_(String id_card_) {
        this.id_card_ = id_card_;
    }

    public String getMod_time_() {
        return mod_time_;
    }

    public void setMod_time_(String mod_time_) {
        this.mod_time_ = mod_time_;
    }

    public Double getMoney_() {
        return money_;
    }

    public void setMoney_(Double money_) {
        this.money_ = money_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public String getPassword_() {
        return password_;
    }

    public void setPassword_(String password_) {
        this.password_ = password_;
    }

    public String getPhone_() {
        return phone_;
    }

    public void setPhone_(String phone_) {
        this.phone_ = phone_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public String getTitle_() {
        return title_;
    }

    public void setTitle_(String title_) {
        this.title_ = title_;
    }

    public int getType_() {
        return type_;
    }

    public void setType_(int type_) {
        this.type_ = type_;
    }

    public int getUser_() {
        return user_;
    }

    public void setUser_(int user_) {
        this.user_ = user_;
    }

    public Double getCan_apply_() {
        return can_apply_;
    }

    public void setCan_apply_(Double can_apply_) {
        this.can_apply_ = can_apply_;
    }

    public boolean isEnable_crowd_() {
        return enable_crowd_;
    }
}
