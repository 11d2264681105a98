/*
 * Models one outbound warehouse record, made of header fields plus a nested list of line items,
 * and lets it travel between Android components as a Parcelable. writeToParcel and the protected
 * Parcel constructor walk the same field sequence with the same primitive types, and CREATOR is
 * the entry point the platform uses to reach that constructor. The two booleans are stored as
 * single bytes, and id_ is the only long. The remaining members are getters and setters that read
 * or replace one field each. ItemListBean is a plain holder for the data of one line.
 */
package com.elrolor.huidenglibrary.order.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The only constructor takes a Parcel and is protected, so code outside the package and its
 * subclasses can't create an instance with new; CREATOR is the public route.
 */
public class OrderOutHouseList implements Parcelable {

    private String code_;
    private int company_id_;
    private String create_time_;
    private int creator_;
    private String creator_name_;
    private String do_user_;
    private String encrypted_;
    private String finish_time_;
    private int house_id_;
    private String house_name_;
    /**
     * id_ is the only long here and goes through writeLong and readLong; changing its type means
     * changing both parcel methods in step.
     */
    private long id_;
    /**
     * is_send_ and taker_status_ are the only booleans, and each is encoded in the parcel as one
     * byte, as writeToParcel shows.
     */
    private boolean is_send_;
    private String logistic_code_;
    private String logistic_name_;
    private String mod_time_;
    private int moder_;
    private int order_id_;
    private String out_time_;
    private int print_count_;
    private int purchase_id_;
    private String remark_;
    private String send_attachment_;
    private String send_code_;
    private String send_remark_;
    private String send_time_;
    private int source_;
    private int status_;
    private int taker_;
    private boolean taker_status_;
    private String taker_time_;
    private int type_;
    /**
     * Holds the nested line records. Only the getter and setter touch this field; neither parcel
     * method reads or writes it.
     */
    private List<ItemListBean> itemList;

    /**
     * Reads values in the sequence writeToParcel writes them: each readX here pairs with the
     * writeX at the same position there. If a field is inserted in one method but not the other,
     * every later read is misaligned, for example a string read where an int was written.
     */
    protected OrderOutHouseList(Parcel in) {
        code_ = in.readString();
        company_id_ = in.readInt();
        create_time_ = in.readString();
        creator_ = in.readInt();
        creator_name_ = in.readString();
        do_user_ = in.readString();
        encrypted_ = in.readString();
        finish_time_ = in.readString();
        house_id_ = in.readInt();
        house_name_ = in.readString();
        id_ = in.readLong();
        // A byte of 0 gives false and any other byte gives true. writeToParcel stores only 1 or 0,
        // so true round-trips as 1, giving true, and false as 0, giving false.
        is_send_ = in.readByte() != 0;
        logistic_code_ = in.readString();
        logistic_name_ = in.readString();
        mod_time_ = in.readString();
        moder_ = in.readInt();
        order_id_ = in.readInt();
        out_time_ = in.readString();
        print_count_ = in.readInt();
        purchase_id_ = in.readInt();
        remark_ = in.readString();
        send_attachment_ = in.readString();
        send_code_ = in.readString();
        send_remark_ = in.readString();
        send_time_ = in.readString();
        source_ = in.readInt();
        status_ = in.readInt();
        taker_ = in.readInt();
        // Decodes taker_status_ from a byte in the same way as is_send_.
        taker_status_ = in.readByte() != 0;
        taker_time_ = in.readString();
        // type_ is the last value read, so a field appended here must also be appended at the end
        // of writeToParcel.
        type_ = in.readInt();
    }

    public String getCode_() {
        return code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
    }

    public int getCompany_id_() {
        return company_id_;
    }

