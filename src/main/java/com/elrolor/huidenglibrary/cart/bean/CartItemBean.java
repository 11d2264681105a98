/*
 * Describes one cart line: goods and product ids, prices, quantity, spec text, stock, flags for
 * presale and light goods, and a selection flag. It implements Parcelable so it can travel in a
 * Parcel. writeToParcel writes the fields in one fixed order, and the Parcel constructor, called
 * through CREATOR, reads them back in that same order. CartBean matches lines by id_.
 */
package com.elrolor.huidenglibrary.cart.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CartItemBean implements Parcelable {

    private int count_;
    private String create_time_;
    private double  price_;
    private double  act_price_;
    private long goods_;
    private long id_;
    private String encrypted_;
    private String format_;
    private long product_;
    private int    status_;
    private String goods_name_;
    private String main_img_;
    private long activity_product_id_;

    private int     type_;
    private int enable_stock_;

    /**
     * New lines start selected; a line rebuilt from a Parcel takes the stored flag instead.
     */
    private boolean selected = true;
    private boolean is_presale_;//是否为预售商品

    private boolean is_light_source_;//是否为光源商品
    private int            light_num_;//该规格数量
    private String         light_type_;//该规格
    private boolean is_light_;


    public int getEnable_stock_() {
        return enable_stock_;
    }

    public String getGoods_name_() {
        return goods_name_;
    }

    public String getMain_img_() {
        return main_img_;
    }

    public CartItemBean() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, so moving, adding or dropping
     * one read without the matching write shifts every later field and corrupts the object.
     */
    protected CartItemBean(Parcel in) {
        count_ = in.readInt();
        create_time_ = in.readString();
        encrypted_ = in.readString();
        format_ = in.readString();
        goods_ = in.readLong();
        id_ = in.readLong();
        price_ = in.readDouble();
        act_price_ = in.readDouble();
        product_ = in.readLong();
        putaway_ = in.readInt();
        status_ = in.readInt();
        user_ = in.readLong();
        goods_name_ = in.readString();
        main_img_ = in.readString();
        enable_stock_ = in.readInt();
        type_ = in.readInt();
        // Booleans travel as one byte each, and any nonzero byte reads back as true.
        is_presale_=in.readByte()!=0;
        is_light_source_=in.readByte()!=0;
        light_num_=in.readInt();
        light_type_=in.readString();
        is_light_=in.readByte()!=0;
        selected=in.readByte()!=0;

    }

    /**
     * Required by the Parcelable contract: the framework rebuilds instances through the Parcel
     * constructor and allocates typed arrays through newArray.
     */
    public static final Creator<CartItemBean> CREATOR = new Creator<CartItemBean>() {
        @Override
        public CartItemBean createFromParcel(Parcel in) {
            return new CartItemBean(in);
        }

        @Override
        public CartItemBean[] newArray(int size) {
            return new CartItemBean[size];
        }
    };

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getCount_() {
        return count_;
    }

    public String getFormat_() {
        return format_;
    }

    public long getGoods_() {
        return goods_;
    }

    public long getId_() {
        return id_;
    }

    public double getPrice_() {
        return price_;
    }

    public long getProduct_() {
        return product_;
    }

    public long getUser_() {
        return user_;
    }

    private long user_;

    /**
     * Returns true when the stored putaway_ code is 0 and false for any other value.
     */
    public boolean isPutaway() {
        return putaway_ == 0;
    }

    private int    putaway_;

    public void setCount_(int count_) {
        this.count_ = count_;
    }

    public void setFormat_(String format_) {
        this.format_ = format_;
    }

    public int getType_() {
        return type_;
    }

    public void setType_(int type_) {
        this.type_ = type_;
    }

    public double getAct_price_() {
        return act_price_;
    }

    public boolean isIs_light_source_() {
        return is_light_source_;
    }

    public int getLight_num_() {
        return light_num_;
    }

    public String getLight_type_() {
        return light_type_;
    }

    public boolean isIs_light_() {
        return is_light_;
    }

    public boolean is_presale_() {
        return is_presale_;
    }

    /**
     * 是否为预售商品
     */
    public void setIs_presale_(boolean is_presale_) {
        this.is_presale_ = is_presale_;
    }

    /**
     * Writes in the order the Parcel constructor reads: count, create time, encrypted, format,
     * goods, id, both prices, product, putaway, status, user, name, image, stock, type, then
     * presale, light source, light count, light type, light and selected.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count_);
        dest.writeString(create_time_);
        dest.writeString(encrypted_);
        dest.writeString(format_);
        dest.writeLong(goods_);
        dest.writeLong(id_);
        dest.writeDouble(price_);
        dest.writeDouble(act_price_);
        dest.writeLong(product_);
        dest.writeInt(putaway_);
        dest.writeInt(status_);
        dest.writeLong(user_);
        dest.writeString(goods_name_);
        dest.writeString(main_img_);
        dest.writeInt(enable_stock_);
        dest.writeInt(type_);
        // Each flag becomes a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (is_presale_ ? 1 : 0));
        dest.writeByte((byte) (is_light_source_ ? 1 : 0));
        dest.writeInt(light_num_);
        dest.writeString(light_type_);
        dest.writeByte((byte) (is_light_?1:0));
        dest.writeByte((byte) (selected?1:0));
    }

    /**
     * 规格码字段
     */
    private String    format_code_;
    private String    code_;

    public String getFormat_code_() {
        return format_code_;
    }

    public String getCode_() {
        return code_;
    }

    public long getActivity_product_id_() {
        return activity_product_id_;
    }

    public void setActivity_product_id_(long activity_product_id_) {
        this.activity_product_id_ = activity_product_id_;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
