/*
 * Holds one after-sale order record with its goods, order links, price, reason, status, a log list
 * and a parts list, and turns the numeric status into display text. getStatusText and isFinish
 * both read status_ against AfterSaleOrderStatus. Adding a status code therefore means updating
 * getStatusText, and isFinish too if the new code ends the process.
 */
package com.elrolor.huidenglibrary.order.entity;

import com.elrolor.hdbaselibrary.common.entity.BasePageDataHead;
import com.elrolor.huidenglibrary.goods.entity.GoodsPartsBean;
import com.elrolor.huidenglibrary.order.constants.AfterSaleOrderStatus;

import java.util.List;

/**
 * Extends BasePageDataHead parameterised with its own type.
 */
public class AfterSaleOrderBean extends BasePageDataHead<AfterSaleOrderBean> {

    /**
     * These three codes have getters but no setters, so nothing in this class writes them and they
     * stay null unless set from outside its methods.
     */
    private String order_code_;
    private String format_code_;
    private String goods_code_;

    private String attachment_;

    private String code_;
    private String create_time_;
    private String encrypted_;
    private String format_;
    private String goods_name_;
    private long id_;
    private String main_img_;
    private String mod_time_;
    private long order_;
    private long order_item_;
    private double price_;
    private String reason_;
    private String remark_;
    /**
     * Holds an AfterSaleOrderStatus code; the int default 0 matches none of them.
     */
    private int status_;
    private long user_;
    /**
     * logList can be replaced through setLogList; infoList has only a getter.
     */
    private List<OrderLogBean> logList;
    private List<GoodsPartsBean> infoList;

    public List<OrderLogBean> getLogList() {
        return logList;
    }

    public List<GoodsPartsBean> getInfoList() {
        return infoList;
    }

    public String getAttachment_() {
        return attachment_;
    }

    public void setLogList(List<OrderLogBean> logList) {
        this.logList = logList;
    }

    public void setAttachment_(String attachment_) {
        this.attachment_ = attachment_;
    }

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

    public String getFormat_() {
        return format_;
    }

    public void setFormat_(String format_) {
        this.format_ = format_;
    }

    public String getGoods_name_() {
        return goods_name_;
    }

    public void setGoods_name_(String goods_name_) {
        this.goods_name_ = goods_name_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public String getMain_img_() {
        return main_img_;
    }

    public void setMain_img_(String main_img_) {
        this.main_img_ = main_img_;
    }

    public String getMod_time_() {
        return mod_time_;
    }

    public void setMod_time_(String mod_time_) {
        this.mod_time_ = mod_time_;
    }

    public long getOrder_() {
        return order_;
    }

    public void setOrder_(long order_) {
        this.order_ = order_;
    }

    public long getOrder_item_() {
        return order_item_;
    }

    public void setOrder_item_(long order_item_) {
        this.order_item_ = order_item_;
    }

    public double getPrice_() {
        return price_;
    }

    public void setPrice_(double price_) {
        this.price_ = price_;
    }

    public String getReason_() {
        return reason_;
    }

    public void setReason_(String reason_) {
        this.reason_ = reason_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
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

    public String getOrder_code_() {
        return order_code_;
    }

    public String getFormat_code_() {
        return format_code_;
    }

    public String getGoods_code_() {
        return goods_code_;
    }

    /**
     * Maps each of the five known codes to its Chinese label; any other value, such as the default
     * 0, falls through the switch and yields an empty string, not null.
     */
    public String getStatusText() {
        String result = "";
        switch (status_) {
            case AfterSaleOrderStatus.STATUS_WAIT_REVIEW:
                result = "待审核";
                break;
            case AfterSaleOrderStatus.STATUS_WAIT_ACCEPT:
                result = "待受理";
                break;
            case AfterSaleOrderStatus.STATUS_ACCEPTED:
                result = "已受理";
                break;
            case AfterSaleOrderStatus.STATUS_FINISH:
                result = "已完成";
                break;
            case AfterSaleOrderStatus.STATUS_CLOSE:
                result = "已关闭";
                break;
        }
        return result;
    }

    /**
     * 是否结束(已完成或已关闭)
     */
    public boolean isFinish() {
        // Only 41 and 999 count; for example, status_ 31 (accepted) gives false, and so does the
        // default 0.
        return status_ == AfterSaleOrderStatus.STATUS_FINISH || status_ == AfterSaleOrderStatus.STATUS_CLOSE;
    }
}
