/*
 * Collects the inputs for an after-sale application: order id, type, problem text, attachments,
 * the goods item and the chosen parts. Parts are stored as GoodsPartsBean through setPartsList and
 * read back by getPartsList as new Item objects holding only name and count.
 */
package com.elrolor.huidenglibrary.order.entity;

import com.elrolor.hdbaselibrary.photovideo.bean.UploadFileBean;
import com.elrolor.huidenglibrary.goods.entity.GoodsPartsBean;

import java.util.ArrayList;
import java.util.List;

public class ApplyForSaleParams {

    private long orderId;
    private String type;
    private String problem;

    /**
     * Builds a new list on every call by copying name_ and num_ from each part; a null or empty
     * partsList gives null, not an empty list.
     */
    public List<Item> getPartsList() {
        if (partsList != null && partsList.size() > 0){
            List<Item> parts = new ArrayList<>();
            for (GoodsPartsBean item:partsList){
                Item parts_ = new Item();
                parts_.name_ = item.getName_();
                parts_.num_ = item.getNum_();
                parts.add(parts_);
            }
            return parts;
        }
        return null;
    }

    /**
     * Non-static inner class with private fields and no accessors; only ApplyForSaleParams code
     * assigns them, here inside getPartsList.
     */
    public class Item{
        private String name_;
        private int num_;
    }

    private List<GoodsPartsBean> partsList;

    private List<UploadFileBean> attachmentList;

    private GoodsItemBean goodsBean;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }


    public List<UploadFileBean> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<UploadFileBean> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public GoodsItemBean getGoodsBean() {
        return goodsBean;
    }

    public void setGoodsBean(GoodsItemBean goodsBean) {
        this.goodsBean = goodsBean;
    }

    public void setPartsList(List<GoodsPartsBean> partsList) {
        this.partsList = partsList;
    }
}
