/*
 * Banner record that can be passed between Android components as a Parcelable. Besides the plain
 * accessors it serves BaseBanner: getImage returns the image address and getXBannerUrl returns the
 * link address. The Parcel constructor must read the fields in exactly the order writeToParcel
 * writes them.
 */
package com.elrolor.huidenglibrary.banner;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerBean extends BaseBanner implements Parcelable {
    private String brand_name_;
    private String type_name_;
    private String img_;
    private int count_;
    private String create_time_;
    private long id_;
    private int sort_;
    private String title_;
    private int type_;
    private String url_;//广告链接地址
    private long op_id_;//栏目id
    private long product_id_;//商品id

    public String getBrand_name_() {
        return brand_name_;
    }

    public void setBrand_name_(String brand_name_) {
        this.brand_name_ = brand_name_;
    }

    public String getType_name_() {
        return type_name_;
    }

    public void setType_name_(String type_name_) {
        this.type_name_ = type_name_;
    }

    public String getImg_() {
        return img_;
    }

    /**
     * BaseBanner hook returning the same value as getImg_.
     */
    @Override
    public String getImage() {
        return img_;
    }

    public void setImg_(String img_) {
        this.img_ = img_;
    }

    public int getCount_() {
        return count_;
    }

    public void setCount_(int count_) {
        this.count_ = count_;
    }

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

    public int getSort_() {
        return sort_;
    }

    public void setSort_(int sort_) {
        this.sort_ = sort_;
    }

    public String getTitle_() {
        return title_;
    }

    public void setTitle_(String title_) {
        this.title_ = title_;
    }

    public int getType_() {
        return type_;
    }

    public void setType_(int type_) {
        this.type_ = type_;
    }

    public String getUrl_() {
        return url_;
    }

    public void setUrl_(String url_) {
        this.url_ = url_;
    }

    public BannerBean() {
    }

    /**
     * Builds a banner with only an image set. Every other field keeps its default, null or 0.
     */
    public BannerBean(String img_) {
        this.img_ = img_;
    }

    /**
     * Returns url_, not img_; the picture comes from getImage.
     */
    @Override
    public Object getXBannerUrl() {
        return url_;
    }

    /**
     * op_id_ and product_id_ have getters but no setters in this class. The Parcel constructor is
     * the only code here that assigns them.
     */
    public long getOp_id_() {
        return op_id_;
    }

    public long getProduct_id_() {
        return product_id_;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ten fields in a fixed order. brand_name_ and type_name_ are not written, so a copy
     * rebuilt from a Parcel has both null. A new field must go at the same position here and in
     * the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.img_);
        dest.writeInt(this.count_);
        dest.writeString(this.create_time_);
        dest.writeLong(this.id_);
        dest.writeInt(this.sort_);
        dest.writeString(this.title_);
        dest.writeInt(this.type_);
        dest.writeString(this.url_);
        dest.writeLong(this.op_id_);
        dest.writeLong(this.product_id_);
    }

    /**
     * Reads in the same order writeToParcel wrote. A mismatch would shift every later value into
     * the wrong field.
     */
    protected BannerBean(Parcel in) {
        this.img_ = in.readString();
        this.count_ = in.readInt();
        this.create_time_ = in.readString();
        this.id_ = in.readLong();
        this.sort_ = in.readInt();
        this.title_ = in.readString();
        this.type_ = in.readInt();
        this.url_ = in.readString();
        this.op_id_ = in.readLong();
        this.product_id_ = in.readLong();
    }

    /**
     * Parcelable needs this factory to rebuild single instances and arrays.
     */
    public static final Creator<BannerBean> CREATOR = new Creator<BannerBean>() {
        @Override
        public BannerBean createFromParcel(Parcel source) {
            return new BannerBean(source);
        }

        @Override
        public BannerBean[] newArray(int size) {
            return new BannerBean[size];
        }
    };
}
