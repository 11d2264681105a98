/*
 * Wraps one element of the floors JSON array; HomeNewDataResult.getFloors_ merges every element's
 * content_ list.
 */
package com.elrolor.huidenglibrary.tv_home_new;

import java.util.List;

public class HomeDataBean {

    private List<FloorDataBean> content_;

    public List<FloorDataBean> getContent_() {
        return content_;
    }

    public void setContent_(List<FloorDataBean> content_) {
        this.content_ = content_;
    }
}
