/*
 * Holds one plan record, with nested lists of the same type, and carries it between Android
 * components through Parcelable. writeToParcel and the protected Parcel constructor form a pair:
 * each walks the same fixed sequence of fields, one writing and one reading. CREATOR is the entry
 * point the framework and createTypedArrayList use to rebuild instances, so nested lists are
 * rebuilt recursively along that same path. goodsBean_ and product_code_ are held only in memory
 * and are not part of the parcel. Every other member is a plain accessor with no checks.
 */
package com.elrolor.huidenglibrary.plan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrolor.huidenglibrary.goods.entity.GoodsBean;

import java.util.List;

/**
 * 方案实体类
 */

public class PlanBean implements Parcelable{

    /**
     * The order of these declarations does not matter for parceling. Only the shared sequence in
     * writeToParcel and the Parcel constructor does, and that sequence differs from this list; for
     * example, goods_main_img_ is written before product_img_.
     */
    private int city_id_;
    /**
     * product_id_ and goods_id_ are long while id_ and the other ids are int. The parcel code must
     * use writeLong/readLong for these two, because an int/long mismatch shifts every field read
     * after it.
     */
    private long product_id_;
    private String city_name_;
    private String client_name_;
    private String create_time_;
    private String creator_;
    private String description_;
    private int number_;
    private String product_img_;
    private String product_format_;
    private double product_price_;
    private String goods_name_;
    private String goods_main_img_;
    private String district_id_;
    private String district_name_;
    private String encrypted_;
    private int id_;
    private long goods_id_;
    private int allGoodsNum;
    private int cartNum;
    private String image_;
    private int is_care_choice_;
    private String is_like_;
    private int like_count_;
    private String mod_time_;
    private String moder_;
    private String name_;
    private int plan_community_id_;
    private String plan_community_name_;
    private int plan_layout_id_;
    private String plan_layout_name_;
    private int plan_style_id_;
    private String plan_style_name_;
    private String province_id_;
    private String province_name_;
    private int status_;
    private String user_header_img_;
    private int user_id_;
    /**
     * Both lists hold PlanBean items, so a nested entry reuses this same set of fields. Each list
     * is stored and parceled as a whole reference and may be null.
     */
    private List<PlanBean> plan_item_list_;
    private List<PlanBean> plan_product_list_;
    /**
     * goodsBean_ is never written to the parcel. A copy rebuilt through CREATOR therefore has it
     * null, even if it was set before the bean went through a Parcel.
     */
    private GoodsBean goodsBean_;
    /**
     * product_code_ is also outside the parcel sequence and comes back null after a round trip.
     */
    private String product_code_;

    /**
     * Leaves every field at its Java default: null references, 0 numbers and null lists.
     */
    public PlanBean() {
    }

    /**
     * Sets only name_; the lists and every other field keep their defaults.
     */
    public PlanBean(String name) {
        this.name_ = name;
    }




    public int getCity_id_() {
        return city_id_;
    }

    public void setCity_id_(int city_id_) {
        this.city_id_ = city_id_;
    }

    public String getCity_name_() {
        return city_name_;
    }

    public void setCity_name_(String city_name_) {
        this.city_name_ = city_name_;
    }

    public String getClient_name_() {
        return client_name_;
    }

