/*
 * Holds one delivery address, which can be sent between Android components as a Parcelable and
 * sorted through Comparable. compareTo puts higher top values first and, when top is equal, more
 * recent time values first. writeToParcel and the Parcel constructor must write and read the
 * fields in exactly the same order, or every later field is shifted. The taker and region fields
 * and tel_ have getters only, so within this class they are filled only from a Parcel.
 */
package com.elrolor.huidenglibrary.userinfo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class AddressBean implements Comparable, Parcelable {

    /**
     * Primary sort key: larger values sort earlier.
     */
    private int top;
    private String address_;
    private String create_time_;
    private String detail_;
    private String encrypted_;
    private long id_;
    /**
     * Boxed, so it may be null; it is parcelled with writeValue so that null survives the round
     * trip.
     */
    private Boolean is_default_;
    private String name_;
    private String phone_;
    private long user_;
    private String tel_;

    /**
     * Secondary sort key in epoch milliseconds, used only when top values tie.
     */
    private long time;
    /**
     * Carried through the parcel as one byte, 1 or 0.
     */
    private boolean isSelected;
    private String taker_province_;
    private String taker_city_;
    private String taker_district_;
    private long district_id_;
    private long city_id_;
    private long province_id_;

    public String getAddress_() {
        return address_;
    }

    public void setAddress_(String address_) {
        this.address_ = address_;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public String getDetail_() {
        return detail_;
    }

    public void setDetail_(String detail_) {
        this.detail_ = detail_;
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

    public Boolean getIs_default_() {
        return is_default_;
    }

    public void setIs_default_(Boolean is_default_) {
        this.is_default_ = is_default_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public String getPhone_() {
        return phone_;
    }

    public void setPhone_(String phone_) {
        this.phone_ = phone_;
    }

    public long getUser_() {
        return user_;
    }

    public void setUser_(long user_) {
        this.user_ = user_;
    }


    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getTaker_province_() {
        return taker_province_;
    }

    public String getTaker_city_() {
        return taker_city_;
    }

    public String getTaker_district_() {
        return taker_district_;
    }

    public long getDistrict_id_() {
        return district_id_;
    }

    public long getCity_id_() {
        return city_id_;
    }

    public long getProvince_id_() {
        return province_id_;
    }

    /**
     * The result is other.top minus this.top, so the order is descending. For example, with
     * this.top=1 and other.top=0 the result is -1, so this sorts first. It assumes the difference
     * fits in an int. A null or non-AddressBean argument returns -1.
     */
    @Override
    public int compareTo(Object object) {
        if (object != null && object instanceof AddressBean) {
            int isDefandLast = 0 - (top - ((AddressBean) object).getTop());
            if (isDefandLast == 0) {
                long taggetTime = ((AddressBean) object).getTime();
                // Negated so newer sorts first: with time 2000 and other 1000, compareToTime is
                // positive, and the negation puts this first.
                return 0 - compareToTime(time, taggetTime);

            }
            return isDefandLast;

        }
        return -1;
    }

    /**
     * Wraps both millisecond values in Calendars and compares their instants, so the sign matches
     * comparing the longs directly.
     */
    public static int compareToTime(long timeMillis, long otherTimeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar last = Calendar.getInstance();
        now.setTimeInMillis(timeMillis);
        last.setTimeInMillis(otherTimeMillis);
        return now.compareTo(last);
    }

    public void setTime(long time){
        this.time = time;
    }

    public long getTime(){
        return time;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.top);
        dest.writeString(this.address_);
        dest.writeString(this.create_time_);
        dest.writeString(this.detail_);
        dest.writeString(this.encrypted_);
        dest.writeLong(this.id_);
        // Writes a type tag along with the value, so a null Boolean is restored as null rather
        // than failing.
        dest.writeValue(this.is_default_);
        dest.writeString(this.name_);
        dest.writeString(this.phone_);
        dest.writeLong(this.user_);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeLong(this.time);
        dest.writeString(this.taker_province_);
        dest.writeString(this.taker_city_);
        dest.writeString(this.taker_district_);
        // District, province, city: the constructor reads the ids in this same order, not the
        // field declaration order.
        dest.writeLong(this.district_id_);
        dest.writeLong(this.province_id_);
        dest.writeLong(this.city_id_);
        dest.writeString(this.tel_);
    }

    /**
     * Public no-arg constructor alongside the protected Parcel one, for building instances field
     * by field.
     */
    public AddressBean() {
    }

    /**
     * Reads back field by field in the order writeToParcel wrote them; changing either side alone
     * corrupts every field after it.
     */
    protected AddressBean(Parcel in) {
        this.top = in.readInt();
        this.address_ = in.readString();
        this.create_time_ = in.readString();
        this.detail_ = in.readString();
        this.encrypted_ = in.readString();
        this.id_ = in.readLong();
        // Restores is_default_ from the tagged value written by writeValue.
        this.is_default_ = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.name_ = in.readString();
        this.phone_ = in.readString();
        this.user_ = in.readLong();
        this.isSelected = in.readByte() != 0;
        this.time = in.readLong();
        this.taker_province_ = in.readString();
        this.taker_city_ = in.readString();
        this.taker_district_ = in.readString();

        this.district_id_ = in.readLong();
        this.province_id_ = in.readLong();
        this.city_id_ = in.readLong();
        this.tel_ = in.readString();
    }

    /**
     * Required by Parcelable to rebuild single objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<AddressBean> CREATOR = new Parcelable.Creator<AddressBean>() {
        @Override
        public AddressBean createFromParcel(Parcel source) {
            return new AddressBean(source);
        }

        @Override
        public AddressBean[] newArray(int size) {
            return new AddressBean[size];
        }
    };

    public String getTel_() {
        return tel_;
    }

}
