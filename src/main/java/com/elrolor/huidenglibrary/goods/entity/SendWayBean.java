/*
 * One shipping option parsed from the ship_way_ JSON in HouseSettingData; only its isSelected flag
 * can be changed after parsing.
 */
package com.elrolor.huidenglibrary.goods.entity;

public class SendWayBean {

    private int id_;
    private String name_;

    private boolean isSelected;

    public int getId_() {
        return id_;
    }


    public String getName_() {
        return name_;
    }


    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
