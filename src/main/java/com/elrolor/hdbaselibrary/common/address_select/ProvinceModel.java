/*
 * Province record filled by Gson like CityModel; its toString name is the row text in the province
 * column, and the dialog treats a null cityList as no cities.
 */
package com.elrolor.hdbaselibrary.common.address_select;

import java.util.List;

/**
 * 省份：id、名称及下属城市列表；select 只是列表选择状态，不参与序列化。
 */
public class ProvinceModel extends BaseAddressModel {
    private long id_;
    private String name_;
    private List<CityModel> cityList;
    private transient boolean select;

    @Override
    public long getId() {
        return id_;
    }

    @Override
    public String getName() {
        return name_;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public String toString() {
        return name_;
    }
}
