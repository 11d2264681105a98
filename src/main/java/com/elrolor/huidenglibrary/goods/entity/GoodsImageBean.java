/*
 * Goods image record that extends BaseUrlBean and can be passed as a Parcel. Its own create_time_,
 * id_ and goods_id_ are written and read in the same order: a string, then two longs.
 */
package com.elrolor.huidenglibrary.goods.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrolor.hdbaselibrary.common.entity.BaseUrlBean;

public class GoodsImageBean extends BaseUrlBean implements Parcelable {

    private String create_time_;
    private long id_;
    private long goods_id_;

    /**
     * The only constructor. Because it is protected, code outside this package or its subclasses
     * gets instances through CREATOR. It reads create_time_, id_ and goods_id_ in the order
     * writeToParcel writes them.
     */
    protected GoodsImageBean(Parcel in) {
        create_time_ = in.readString();
        id_ = in.readLong();
        goods_id_ = in.readLong();
    }

    /**
     * Lets the platform rebuild a GoodsImageBean from a Parcel, and size arrays for typed array
     * reads.
     */
    public static final Creator<GoodsImageBean> CREATOR = new Creator<GoodsImageBean>() {
        @Override
        public GoodsImageBean createFromParcel(Parcel in) {
            return new GoodsImageBean(in);
        }

        @Override
        public GoodsImageBean[] newArray(int size) {
            return new GoodsImageBean[size];
        }
    };

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public long getGoods_id_() {
        return goods_id_;
    }

    public void setGoods_id_(long goods_id_) {
        this.goods_id_ = goods_id_;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only this class's three fields, in the same string, long, long order the constructor
     * reads. Changing one side without the other misreads every value after the change.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(create_time_);
        dest.writeLong(id_);
        dest.writeLong(goods_id_);
    }
}
