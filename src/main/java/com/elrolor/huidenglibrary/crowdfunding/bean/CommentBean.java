/*
 * Holds one reply shown under a supporter. getContent and setContent map to the message_ field,
 * and getUser and setUser map to user_name_; the other fields have no accessors here.
 */
package com.elrolor.huidenglibrary.crowdfunding.bean;

public class CommentBean {

    private long id_;
    private long supporter_;
    private long user_;
    private String user_name_;
    private String create_time_;
    private String header_img_;
    private String message_;

    public String getContent() {
        return message_;
    }

    public void setContent(String content) {
        this.message_ = content;
    }

    public String getUser() {
        return user_name_;
    }

    public void setUser(String user) {
        this.user_name_ = user;
    }
}
