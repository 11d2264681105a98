/*
 * Response body of the area request; data is the province list that the region dialog caches as
 * JSON and displays.
 */
package com.elrolor.hdbaselibrary.common.address_select;

import java.util.List;

/**
 * 地区数据接口返回：省 > 市 > 区县三级列表。
 * 形如 {"data":[{"id_":1,"name_":"广东省","cityList":[{"id_":2,"name_":"深圳市",
 * "districtList":[{"id_":3,"name_":"南山区"}]}]}]}
 */
public class GetAddressAreaListBean {
    private List<ProvinceModel> data;

    public List<ProvinceModel> getData() {
        return data;
    }
}
