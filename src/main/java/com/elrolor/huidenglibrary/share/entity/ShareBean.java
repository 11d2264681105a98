/*
 * Plain data holder for one share action: type picks URL, image or text sharing, and the public
 * fields carry what is shared.
 */
package com.elrolor.huidenglibrary.share.entity;

/**
 * des:分享实体
 */
public class ShareBean {

    public enum Type {
        TYPE_URL,
        TYPE_IMAGE,
        TYPE_TEXT
    }

    public Type type;
    public String main_img_;//内容主图
    public String img_;//图标
    public String url_;//分享地址
    public String share_url_;//内容详情地址
    public String content_;//内容详情
    public String title_;//标题
    public String from_;
}
