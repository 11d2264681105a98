/*
 * Collects the fields of one refund request: order, amount, reason, remark, payout method, bank
 * details for card payouts, and attachments. Selected goods are held as GoodsItemBean objects.
 * getSelectItemList turns them into compact Item pairs of id and selected count when the request
 * is sent.
 */
package com.elrolor.huidenglibrary.order.entity;

import com.elrolor.hdbaselibrary.photovideo.bean.UploadFileBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 退款申请的参数。refundType：1 原路退回，2 钱包账户，3 银行卡(此时带银行卡信息)。
 */
public class RefundApplyParams {

    private long orderId;
    private double amount;
    private String reason;
    private String remark;
    private int refundType;
    private String bankName;
    private String cardholder;
    private String cardNumber;
    private List<UploadFileBean> attachmentList;
    /**
     * Only set through setItemList; no getter returns it, so it is read only through
     * getSelectItemList's converted view.
     */
    private List<GoodsItemBean> itemList;

    /**
     * 退款的商品：订单商品 id 和退款数量
     */
    public static class Item {
        /**
         * Only set by the package-private constructor, and no getters exist, so these values can
         * only be read by reflection, such as by a serializer.
         */
        private long id_;
        private int count_;

        Item(long id_, int count_) {
            this.id_ = id_;
            this.count_ = count_;
        }
    }

    /**
     * 选中的商品转成 Item 列表，没有选中商品时为 null
     */
    public List<Item> getSelectItemList() {
        // A null list and an empty list both give null rather than an empty list, so callers must
        // null-check the result.
        if (itemList == null || itemList.size() == 0) {
            return null;
        }
        List<Item> items = new ArrayList<>();
        for (GoodsItemBean bean : itemList) {
            // Each bean becomes one Item, even when its selected count is zero. Two beans with
            // selected counts 2 and 0 give two Items.
            items.add(new Item(bean.getId_(), bean.getSelectedCount()));
        }
        return items;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getRefundType() {
        return refundType;
    }

    public void setRefundType(int refundType) {
        this.refundType = refundType;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardholder() {
        return cardholder;
    }

    public void setCardholder(String cardholder) {
        this.cardholder = cardholder;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public List<UploadFileBean> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<UploadFileBean> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public void setItemList(List<GoodsItemBean> itemList) {
        this.itemList = itemList;
    }
}
