/*
 * Paged result carrying homepage sections in pdList, which getDatas returns as stored, possibly
 * null.
 */
package com.elrolor.huidenglibrary.goods.entity;

import com.elrolor.hdbaselibrary.common.entity.BasePageDataHead;

import java.util.List;

public class ListGoodsResultBean extends BasePageDataHead<HomepageResultBean> {

    private List<HomepageResultBean> pdList;


    public List<HomepageResultBean> getDatas() {
        return pdList;
    }

}
