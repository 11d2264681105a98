/*
 * Review tag that plugs into the BaseNameSelectBean selection model and adds its own id, status
 * and type. Its override of isCanClick makes every tag selectable.
 */
package com.elrolor.huidenglibrary.goods.entity;

import com.elrolor.huidenglibrary.goods.format.BaseNameSelectBean;

/**
 * Name and selection state come from BaseNameSelectBean. This class adds only the fields below.
 */
public class CommentTagBean extends BaseNameSelectBean{

    private long company_id_;
    private String create_time_;
    private String encrypted_;
    private String icon_;
    private long id_;
    private int seq_;
    private int status_;
    private int type_;

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public String getEncrypted_() {
        return encrypted_;
    }

    public void setEncrypted_(String encrypted_) {
        this.encrypted_ = encrypted_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public int getType_() {
        return type_;
    }

    public void setType_(int type_) {
        this.type_ = type_;
    }


    /**
     * Always returns true, whatever status_ or type_ hold, so no tag is ever shown as disabled.
     */
    @Override
    public boolean isCanClick() {
        return true;
    }
}
