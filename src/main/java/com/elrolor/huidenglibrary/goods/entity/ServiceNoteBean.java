/*
 * Read-only service note with getters only, listed in the serviceNoteList of GroupOpenBean; every
 * value stays as filled, or at its default.
 */
package com.elrolor.huidenglibrary.goods.entity;

public class ServiceNoteBean {

    private String create_time_;
    private String icon_;
    private int id_;
    private String name_;
    private String remark_;
    /**
     * required_ and seq_ are plain values; no ordering or filtering by them happens in this class.
     */
    private boolean required_;
    private int seq_;
    private int status_;

    public String getCreate_time_() {
        return create_time_;
    }

    public String getIcon_() {
        return icon_;
    }

    public int getId_() {
        return id_;
    }

    public String getName_() {
        return name_;
    }

    public String getRemark_() {
        return remark_;
    }

    public boolean isRequired_() {
        return required_;
    }

    public int getSeq_() {
        return seq_;
    }

    public int getStatus_() {
        return status_;
    }
}
