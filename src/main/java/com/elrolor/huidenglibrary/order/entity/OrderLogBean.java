/*
 * Carries one order log record between Android components by implementing Parcelable.
 * writeToParcel flattens the thirteen fields in a fixed order, and the protected Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The parcel stores no
 * field names, so position and type alone decide which value lands in which field. The getters and
 * setters only read or replace a single field.
 */
package com.elrolor.huidenglibrary.order.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The class declares one constructor, which takes a Parcel and is protected, and no no-argument
 * constructor; outside the package and subclasses, CREATOR is the public way to obtain an
 * instance.
 */
public class OrderLogBean implements Parcelable {

    /**
     * Fields are declared in a different order from the one used in the parcel, and only the
     * parcel order has to match between writing and reading.
     */
    private String nickname_;
    private String header_img_;
    private int add_type_;
    private String content_;
    private String create_time_;
    private String encrypted_;
    private long fk_;
    private long id_;
    private String img_json_;
    private long op_;
    private String remark_;
    private int status_;
    private String title_;

    public String getNickname_() {
        return nickname_;
    }

    public void setNickname_(String nickname_) {
        this.nickname_ = nickname_;
    }

    public String getHeader_img_() {
        return header_img_;
    }

    public void setHeader_img_(String header_img_) {
        this.header_img_ = header_img_;
    }

    public int getAdd_type_() {
        return add_type_;
    }

    public void setAdd_type_(int add_type_) {
        this.add_type_ = add_type_;
    }

    public String getContent_() {
        return content_;
    }

    public void setContent_(String content_) {
        this.content_ = content_;
    }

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

    public long getFk_() {
        return fk_;
    }

    public void setFk_(long fk_) {
        this.fk_ = fk_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public String getImg_json_() {
        return img_json_;
    }

    public void setImg_json_(String img_json_) {
        this.img_json_ = img_json_;
    }

    public long getOp_() {
        return op_;
    }

    public void setOp_(long op_) {
        this.op_ = op_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public String getTitle_() {
        return title_;
    }

    public void setTitle_(String title_) {
        this.title_ = title_;
    }

    /**
     * Each read pairs with the write at the same position in writeToParcel, with the same
     * primitive type: int, three strings, long, string, long, two strings, long, string, int,
     * string. Reordering, adding or retyping a value on one side only shifts every later read, so
     * values land in the wrong fields.
     */
    protected OrderLogBean(Parcel in) {
        add_type_ = in.readInt();
        content_ = in.readString();
        create_time_ = in.readString();
        encrypted_ = in.readString();
        fk_ = in.readLong();
        header_img_ = in.readString();
        id_ = in.readLong();
        img_json_ = in.readString();
        nickname_ = in.readString();
        op_ = in.readLong();
        remark_ = in.readString();
        status_ = in.readInt();
        title_ = in.readString();
    }

    /**
     * The platform calls createFromParcel to rebuild an instance, and it delegates to the Parcel
     * constructor; newArray only allocates an array of the requested size filled with nulls.
     */
    public static final Creator<OrderLogBean> CREATOR = new Creator<OrderLogBean>() {
        @Override
        public OrderLogBean createFromParcel(Parcel in) {
            return new OrderLogBean(in);
        }

        @Override
        public OrderLogBean[] newArray(int size) {
            return new OrderLogBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors; every field is a primitive or a
        // String.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(add_type_);
        dest.writeString(content_);
        dest.writeString(create_time_);
        dest.writeString(encrypted_);
        dest.writeLong(fk_);
        dest.writeString(header_img_);
        dest.writeLong(id_);
        dest.writeString(img_json_);
        dest.writeString(nickname_);
        dest.writeLong(op_);
        dest.writeString(remark_);
        dest.writeInt(status_);
        dest.writeString(title_);
    }
}
