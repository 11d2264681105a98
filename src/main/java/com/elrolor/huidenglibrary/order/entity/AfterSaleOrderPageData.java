/*
 * Holds one page of after-sale orders in pdList with a totalResult count; both fields have getters
 * only, so this class never writes them.
 */
package com.elrolor.huidenglibrary.order.entity;

import com.elrolor.hdbaselibrary.common.entity.BasePageDataHead;

import java.util.List;

public class AfterSaleOrderPageData extends BasePageDataHead {

    private List<AfterSaleOrderBean> pdList;
    private int totalResult;

    public List<AfterSaleOrderBean> getPdList() {
        return pdList;
    }

    public int getTotalResult() {
        return totalResult;
    }

}
