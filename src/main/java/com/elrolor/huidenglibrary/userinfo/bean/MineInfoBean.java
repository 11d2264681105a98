/*
 * Holds the data for a user summary: profile fields such as nickname, phone and avatar, order and
 * notice counters, and on/off flags. UserInfoService.getMainInfo delivers it through a callback.
 * Counters are primitive ints and default to 0 when not set, and the two enable_ flags default to
 * false. Most counters have getters only, so within this class they can be read but not changed.
 */
package com.elrolor.huidenglibrary.userinfo.bean;

public class MineInfoBean {

    /**
     * Read-only counters: each of these four has a getter and no setter.
     */
    private int today_;
    private int this_month_;
    private int client_wait_send_;
    private int client_wait_take_;

    private String code_;
    /**
     * Primitive booleans, so a missing value reads as false, not null.
     */
    private boolean enable_close_;
    private boolean enable_sign_;
    private String header_img_;
    private int level_;
    private String login_;
    private String nickname_;
    private int notice_num_;
    private String phone_;
    private int shop_id_;
    private String shop_name_;
    private int status_;
    private int user_;
    private int wait_crowd_;
    private int wait_group_;
    private int wait_pay_;
    private int wait_send_;
    private int all_group_order_;
    private int buyer_quality_;
    /**
     * The only counter here with a setter as well as a getter.
     */
    private int partner_confirming_count_;

    public int getToday_() {
        return today_;
    }

    public int getThis_month_() {
        return this_month_;
    }

    public int getClient_wait_send_() {
        return client_wait_send_;
    }

    public int getClient_wait_take_() {
        return client_wait_take_;
    }

    public String getCode_() {
        return code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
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

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public int getUser_() {
        return user_;
    }

    public void setUser_(int user_) {
        this.user_ = user_;
    }

    /**
     * 待付款
     *
     * @return
     */
    public int getWait_pay_() {
        return wait_pay_;
    }

    /**
     * 待发货
     *
     * @return
     */
    public int getWait_send_() {
        return wait_send_;
    }

    /**
     * Reads wait_take_, which is declared further down; field position inside the class does not
     * affect this.
     */
    public int getWait_take_() {
        return wait_take_;
    }

    public boolean isEnable_sign_() {
        return enable_sign_;
    }

    /**
     * Reads wait_evaluate_, declared lower in the class; like the other counters it defaults to 0.
     */
    public int getWait_evaluate_() {
        return wait_evaluate_;
    }

    private int wait_take_;

    public boolean isEnable_close_() {
        return enable_close_;
    }

    public int getWait_crowd_() {
        return wait_crowd_;
    }

    public int getWait_group_() {
        return wait_group_;
    }

    private int wait_evaluate_;

    /**
     * Notice count; read-only and 0 when not set.
     */
    public int getNotice_num_() {
        return notice_num_;
    }


    public int getPartner_confirming_count_() {
        return partner_confirming_count_;
    }

    public void setPartner_confirming_count_(int partner_confirming_count_) {
        this.partner_confirming_count_ = partner_confirming_count_;
    }
}
