/*
 * BasePageDataHead subtype carrying a header image, a nickname, a phone and a scale. All four are
 * set at construction and can still be changed through setters.
 */
package com.elrolor.huidenglibrary.distribution.entity;

import com.elrolor.hdbaselibrary.common.entity.BasePageDataHead;

public class DistributorOrPartnerDetailHeadData extends BasePageDataHead {
    /**
     * Declaring this constructor removes Java's implicit no-argument one, so every instance must
     * be built with all four values; null strings are still accepted.
     */
    public DistributorOrPartnerDetailHeadData(String header_img_, String nickname_, String phone_, double distribute_scale_) {
        this.header_img_ = header_img_;
        this.nickname_ = nickname_;
        this.phone_ = phone_;
        this.distribute_scale_ = distribute_scale_;
    }

    /**
     * Fields are declared after the constructor, which is harmless: Java sets up field storage
     * before the constructor body assigns to it.
     */
    private String header_img_;
    private String nickname_;
    private String phone_;
    //分润比例
    private double distribute_scale_;

    public double getDistribute_scale_() {
        return distribute_scale_;
    }

    public void setDistribute_scale_(double distribute_scale_) {
        this.distribute_scale_ = distribute_scale_;
    }

    public String getHeader_img_() {
        return header_img_;
    }

    public void setHeader_img_(String header_img_) {
        this.header_img_ = header_img_;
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
