/*
 * Category tree node. id_ and name_ come from the data, tagList nests child categories of the same
 * type, and two mutable fields carry UI selection state.
 */
package com.elrolor.huidenglibrary.deploylight.bean;

import java.util.List;

/**
 * 商品类目：一级类目带二级类目列表(tagList)
 */
public class ListAllTypeBean {
    private int id_;
    private String name_;
    private List<ListAllTypeBean> tagList;

    /**
     * 界面状态：是否选中；一级类目下显示的已选二级类目名
     */
    private boolean isSelect;
    /**
     * Set on a first-level category to show which child is chosen; it is null until set.
     */
    private String childName;

    public int getId_() {
        return id_;
    }

    public String getName_() {
        return name_;
    }

    public List<ListAllTypeBean> getTagList() {
        return tagList;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }
}