    public void setClient_name_(String client_name_) {
        this.client_name_ = client_name_;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public String getCreator_() {
        return creator_;
    }

    public void setCreator_(String creator_) {
        this.creator_ = creator_;
    }

    public String getDescription_() {
        return description_;
    }

    public void setDescription_(String description_) {
        this.description_ = description_;
    }

    public String getDistrict_id_() {
        return district_id_;
    }

    public void setDistrict_id_(String district_id_) {
        this.district_id_ = district_id_;
    }

    public String getDistrict_name_() {
        return district_name_;
    }

    public void setDistrict_name_(String district_name_) {
        this.district_name_ = district_name_;
    }

    public String getEncrypted_() {
        return encrypted_;
    }

    public void setEncrypted_(String encrypted_) {
        this.encrypted_ = encrypted_;
    }

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public String getImage_() {
        return image_;
    }

    public void setImage_(String image_) {
        this.image_ = image_;
    }

    public int getIs_care_choice_() {
        return is_care_choice_;
    }

    public void setIs_care_choice_(int is_care_choice_) {
        this.is_care_choice_ = is_care_choice_;
    }

    public String getIs_like_() {
        return is_like_;
    }

    public void setIs_like_(String is_like_) {
        this.is_like_ = is_like_;
    }

    public int getLike_count_() {
        return like_count_;
    }

    public void setLike_count_(int like_count_) {
        this.like_count_ = like_count_;
    }

    public String getMod_time_() {
        return mod_time_;
    }

    public void setMod_time_(String mod_time_) {
        this.mod_time_ = mod_time_;
    }

    public String getModer_() {
        return moder_;
    }

    public void setModer_(String moder_) {
        this.moder_ = moder_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public int getPlan_community_id_() {
        return plan_community_id_;
    }

    public void setPlan_community_id_(int plan_community_id_) {
        this.plan_community_id_ = plan_community_id_;
    }

    public String getPlan_community_name_() {
        return plan_community_name_;
    }

    public void setPlan_community_name_(String plan_community_name_) {
        this.plan_community_name_ = plan_community_name_;
    }

    public int getPlan_layout_id_() {
        return plan_layout_id_;
    }

    public void setPlan_layout_id_(int plan_layout_id_) {
        this.plan_layout_id_ = plan_layout_id_;
    }

    public String getPlan_layout_name_() {
        return plan_layout_name_;
    }

    public void setPlan_layout_name_(String plan_layout_name_) {
        this.plan_layout_name_ = plan_layout_name_;
    }

    public int getPlan_style_id_() {
        return plan_style_id_;
    }

    public void setPlan_style_id_(int plan_style_id_) {
        this.plan_style_id_ = plan_style_id_;
    }

    public String getPlan_style_name_() {
        return plan_style_name_;
    }

    public void setPlan_style_name_(String plan_style_name_) {
        this.plan_style_name_ = plan_style_name_;
    }

    public String getProvince_id_() {
        return province_id_;
    }

    public void setProvince_id_(String province_id_) {
        this.province_id_ = province_id_;
    }

    public String getProvince_name_() {
        return province_name_;
    }

    public void setProvince_name_(String province_name_) {
        this.province_name_ = province_name_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public String getUser_header_img_() {
        return user_header_img_;
    }

    public void setUser_header_img_(String user_header_img_) {
        this.user_header_img_ = user_header_img_;
    }

    public int getUser_id_() {
        return user_id_;
    }

    public void setUser_id_(int user_id_) {
        this.user_id_ = user_id_;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to it are seen by this
     * bean and are what gets parceled.
     */
    public List<PlanBean> getPlan_item_list_() {
        return plan_item_list_;
    }

    /**
     * Stores the given list as-is with no copy or null check; a null list is allowed here.
     */
    public void setPlan_item_list_(List<PlanBean> plan_item_list_) {
        this.plan_item_list_ = plan_item_list_;
    }

    public List<PlanBean> getPlan_product_list_() {
        return plan_product_list_;
    }

    public void setPlan_product_list_(List<PlanBean> plan_product_list_) {
        this.plan_product_list_ = plan_product_list_;
    }

    public String getGoods_main_img_() {
        return goods_main_img_;
    }

    public void setGoods_main_img_(String goods_main_img_) {
        this.goods_main_img_ = goods_main_img_;
    }

    public String getGoods_name_() {
        return goods_name_;
    }

    public void setGoods_name_(String goods_name_) {
        this.goods_name_ = goods_name_;
    }

    public String getProduct_format_() {
        return product_format_;
    }

    public void setProduct_format_(String product_format_) {
        this.product_format_ = product_format_;
    }

    public double getProduct_price_() {
        return product_price_;
    }

    public void setProduct_price_(double product_price_) {
        this.product_price_ = product_price_;
    }

    public String getProduct_img_() {
        return product_img_;
    }

    public void setProduct_img_(String product_img_) {
        this.product_img_ = product_img_;
    }

    public int getNumber_() {
        return number_;
    }

    public void setNumber_(int number_) {
        this.number_ = number_;
    }

    public int getCartNum() {
        return cartNum;
    }

    public void setCartNum(int cartNum) {
        this.cartNum = cartNum;
    }

    public long getProduct_id_() {
        return product_id_;
    }

    public void setProduct_id_(long product_id_) {
        this.product_id_ = product_id_;
    }

    public GoodsBean getGoodsBean_() {
        return goodsBean_;
    }

    public void setGoodsBean_(GoodsBean goodsBean_) {
        this.goodsBean_ = goodsBean_;
    }

    public long getGoods_id_() {
        return goods_id_;
    }

    public void setGoods_id_(long goods_id_) {
        this.goods_id_ = goods_id_;
    }

    public int getAllGoodsNum() {
        return allGoodsNum;
    }

    public void setAllGoodsNum(int allGoodsNum) {
        this.allGoodsNum = allGoodsNum;
    }

    /**
     * Returning 0 declares that the parceled contents include no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Example of the pairing: city_id_ takes an int slot and product_id_ the long slot after
        // it. If product_id_ were read with readInt, city_name_ and every field after it would be
        // read from the wrong offset.
        parcel.writeInt(city_id_);
        parcel.writeLong(product_id_);
        // writeString accepts null and readString returns it as null, so unset string fields
        // survive the round trip as null.
        parcel.writeString(city_name_);
        parcel.writeString(client_name_);
        parcel.writeString(create_time_);
        parcel.writeString(creator_);
        parcel.writeString(description_);
        parcel.writeInt(number_);
        parcel.writeString(goods_main_img_);
        parcel.writeString(product_img_);
        parcel.writeString(product_format_);
        parcel.writeDouble(product_price_);
        parcel.writeString(goods_name_);
        parcel.writeString(district_id_);
        parcel.writeString(district_name_);
        parcel.writeString(encrypted_);
        parcel.writeInt(id_);
        parcel.writeLong(goods_id_);
        parcel.writeInt(allGoodsNum);
        parcel.writeInt(cartNum);
        parcel.writeString(image_);
        parcel.writeInt(is_care_choice_);
        parcel.writeString(is_like_);
        parcel.writeInt(like_count_);
        parcel.writeString(mod_time_);
        parcel.writeString(moder_);
        parcel.writeString(name_);
        parcel.writeInt(plan_community_id_);
        parcel.writeString(plan_community_name_);
        parcel.writeInt(plan_layout_id_);
        parcel.writeString(plan_layout_name_);
        parcel.writeInt(plan_style_id_);
        parcel.writeString(plan_style_name_);
        parcel.writeString(province_id_);
        parcel.writeString(province_name_);
        parcel.writeInt(status_);
        parcel.writeString(user_header_img_);
        parcel.writeInt(user_id_);
        // writeTypedList writes the element count and then each element through its own
        // writeToParcel, so nested plans are flattened recursively. A null list is written as a
        // negative count.
        parcel.writeTypedList(plan_item_list_);
        parcel.writeTypedList(plan_product_list_);
    }

    /**
     * Reached through CREATOR.createFromParcel. It must read types in exactly the order
     * writeToParcel wrote them, because a Parcel carries no field names, only a position.
     */
    protected PlanBean(Parcel in) {
        city_id_ = in.readInt();
        product_id_ = in.readLong();
        city_name_ = in.readString();
        client_name_ = in.readString();
        create_time_ = in.readString();
        creator_ = in.readString();
        description_ = in.readString();
        number_ = in.readInt();
        goods_main_img_ = in.readString();
        product_img_ = in.readString();
        product_format_ = in.readString();
        product_price_ = in.readDouble();
        goods_name_ = in.readString();
        district_id_ = in.readString();
        district_name_ = in.readString();
        encrypted_ = in.readString();
        id_ = in.readInt();
        goods_id_ = in.readLong();
        allGoodsNum = in.readInt();
        cartNum = in.readInt();
        image_ = in.readString();
        is_care_choice_ = in.readInt();
        is_like_ = in.readString();
        like_count_ = in.readInt();
        mod_time_ = in.readString();
        moder_ = in.readString();
        name_ = in.readString();
        plan_community_id_ = in.readInt();
        plan_community_name_ = in.readString();
        plan_layout_id_ = in.readInt();
        plan_layout_name_ = in.readString();
        plan_style_id_ = in.readInt();
        plan_style_name_ = in.readString();
        province_id_ = in.readString();
        province_name_ = in.readString();
        status_ = in.readInt();
        user_header_img_ = in.readString();
        user_id_ = in.readInt();
        // createTypedArrayList reads the count and builds each element with PlanBean.CREATOR,
        // returning an ArrayList. It returns null when a null list was written. Nested elements
        // also come back without goodsBean_ and product_code_.
        plan_item_list_ =in.createTypedArrayList(PlanBean.CREATOR);
        plan_product_list_ =in.createTypedArrayList(PlanBean.CREATOR);
    }


    /**
     * Parcelable requires a public static field with exactly this name. Android and
     * createTypedArrayList look it up to rebuild PlanBean objects.
     */
    public static final Creator<PlanBean> CREATOR = new Creator<PlanBean>() {
        @Override
        public PlanBean createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which reads the fields in writeToParcel's
            // order.
            return new PlanBean(in);
        }

        @Override
        public PlanBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null; the caller fills it.
            return new PlanBean[size];
        }
    };

    /**
     * Accessors for product_code_. The value lives only in memory and is dropped when the bean is
     * parceled.
     */
    public String getProduct_code_() {
        return product_code_;
    }

    public void setProduct_code_(String product_code_) {
        this.product_code_ = product_code_;
    }
}
