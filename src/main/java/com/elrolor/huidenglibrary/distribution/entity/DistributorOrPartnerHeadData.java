/*
 * BasePageDataHead subtype holding a code string and a count, both supplied to its constructor.
 */
package com.elrolor.huidenglibrary.distribution.entity;

import com.elrolor.hdbaselibrary.common.entity.BasePageDataHead;

public class DistributorOrPartnerHeadData extends BasePageDataHead {
    /**
     * Only constructor, so no no-argument creation is possible; num_ is stored as given, even if
     * it is negative.
     */
    public DistributorOrPartnerHeadData(String code_, int num_) {
        this.code_ = code_;
        this.num_ = num_;
    }

    private String code_;
    private int num_;

    public String getCode_() {
        return code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
    }

    public int getNum_() {
        return num_;
    }

    public void setNum_(int num_) {
        this.num_ = num_;
    }
}
