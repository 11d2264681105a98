/*
 * Plain mutable holder of six values: a code, a creation time, an encrypted string, an id, a
 * status and a user id. Each value has a getter and setter that store and return it unchanged,
 * with no validation or derived state.
 */
package com.elrolor.huidenglibrary.distribution.entity;

public class DistributorApplyBean {
    private String code_;
    /**
     * Kept as a String, so the time format is whatever the setter is given; nothing here parses
     * it.
     */
    private String create_time_;
    private String encrypted_;
    private long id_;
    /**
     * Any int is accepted, and an unset status reads as 0, the Java default.
     */
    private int status_;
    private long user_;

    public String getCode_() {
        return code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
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

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public long getUser_() {
        return user_;
    }

    public void setUser_(long user_) {
        this.user_ = user_;
    }
}
