/*
 * Product review record that pairs a customer's comment and star rating with the goods, product
 * and order item it refers to. Most fields have a getter and a setter. user_name_ has only a
 * getter, and the reply fields have no accessors in this class, so code elsewhere cannot read or
 * change them through this type.
 */
package com.elrolor.huidenglibrary.goods.entity;

public class CommentBean {

    private String comment_;
    private String create_time_;
    private String encrypted_;
    private long experience_;
    private String header_img_;
    /**
     * The comment's own id is an int, while the goods_, product_ and order_item_ references below
     * are longs. Values past the int range fit those fields but not this one.
     */
    private int id_;
    /**
     * A plain int with no range check, so any rating value passes through unchanged.
     */
    private int star_;
    private int status_;
    //顾客id
    private int user_;
    //顾客姓名
    private String user_name_;
    private String comment_tags_;
    private long goods_;
    /**
     * Kept as raw text. Turning it into a list of images is left to the caller.
     */
    private String img_json_;
    private long order_item_;
    private long product_;
    private String product_format_;
    //评论回复内容
    private String reply_;
    //评论回复时间
    private String reply_time_;

    public String getComment_() {
        return comment_;
    }

    public void setComment_(String comment_) {
        this.comment_ = comment_;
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

    public long getExperience_() {
        return experience_;
    }

    public void setExperience_(long experience_) {
        this.experience_ = experience_;
    }

    public String getHeader_img_() {
        return header_img_;
    }

    public void setHeader_img_(String header_img_) {
        this.header_img_ = header_img_;
    }

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public int getStar_() {
        return star_;
    }

    public void setStar_(int star_) {
        this.star_ = star_;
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
     * There is no matching setter, so once an instance is built, callers cannot change the
     * displayed name through this class.
     */
    public String getUser_name_() {
        return user_name_;
    }


    /**
     * Tags arrive as a single String, not a list. Any splitting into separate tags happens outside
     * this class.
     */
    public String getComment_tags_() {
        return comment_tags_;
    }

    public void setComment_tags_(String comment_tags_) {
        this.comment_tags_ = comment_tags_;
    }

    public long getGoods_() {
        return goods_;
    }

    public void setGoods_(long goods_) {
        this.goods_ = goods_;
    }

    public String getImg_json_() {
        return img_json_;
    }

    public void setImg_json_(String img_json_) {
        this.img_json_ = img_json_;
    }

    public long getOrder_item_() {
        return order_item_;
    }

    public void setOrder_item_(long order_item_) {
        this.order_item_ = order_item_;
    }

    public long getProduct_() {
        return product_;
    }

    public void setProduct_(long product_) {
        this.product_ = product_;
    }

}
