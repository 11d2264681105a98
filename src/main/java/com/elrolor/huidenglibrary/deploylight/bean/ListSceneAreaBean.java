/*
 * Holds one area record; id, status and the selection flag have getters and setters, while name,
 * count and style name only have getters, so no method here changes them.
 */
package com.elrolor.huidenglibrary.deploylight.bean;

/**
 * 场景分区的bean
 */
public class ListSceneAreaBean {
    private String area_name_;
    private int id_;
    private int num_;
    private int status_;
    /**
     * isSelect is false in every new object until setSelect is called.
     */
    private boolean isSelect;
    private String style_name_;

    public String getArea_name_() {
        return area_name_;
    }

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public int getNum_() {
        return num_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public String getStyle_name_() {
        return style_name_;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
