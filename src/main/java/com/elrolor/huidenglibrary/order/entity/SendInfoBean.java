/*
 * Holds one entry's creation time as raw text, never parsed into a date here, and its content
 * text, each behind a plain getter and setter.
 */
package com.elrolor.huidenglibrary.order.entity;

/**
 * 寄送状态 实体
 */

public class SendInfoBean {
    private String create_time_;
    private String content;

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
