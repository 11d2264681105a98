/*
 * Service item offered with a goods item. Its fields are reached through plain getters and setters
 * with no checks.
 */
package com.elrolor.huidenglibrary.goods.entity;

/**
 * Func: 获取商品服务项目
 */
public class GoodsServiceBean {

    private String create_time_;
    private String encrypted_;
    private String icon_;
    /**
     * An int id, while goods and product ids elsewhere in this package are longs.
     */
    private int id_;
    private String name_;
    private String remark_;
    /**
     * A plain boolean flag stored as given. This class adds no rule that enforces it.
     */
    private boolean required_;
    /**
     * A plain int stored as given. No ordering is applied inside this class.
     */
    private int seq_;
    private int status_;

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

    public String getIcon_() {
        return icon_;
    }

    public void setIcon_(String icon_) {
        this.icon_ = icon_;
    }

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    /**
     * Returns the stored flag unchanged. It is false unless setRequired_ or a direct field
     * assignment set it.
     */
    public boolean isRequired_() {
        return required_;
    }

    public void setRequired_(boolean required_) {
        this.required_ = required_;
    }

    public int getSeq_() {
        return seq_;
    }

    public void setSeq_(int seq_) {
        this.seq_ = seq_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }
}
