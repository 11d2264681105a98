/*
 * A selectable named option whose name and optional selection flag go straight into the inherited
 * fields. isCanClick returns true, so every instance is clickable.
 */
package com.elrolor.huideng.order.bean;

import com.elrolor.huidenglibrary.goods.format.BaseNameSelectBean;

public class ApplyWay extends BaseNameSelectBean {

    public ApplyWay(String name) {
        this.name_ = name;
    }

    public ApplyWay(String name, boolean select) {
        this.name_ = name;
        this.is_select_ = select;
    }

    @Override
    public boolean isCanClick() {
        return true;
    }
}
