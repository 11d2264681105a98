/*
 * Holds one goods line (strings, counters, money amounts and flags) behind getters and mostly
 * matching setters, and lets Android pass the object between components as a Parcel. writeToParcel
 * flattens every field in a fixed order. The protected Parcel constructor, reached through
 * CREATOR, reads them back in that same order. The selected and selectedCount pair travels in the
 * parcel too, so a copy rebuilt on the other side keeps its selection state.
 */
package com.elrolor.huidenglibrary.order.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsItemBean implements Parcelable {
    private String brand_name_;
    private String goods_code_;
    private int goods_status;
    private long count_;
    private String create_time_;
    private double distribute_money_;
    private double distribute_scale_;
    private String encrypted_;
    private String format_;
    private String format_code_;
    private long goods_;
    private String goods_name_;
    /**
     * remark_ has a getter but no setter. Inside this class only the Parcel constructor assigns
     * it, so a bean made with the no-arg constructor returns null here.
     */
    private String remark_;

    private long id_;
    private String main_img_;
    private long order_;
    private double price_;
    private long product_;
    private int sended_count_;
    private double service_money_;
    private int status_;
    private String tag_;
    /**
     * This is a boxed Double, unlike the primitive counters around it, so it can hold null. That
     * is why the parcel code writes it with writeValue rather than writeDouble.
     */
    private Double to_count_;

    private int wait_out_count_;
    private String goods_id_;
    private int score_;
    private boolean is_evaluate_;
    /**
     * type_ has only a getter. In this class only the Parcel constructor assigns it, so a bean
     * built with the no-arg constructor reports 0.
     */
    private int type_;
    private boolean is_presale_;
    /**
     * provider_open_join_ and the contact fields below it, through goods_provider_name_, have
     * getters only. In this class they are filled only by the Parcel constructor, so a fresh bean
     * returns 0 and null for them.
     */
    private int provider_open_join_;
    private String customer_service_1_;
    private String customer_service_2_;
    private String provider_access_;
    private String provider_access_phone_;
    private String service_phone_1_;
    private String service_phone_2_;
    private String goods_provider_name_;

    public int getProvider_open_join_() {
        return provider_open_join_;
    }

    public String getCustomer_service_1_() {
        return customer_service_1_;
    }

    public String getCustomer_service_2_() {
        return customer_service_2_;
    }

    public String getProvider_access_() {
        return provider_access_;
    }

    public String getProvider_access_phone_() {
        return provider_access_phone_;
    }

    public String getService_phone_1_() {
        return service_phone_1_;
    }

    public String getService_phone_2_() {
        return service_phone_2_;
    }

    public String getGoods_provider_name_() {
        return goods_provider_name_;
    }

    /**
     * selected and selectedCount sit apart from the data fields above. writeToParcel still
     * includes them as its last two entries, so their values survive a round trip through a
     * Parcel.
     */
    private boolean selected;
    private int selectedCount;

    public long getCount_() {
        return count_;
    }

    public void setCount_(long count_) {
        this.count_ = count_;
    }

    public int getType_() {
        return type_;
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

    public String getFormat_() {
        return format_;
    }

    public void setFormat_(String format_) {
        this.format_ = format_;
    }

    public String getFormat_code_() {
        return format_code_;
    }

    public void setFormat_code_(String format_code_) {
        this.format_code_ = format_code_;
    }

    public long getGoods_() {
        return goods_;
    }

    public void setGoods_(long goods_) {
        this.goods_ = goods_;
    }

    public String getGoods_name_() {
        return goods_name_;
    }

    public void setGoods_name_(String goods_name_) {
        this.goods_name_ = goods_name_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public String getMain_img_() {
        return main_img_;
    }

    public void setMain_img_(String main_img_) {
        this.main_img_ = main_img_;
    }

    public long getOrder_() {
        return order_;
    }

    public void setOrder_(long order_) {
        this.order_ = order_;
    }

    public double getPrice_() {
        return price_;
    }

    public void setPrice_(double price_) {
        this.price_ = price_;
    }

    public long getProduct_() {
        return product_;
    }

    public void setProduct_(long product_) {
        this.product_ = product_;
    }

    public int getSended_count_() {
        return sended_count_;
    }

    public void setSended_count_(int sended_count_) {
        this.sended_count_ = sended_count_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public String getBrand_name_() {
        return brand_name_;
    }

    public void setBrand_name_(String brand_name_) {
        this.brand_name_ = brand_name_;
    }

    public String getGoods_code_() {
        return goods_code_;
    }

    public void setGoods_code_(String goods_code_) {
        this.goods_code_ = goods_code_;
    }

    public int getGoods_status() {
        return goods_status;
    }

    public void setGoods_status(int goods_status) {
        this.goods_status = goods_status;
    }

    public double getDistribute_money_() {
        return distribute_money_;
    }

    public void setDistribute_money_(double distribute_money_) {
        this.distribute_money_ = distribute_money_;
    }

    public double getDistribute_scale_() {
        return distribute_scale_;
    }

    public void setDistribute_scale_(double distribute_scale_) {
        this.distribute_scale_ = distribute_scale_;
    }

    public double getService_money_() {
        return service_money_;
    }

    public void setService_money_(double service_money_) {
        this.service_money_ = service_money_;
    }

    /**
     * No range check is made: any int, including a negative one, is stored as given.
     */
    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public int getWait_out_count_() {
        return wait_out_count_;
    }

    public void setWait_out_count_(int wait_out_count_) {
        this.wait_out_count_ = wait_out_count_;
    }

    public Double getTo_count_() {
        return to_count_;
    }

    public void setTo_count_(Double to_count_) {
        this.to_count_ = to_count_;
    }

    public String getTag_() {
        return tag_;
    }

    public void setTag_(String tag_) {
        this.tag_ = tag_;
    }

    public String getGoods_id_() {
        return goods_id_;
    }

    public void setGoods_id_(String goods_id_) {
        this.goods_id_ = goods_id_;
    }

    public int getScore_() {
        return score_;
    }

    public void setScore_(int score_) {
        this.score_ = score_;
    }

    public boolean is_evaluate_() {
        return is_evaluate_;
    }

    public void setIs_evaluate_(boolean is_evaluate_) {
        this.is_evaluate_ = is_evaluate_;
    }

    /**
     * Leaves every field at its Java default: null for the strings and to_count_, zero for the
     * numbers, and false for the flags and selected.
     */
    public GoodsItemBean() {
    }

    public boolean is_presale_() {
        return is_presale_;
    }

    public void setIs_presale_(boolean is_presale_) {
        this.is_presale_ = is_presale_;
    }

    public String getRemark_() {
        return remark_;
    }

    /**
     * Returns 0 because none of the written values is a file descriptor, so the parcel carries no
     * special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a sequence that the Parcel constructor mirrors read for read, because
     * a Parcel stores no field names. Reordering, adding or removing a write without the same
     * change in the constructor shifts every later read. The values that follow then land in the
     * wrong fields or fail to decode.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.brand_name_);
        dest.writeString(this.goods_code_);
        dest.writeInt(this.goods_status);
        dest.writeLong(this.count_);
        dest.writeString(this.create_time_);
        dest.writeDouble(this.distribute_money_);
        dest.writeDouble(this.distribute_scale_);
        dest.writeString(this.encrypted_);
        dest.writeString(this.format_);
        dest.writeString(this.format_code_);
        dest.writeLong(this.goods_);
        dest.writeString(this.goods_name_);
        dest.writeString(this.remark_);
        dest.writeLong(this.id_);
        dest.writeString(this.main_img_);
        dest.writeLong(this.order_);
        dest.writeDouble(this.price_);
        dest.writeLong(this.product_);
        dest.writeInt(this.sended_count_);
        dest.writeDouble(this.service_money_);
        dest.writeInt(this.status_);
        dest.writeString(this.tag_);
        // writeValue records a type tag ahead of the value, so a null to_count_ can be written and
        // comes back as null instead of 0.
        dest.writeValue(this.to_count_);
        dest.writeInt(this.wait_out_count_);
        dest.writeString(this.goods_id_);
        dest.writeInt(this.score_);
        // Each flag is stored as one byte, 1 for true and 0 for false, and the constructor turns
        // it back with != 0.
        dest.writeByte(this.is_evaluate_ ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type_);
        dest.writeByte(this.is_presale_ ? (byte) 1 : (byte) 0);
        dest.writeInt(this.provider_open_join_);
        dest.writeString(this.customer_service_1_);
        dest.writeString(this.customer_service_2_);
        dest.writeString(this.provider_access_);
        dest.writeString(this.provider_access_phone_);
        dest.writeString(this.service_phone_1_);
        dest.writeString(this.service_phone_2_);
        dest.writeString(this.goods_provider_name_);
        // Selection state goes out last, matching its position as the last two reads in the
        // constructor.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.selectedCount);
    }

    /**
     * Rebuilds a bean from a Parcel produced by writeToParcel, taking each value at the same
     * position and with the same type it was written. It is protected so outside code creates
     * instances through CREATOR.
     */
    protected GoodsItemBean(Parcel in) {
        this.brand_name_ = in.readString();
        this.goods_code_ = in.readString();
        this.goods_status = in.readInt();
        this.count_ = in.readLong();
        this.create_time_ = in.readString();
        this.distribute_money_ = in.readDouble();
        this.distribute_scale_ = in.readDouble();
        this.encrypted_ = in.readString();
        this.format_ = in.readString();
        this.format_code_ = in.readString();
        this.goods_ = in.readLong();
        this.goods_name_ = in.readString();
        this.remark_ = in.readString();
        this.id_ = in.readLong();
        this.main_img_ = in.readString();
        this.order_ = in.readLong();
        this.price_ = in.readDouble();
        this.product_ = in.readLong();
        this.sended_count_ = in.readInt();
        this.service_money_ = in.readDouble();
        this.status_ = in.readInt();
        this.tag_ = in.readString();
        // Reads the tagged value written by writeValue using Double's class loader, then casts it.
        // A null written earlier comes back as null, and a number comes back as a Double.
        this.to_count_ = (Double) in.readValue(Double.class.getClassLoader());
        this.wait_out_count_ = in.readInt();
        this.goods_id_ = in.readString();
        this.score_ = in.readInt();
        // Any nonzero byte counts as true, so the 1 or 0 written by writeToParcel round-trips
        // exactly.
        this.is_evaluate_ = in.readByte() != 0;
        this.type_ = in.readInt();
        this.is_presale_ = in.readByte() != 0;
        this.provider_open_join_ = in.readInt();
        this.customer_service_1_ = in.readString();
        this.customer_service_2_ = in.readString();
        this.provider_access_ = in.readString();
        this.provider_access_phone_ = in.readString();
        this.service_phone_1_ = in.readString();
        this.service_phone_2_ = in.readString();
        this.goods_provider_name_ = in.readString();
        this.selected = in.readByte() != 0;
        this.selectedCount = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field by name when it unparcels a GoodsItemBean,
     * including elements of lists and arrays. createFromParcel simply delegates to the protected
     * constructor.
     */
    public static final Parcelable.Creator<GoodsItemBean> CREATOR = new Parcelable.Creator<GoodsItemBean>() {
        @Override
        public GoodsItemBean createFromParcel(Parcel source) {
            return new GoodsItemBean(source);
        }

        // Returns an array of the requested size whose slots are all null, ready for the framework
        // to fill.
        @Override
        public GoodsItemBean[] newArray(int size) {
            return new GoodsItemBean[size];
        }
    };
}
