/*
 * Holds one page of crowdfunding campaigns in pdList, along with totalResult and four int fields
 * named after the statuses, all read through Lombok getters.
 */
package com.elrolor.huidenglibrary.crowdfunding.bean;

import java.util.List;

import lombok.Getter;

@Getter
public class CrowdfundingPageData {

    /**
     * 总的个数
     */
    private int totalResult;
    private int all_;
    private int crowding_;
    private int failure_;
    private int success_;
    private List<CrowdFundingBean> pdList;
}
