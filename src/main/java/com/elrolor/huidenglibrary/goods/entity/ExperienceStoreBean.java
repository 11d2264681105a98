/*
 * Experience store record that can travel between Android components as a Parcel. writeToParcel
 * and the Parcel constructor handle all 25 fields, in an order that does not match the field
 * declarations. The CREATOR field is how the platform rebuilds an instance from that stream.
 * creator_, moder_ and modeName have no accessors, but they still go through the parcel.
 */
package com.elrolor.huidenglibrary.goods.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 体验店
 */

public class ExperienceStoreBean implements Parcelable {

    private String address_;
    private long city_;
    private String city_name_;
    private long county_;
    private String county_name_;
    private String create_time_;
    private long creator_;
    private String encrypted_;
    private String end_time_;
    private long id_;
    private String imgs_;
    /**
     * Latitude and longitude are kept as Strings, so callers must parse them before any map or
     * distance math.
     */
    private String latitude_;
    private String longitude_;
    private String mod_time_;
    private long moder_;
    private String name_;
    private String phone_;
    private long province_;
    private String header_img_;
    private String province_name_;
    private String start_time_;
    private String modeName;
    private String share_url_;
    private int status_;
    private int user_;

    /**
     * Returns name_ under a name without the trailing underscore. There is no setter for the name.
     */
    public String getName() {
        return name_;
    }

    /**
     * Empty constructor for building an instance field by field. The Parcel constructor below is
     * the only other way to create one.
     */
    public ExperienceStoreBean() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them: header_img_ comes last, and
     * modeName and share_url_ come after status_ and user_, even though the fields are declared in
     * a different order. If the two lists fall out of step, later values shift. For example,
     * reading a long where a String was written gives wrong data or a failure. A new field must go
     * into both methods at the same position.
     */
    protected ExperienceStoreBean(Parcel in) {
        address_ = in.readString();
        city_ = in.readLong();
        city_name_ = in.readString();
        county_ = in.readLong();
        county_name_ = in.readString();
        create_time_ = in.readString();
        creator_ = in.readLong();
        encrypted_ = in.readString();
        end_time_ = in.readString();
        id_ = in.readLong();
        imgs_ = in.readString();
        latitude_ = in.readString();
        longitude_ = in.readString();
        mod_time_ = in.readString();
        moder_ = in.readLong();
        name_ = in.readString();
        phone_ = in.readString();
        province_ = in.readLong();
        province_name_ = in.readString();
        start_time_ = in.readString();
        // status_ and user_ are written as ints, so they must be read with readInt here, not
        // readLong. Mixing the two widths would shift every value that follows.
        status_ = in.readInt();
        user_ = in.readInt();
        modeName = in.readString();
        share_url_ = in.readString();
        header_img_ = in.readString();
    }

    public String getAddress_() {
        return address_;
    }

    public void setAddress_(String address_) {
        this.address_ = address_;
    }

    public long getCity_() {
        return city_;
    }

    public void setCity_(long city_) {
        this.city_ = city_;
    }

    public String getCity_name_() {
        return city_name_;
    }

    public void setCity_name_(String city_name_) {
        this.city_name_ = city_name_;
    }

    public long getCounty_() {
        return county_;
    }

    public void setCounty_(long county_) {
        this.county_ = county_;
    }

    public String getCounty_name_() {
        return county_name_;
    }

    public void setCounty_name_(String county_name_) {
        this.county_name_ = county_name_;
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

    public String getEnd_time_() {
        return end_time_;
    }

    public void setEnd_time_(String end_time_) {
        this.end_time_ = end_time_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public String getImgs_() {
        return imgs_;
    }

    public void setImgs_(String imgs_) {
        this.imgs_ = imgs_;
    }

    public String getLatitude_() {
        return latitude_;
    }

    public void setLatitude_(String latitude_) {
        this.latitude_ = latitude_;
    }

    public String getLongitude_() {
        return longitude_;
    }

    public void setLongitude_(String longitude_) {
        this.longitude_ = longitude_;
    }

    public String getMod_time_() {
        return mod_time_;
    }

    public void setMod_time_(String mod_time_) {
        this.mod_time_ = mod_time_;
    }

    public String getPhone_() {
        return phone_;
    }

    public void setPhone_(String phone_) {
        this.phone_ = phone_;
    }

    public long getProvince_() {
        return province_;
    }

    public void setProvince_(long province_) {
        this.province_ = province_;
    }

    public String getProvince_name_() {
        return province_name_;
    }

    public void setProvince_name_(String province_name_) {
        this.province_name_ = province_name_;
    }

    public String getStart_time_() {
        return start_time_;
    }

    public void setStart_time_(String start_time_) {
        this.start_time_ = start_time_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public int getUser_() {
        return user_;
    }

    public void setUser_(int user_) {
        this.user_ = user_;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not consulted; every field is written the same way in every case. Keep
     * this sequence in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address_);
        dest.writeLong(city_);
        dest.writeString(city_name_);
        dest.writeLong(county_);
        dest.writeString(county_name_);
        dest.writeString(create_time_);
        dest.writeLong(creator_);
        dest.writeString(encrypted_);
        dest.writeString(end_time_);
        dest.writeLong(id_);
        dest.writeString(imgs_);
        dest.writeString(latitude_);
        dest.writeString(longitude_);
        dest.writeString(mod_time_);
        dest.writeLong(moder_);
        dest.writeString(name_);
        dest.writeString(phone_);
        dest.writeLong(province_);
        dest.writeString(province_name_);
        dest.writeString(start_time_);
        dest.writeInt(status_);
        dest.writeInt(user_);
        dest.writeString(modeName);
        dest.writeString(share_url_);
        dest.writeString(header_img_);
    }

    /**
     * Parcelable requires this static field. The platform calls createFromParcel to rebuild one
     * store, and newArray to size arrays for typed array reads.
     */
    public static final Creator<ExperienceStoreBean> CREATOR = new Creator<ExperienceStoreBean>() {
        @Override
        public ExperienceStoreBean createFromParcel(Parcel in) {
            return new ExperienceStoreBean(in);
        }

        @Override
        public ExperienceStoreBean[] newArray(int size) {
            return new ExperienceStoreBean[size];
        }
    };

    public String getHeader_img_() {
        return header_img_;
    }

    public void setHeader_img_(String header_img_) {
        this.header_img_ = header_img_;
    }

    /**
     * Unlike the other getters, this name has no trailing underscore, and there is no matching
     * setter.
     */
    public String getShare_url() {
        return share_url_;
    }
}
