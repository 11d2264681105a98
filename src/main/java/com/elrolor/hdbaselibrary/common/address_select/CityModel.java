/*
 * Data holder for a city that is filled by Gson, since nothing here sets id_, name_ or
 * districtList. toString returns the name, which ArrayAdapter shows as the row text in the region
 * dialog's city column.
 */
package com.elrolor.hdbaselibrary.common.address_select;

import java.util.List;

/**
 * 城市：id、名称及下属区县列表；select 只是列表选择状态，不参与序列化。
 */
public class CityModel extends BaseAddressModel {
    private long id_;
    private String name_;
    private List<DistrictModel> districtList;
    /**
     * transient keeps this flag out of the JSON that the dialog caches with Gson.
     */
    private transient boolean select;

    @Override
    public long getId() {
        return id_;
    }

    @Override
    public String getName() {
        return name_;
    }

    public List<DistrictModel> getDistrictList() {
        return districtList;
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

    /**
     * 区县：地址的第三级
     */
    public static class DistrictModel extends BaseAddressModel {
        private long id_;
        private String name_;

        @Override
        public long getId() {
            return id_;
        }

        @Override
        public String getName() {
            return name_;
        }

        @Override
        public String toString() {
            // Used by ArrayAdapter as the text of the district row.
            return name_;
        }
    }
}
