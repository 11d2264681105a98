/*
 * Holds a version string and the list of ProvinceModel entries for experience regions; both are
 * read-only here.
 */
package com.elrolor.huidenglibrary.goods.entity;

import com.elrolor.hdbaselibrary.common.address_select.ProvinceModel;

import java.util.List;

public class ExperienceRegionBean {

    private String verion;

    private List<ProvinceModel> data;

    public String getVerion() {
        return verion;
    }

    public List<ProvinceModel> getData() {
        return data;
    }
}
