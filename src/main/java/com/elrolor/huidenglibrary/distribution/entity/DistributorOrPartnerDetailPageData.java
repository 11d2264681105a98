/*
 * One page of a distributor's or owner's orders. It reuses PageDataBean's list and totals and adds
 * that person's avatar, nickname, phone and share ratio.
 */
package com.elrolor.huidenglibrary.distribution.entity;

import com.elrolor.huidenglibrary.goods.entity.PageDataBean;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;

/**
 * 某个分销商/业主的订单一页，另带其头像、昵称、电话和分润比例
 */
public class DistributorOrPartnerDetailPageData extends PageDataBean<OrderItemBean> {
    private String header_img_;
    private String nickname_;
    private String phone_;
    //分润比例
    private double distribute_scale_;

    public String getHeader_img_() {
        return header_img_;
    }

    public String getNickname_() {
        return nickname_;
    }

    public String getPhone_() {
        return phone_;
    }

    /**
     * The share ratio as read from the data; 0.0 when the field is not set.
     */
    public double getDistribute_scale_() {
        return distribute_scale_;
    }
}
