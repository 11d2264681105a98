/*
 * Holds one list record with getters and setters for creation time, id, main image, name, status
 * and a selection flag, and only a getter for the count.
 */
package com.elrolor.huidenglibrary.deploylight.bean;

/**
 * 场景列表bean
 */

public class ListSceneBean {
    /**
     * create_time_ is stored as a String and never parsed in this class.
     */
    private String create_time_;
    private int id_;
    private String main_img_;
    private String name_;
    /**
     * num_ has no setter, so it stays 0 unless it is filled without going through this class's
     * methods.
     */
    private int num_;
    private int status_;
    private int area_;
    private int style_;
    private String creator_;
    private String describe_;
    private String thumb_img_;
    private String area_name_;
    private String style_name_;

    /**
     * isSelect starts false in every new object and changes only through setSelect.
     */
    private boolean isSelect;

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public String getMain_img_() {
        return main_img_;
    }

    public void setMain_img_(String main_img_) {
        this.main_img_ = main_img_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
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

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