    public void setCompany_id_(int company_id_) {
        this.company_id_ = company_id_;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public int getCreator_() {
        return creator_;
    }

    public void setCreator_(int creator_) {
        this.creator_ = creator_;
    }

    public String getCreator_name_() {
        return creator_name_;
    }

    public void setCreator_name_(String creator_name_) {
        this.creator_name_ = creator_name_;
    }

    public String getDo_user_() {
        return do_user_;
    }

    public void setDo_user_(String do_user_) {
        this.do_user_ = do_user_;
    }

    public String getEncrypted_() {
        return encrypted_;
    }

    public void setEncrypted_(String encrypted_) {
        this.encrypted_ = encrypted_;
    }

    public String getFinish_time_() {
        return finish_time_;
    }

    public void setFinish_time_(String finish_time_) {
        this.finish_time_ = finish_time_;
    }

    public int getHouse_id_() {
        return house_id_;
    }

    public void setHouse_id_(int house_id_) {
        this.house_id_ = house_id_;
    }

    public String getHouse_name_() {
        return house_name_;
    }

    public void setHouse_name_(String house_name_) {
        this.house_name_ = house_name_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public boolean isIs_send_() {
        return is_send_;
    }

    public void setIs_send_(boolean is_send_) {
        this.is_send_ = is_send_;
    }

    public String getLogistic_code_() {
        return logistic_code_;
    }

    public void setLogistic_code_(String logistic_code_) {
        this.logistic_code_ = logistic_code_;
    }

    public String getLogistic_name_() {
        return logistic_name_;
    }

    public void setLogistic_name_(String logistic_name_) {
        this.logistic_name_ = logistic_name_;
    }

    public String getMod_time_() {
        return mod_time_;
    }

    public void setMod_time_(String mod_time_) {
        this.mod_time_ = mod_time_;
    }

    public int getModer_() {
        return moder_;
    }

    public void setModer_(int moder_) {
        this.moder_ = moder_;
    }

    public int getOrder_id_() {
        return order_id_;
    }

    public void setOrder_id_(int order_id_) {
        this.order_id_ = order_id_;
    }

    public String getOut_time_() {
        return out_time_;
    }

    public void setOut_time_(String out_time_) {
        this.out_time_ = out_time_;
    }

    public int getPrint_count_() {
        return print_count_;
    }

    public void setPrint_count_(int print_count_) {
        this.print_count_ = print_count_;
    }

    public int getPurchase_id_() {
        return purchase_id_;
    }

    public void setPurchase_id_(int purchase_id_) {
        this.purchase_id_ = purchase_id_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public String getSend_attachment_() {
        return send_attachment_;
    }

    public void setSend_attachment_(String send_attachment_) {
        this.send_attachment_ = send_attachment_;
    }

    public String getSend_code_() {
        return send_code_;
    }

    public void setSend_code_(String send_code_) {
        this.send_code_ = send_code_;
    }

    public String getSend_remark_() {
        return send_remark_;
    }

    public void setSend_remark_(String send_remark_) {
        this.send_remark_ = send_remark_;
    }

    public String getSend_time_() {
        return send_time_;
    }

    public void setSend_time_(String send_time_) {
        this.send_time_ = send_time_;
    }

    public int getSource_() {
        return source_;
    }

    public void setSource_(int source_) {
        this.source_ = source_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public int getTaker_() {
        return taker_;
    }

    public void setTaker_(int taker_) {
        this.taker_ = taker_;
    }

    public boolean isTaker_status_() {
        return taker_status_;
    }

    public void setTaker_status_(boolean taker_status_) {
        this.taker_status_ = taker_status_;
    }

    public String getTaker_time_() {
        return taker_time_;
    }

    public void setTaker_time_(String taker_time_) {
        this.taker_time_ = taker_time_;
    }

    public int getType_() {
        return type_;
    }

    public void setType_(int type_) {
        this.type_ = type_;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes items changes
     * this object's list. It returns null until setItemList has been called.
     */
    public List<ItemListBean> getItemList() {
        return itemList;
    }

    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list are
     * visible through getItemList.
     */
    public void setItemList(List<ItemListBean> itemList) {
        this.itemList = itemList;
    }

    /**
     * Static nested holder for one line of the record. Because it is static it keeps no reference
     * to an outer instance, and its implicit no-argument constructor leaves numbers at 0 and
     * strings at null.
     */
    public static class ItemListBean {

        private int count_;
        private String create_time_;
        private int creator_;
        private String encrypted_;
        private String format_;
        private String format_code_;
        private int goods_;
        private String goods_code_;
        private String goods_name_;
        private int house_id_;
        private int id_;
        private String main_img_;
        private String mod_time_;
        private int moder_;
        private int out_house_id_;
        /**
         * price_ is the only floating-point field. As a double it uses binary rounding, so a value
         * such as 0.1 is stored only approximately.
         */
        private double price_;
        private int product_;
        private String remark_;
        private int status_;
        private String tag_;
        private int tag_print_;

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

        public int getCreator_() {
            return creator_;
        }

        public void setCreator_(int creator_) {
            this.creator_ = creator_;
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

        public int getGoods_() {
            return goods_;
        }

        public void setGoods_(int goods_) {
            this.goods_ = goods_;
        }

        public String getGoods_code_() {
            return goods_code_;
        }

        public void setGoods_code_(String goods_code_) {
            this.goods_code_ = goods_code_;
        }

        public String getGoods_name_() {
            return goods_name_;
        }

        public void setGoods_name_(String goods_name_) {
            this.goods_name_ = goods_name_;
        }

        public int getHouse_id_() {
            return house_id_;
        }

        public void setHouse_id_(int house_id_) {
            this.house_id_ = house_id_;
        }

        public int getId_() {
            return id_;
        }

        public void setId_(int id_) {
            this.id_ = id_;
        }

        public String getMain_img_() {
            return main_img_;
        }

        public void setMain_img_(String main_img_) {
            this.main_img_ = main_img_;
        }

        public String getMod_time_() {
            return mod_time_;
        }

        public void setMod_time_(String mod_time_) {
            this.mod_time_ = mod_time_;
        }

        public int getModer_() {
            return moder_;
        }

        public void setModer_(int moder_) {
            this.moder_ = moder_;
        }

        public int getOut_house_id_() {
            return out_house_id_;
        }

        public void setOut_house_id_(int out_house_id_) {
            this.out_house_id_ = out_house_id_;
        }

        public double getPrice_() {
            return price_;
        }

        public void setPrice_(double price_) {
            this.price_ = price_;
        }

        public int getProduct_() {
            return product_;
        }

        public void setProduct_(int product_) {
            this.product_ = product_;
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

        public String getTag_() {
            return tag_;
        }

        public void setTag_(String tag_) {
            this.tag_ = tag_;
        }

        public int getTag_print_() {
            return tag_print_;
        }

        public void setTag_print_(int tag_print_) {
            this.tag_print_ = tag_print_;
        }
    }

    /**
     * The platform looks this field up by the exact name CREATOR when unparcelling.
     * createFromParcel hands the parcel to the protected constructor, and newArray returns an
     * array of the given size filled with nulls.
     */
    public static final Creator<OrderOutHouseList> CREATOR = new Creator<OrderOutHouseList>() {
        @Override
        public OrderOutHouseList createFromParcel(Parcel in) {
            return new OrderOutHouseList(in);
        }

        @Override
        public OrderOutHouseList[] newArray(int size) {
            return new OrderOutHouseList[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors; only primitives and strings are
        // written.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code_);
        dest.writeInt(company_id_);
        dest.writeString(create_time_);
        dest.writeInt(creator_);
        dest.writeString(creator_name_);
        dest.writeString(do_user_);
        dest.writeString(encrypted_);
        dest.writeString(finish_time_);
        dest.writeInt(house_id_);
        dest.writeString(house_name_);
        dest.writeLong(id_);
        // Encodes the boolean as 1 for true and 0 for false; the constructor turns any non-zero
        // byte back into true.
        dest.writeByte((byte) (is_send_ ? 1 : 0));
        dest.writeString(logistic_code_);
        dest.writeString(logistic_name_);
        dest.writeString(mod_time_);
        dest.writeInt(moder_);
        dest.writeInt(order_id_);
        dest.writeString(out_time_);
        dest.writeInt(print_count_);
        dest.writeInt(purchase_id_);
        dest.writeString(remark_);
        dest.writeString(send_attachment_);
        dest.writeString(send_code_);
        dest.writeString(send_remark_);
        dest.writeString(send_time_);
        dest.writeInt(source_);
        dest.writeInt(status_);
        dest.writeInt(taker_);
        // Encodes taker_status_ with the same 1 or 0 byte scheme as is_send_.
        dest.writeByte((byte) (taker_status_ ? 1 : 0));
        dest.writeString(taker_time_);
        // This is the last value written. When fields are added, this method and the constructor's
        // final read must stay in step.
        dest.writeInt(type_);
    }
}
