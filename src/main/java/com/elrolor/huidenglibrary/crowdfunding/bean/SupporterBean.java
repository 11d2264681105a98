/*
 * Holds one supporter of a campaign, with Lombok getters for its scalar fields.
 */
package com.elrolor.huidenglibrary.crowdfunding.bean;

import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;

@Getter
public class SupporterBean {

    private long id_;
    private long user_;
    private String user_name_;
    private long crowd_;
    private String create_time_;
    private String header_img_;
    private String message_;
    private String pay_code_;
    private String pay_sn_;
    private String mach_id_;
    private double support_money_;
    private int status_;
    /**
     * AccessLevel.NONE stops Lombok from generating getReplyList, so the replies are reached only
     * through getCommentList and setCommentList.
     */
    @Getter(AccessLevel.NONE)
    private List<CommentBean> replyList;

    public List<CommentBean> getCommentList() {
        return replyList;
    }

    public void setCommentList(List<CommentBean> commentList) {
        this.replyList = commentList;
    }

}
