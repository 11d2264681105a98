package com.elrolor.huidenglibrary.userinfo.bean;

import com.elrolor.huidenglibrary.goods.entity.PageDataBean;

/**
 * 提现记录、账单明细的分页数据，与通用分页数据同形
 */
public class SearchApplyBean<T> extends PageDataBean<T> {
}
