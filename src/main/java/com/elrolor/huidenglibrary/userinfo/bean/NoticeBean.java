/*
 * Notice record that extends BasePageDataHead, passing NoticeBean itself as the type argument, and
 * adds notice fields with plain getters and setters. The one declared constructor fills only time_
 * and title_. Every other field keeps its Java default (0, false or null) until a setter runs.
 */
package com.elrolor.huidenglibrary.userinfo.bean;

import com.elrolor.hdbaselibrary.common.entity.BasePageDataHead;

public class NoticeBean extends BasePageDataHead<NoticeBean> {

    /**
     * As the only constructor, this leaves the class with no no-arg constructor. For example, new
     * NoticeBean("t1", "hi") gives time_ "t1" and title_ "hi", while id_ is 0, is_read_ is false
     * and content_ is null.
     */
    public NoticeBean( String time,String title){
        // Runs the base class's no-argument constructor before the two fields are assigned.
        super();
        this.time_=time;
        this.title_=title;
    }

    private int company_id_;
    private String content_;
    private int count_;
    private String create_time_;
    private int creator_;
    /**
     * A long, unlike the int creator_ and moder_, so values above Integer.MAX_VALUE fit here.
     */
    private long id_;
    /**
     * Read through isIs_read_; it reads false until setIs_read_(true) is called.
     */
    private boolean is_read_;
    /**
     * An int rather than a boolean like is_read_, so the setter accepts any int and nothing limits
     * it to 0 or 1.
     */
    private int is_send_;
    private String mod_time_;
    private int moder_;
    private String send_name_;
    private int status_;
    private int target_;
    private String time_;
    private String title_;

    public int getCompany_id_() {
        return company_id_;
    }

    public void setCompany_id_(int company_id_) {
        this.company_id_ = company_id_;
    }

    public String getContent_() {
        return content_;
    }

    public void setContent_(String content_) {
        this.content_ = content_;
    }

    public int getCount_() {
        return count_;
    }

    public void setCount_(int count_) {
        this.count_ = count_;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public int getCreator_() {
        return creator_;
    }

    public void setCreator_(int creator_) {
        this.creator_ = creator_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public boolean isIs_read_() {
        return is_read_;
    }

    public void setIs_read_(boolean is_read_) {
        this.is_read_ = is_read_;
    }

    public int getIs_send_() {
        return is_send_;
    }

    public void setIs_send_(int is_send_) {
        this.is_send_ = is_send_;
    }

    public String getMod_time_() {
        return mod_time_;
    }

    public void setMod_time_(String mod_time_) {
        this.mod_time_ = mod_time_;
    }

    public int getModer_() {
        return moder_;
    }

    public void setModer_(int moder_) {
        this.moder_ = moder_;
    }

    public String getSend_name_() {
        return send_name_;
    }

    public void setSend_name_(String send_name_) {
        this.send_name_ = send_name_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public int getTarget_() {
        return target_;
    }

    public void setTarget_(int target_) {
        this.target_ = target_;
    }

    public String getTime_() {
        return time_;
    }

    public void setTime_(String time_) {
        this.time_ = time_;
    }

    public String getTitle_() {
        return title_;
    }

    public void setTitle_(String title_) {
        this.title_ = title_;
    }
}
