/*
 * Mutable holder for one distributor or partner entry: a scale, an encrypted string, a header
 * image, an id, a nickname and a phone. Each has a plain getter and setter with no checks.
 */
package com.elrolor.huidenglibrary.distribution.entity;

public class DistributorOrPartnerBean {
    /**
     * Stored exactly as given; nothing here bounds its range or converts between fraction and
     * percent, and it reads 0.0 when unset.
     */
    private double distribute_scale_;
    private String encrypted_;
    private String header_img_;
    private long id_;
    private String nickname_;
    /**
     * Kept as a String, so formatting and leading zeros survive; the getter returns null if it was
     * never set.
     */
    private String phone_;

    public double getDistribute_scale_() {
        return distribute_scale_;
    }

    public void setDistribute_scale_(double distribute_scale_) {
        this.distribute_scale_ = distribute_scale_;
    }

    public String getEncrypted_() {
        return encrypted_;
    }

    public void setEncrypted_(String encrypted_) {
        this.encrypted_ = encrypted_;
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

    public String getNickname_() {
        return nickname_;
    }

    public void setNickname_(String nickname_) {
        this.nickname_ = nickname_;
    }

    public String getPhone_() {
        return phone_;
    }

    public void setPhone_(String phone_) {
        this.phone_ = phone_;
    }
}
