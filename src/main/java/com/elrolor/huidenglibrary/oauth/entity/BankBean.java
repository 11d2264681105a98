/*
 * Serializable holder for a bank card's details (account number, bank name, encrypted value, ID
 * card number, holder name and phone), read and written through plain getters and setters.
 */
package com.elrolor.huidenglibrary.oauth.entity;

import java.io.Serializable;

public class BankBean implements Serializable {

    /**
     * Accessor names keep the fields' trailing underscores; each setter stores its argument
     * unchanged, with no validation or null check.
     */
    private String bank_account_;
    private String bank_name_;
    private String encrypted_;
    private String id_card_;
    private String name_;
    private String phone_;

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

    public String getEncrypted_() {
        return encrypted_;
    }

    public void setEncrypted_(String encrypted_) {
        this.encrypted_ = encrypted_;
    }

    public String getId_card_() {
        return id_card_;
    }

    public void setId_card_(String id_card_) {
        this.id_card_ = id_card_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public String getPhone_() {
        return phone_;
    }

    public void setPhone_(String phone_) {
        this.phone_ = phone_;
    }
}
