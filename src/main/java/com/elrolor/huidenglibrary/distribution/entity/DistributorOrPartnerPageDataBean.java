/*
 * One page of distributors or owners from PageDataBean, plus an invite code and a head count; num_
 * is separate from the inherited totalResult.
 */
package com.elrolor.huidenglibrary.distribution.entity;

import com.elrolor.huidenglibrary.goods.entity.PageDataBean;

/**
 * 分销商/业主(客户)列表的一页，另带邀请码和人数
 */
public class DistributorOrPartnerPageDataBean extends PageDataBean<DistributorOrPartnerBean> {
    private String code_;
    private int num_;

    public String getCode_() {
        return code_;
    }

    public int getNum_() {
        return num_;
    }
}
