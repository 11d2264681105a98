/*
 * Holds one order's data as an Android Parcelable, so it can pass between components in a Parcel.
 * Most members plainly get or set a field. A few turn numeric codes into display labels:
 * getStatusStr, getStatusStrNopayway and getScoreStatusStr map status_ (getStatusStr also adds the
 * getPay_wayStr label), and the group methods map group_status_. writeToParcel and the Parcel
 * constructor move every field in one fixed sequence, and CREATOR gives Android the entry point to
 * rebuild an instance from that stream.
 */
package com.elrolor.huidenglibrary.order.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OrderItemBean implements Parcelable {

    private String attachment_;
    private double bail_bond_;
    private String code_;
    private long count_;
    private double coupon_;
    private String create_time_;
    private long distribute_;
    private double distribute_money_;
    private int distribute_status_;
    private long district_id_;
    private String error_msg_;
    private String finish_time_;
    private String flow_sn_;
    private String freight_way_;
    private double goods_total_;
    private long id_;
    private int is_prolong_;
    /**
     * Both lists hold GoodsItemBean and are parceled as typed lists, so they are rebuilt through
     * GoodsItemBean.CREATOR.
     */
    private List<GoodsItemBean> itemList;
    private List<GoodsItemBean> waitOutHouseList;
    private String item_format_;
    private String item_format_code_;
    private String item_goods_name_;
    private String item_main_img_;
    private long item_product_;
    private List<OrderLogBean> logList;
    private String mod_time_;
    private String msg_;
    private String old_code_;
    private int old_status_;
    private double order_total_;
    private long pay_expired_;
    private String pay_time_;
    /**
     * Code read by getPay_wayStr: 1, 2 and 4 get their own labels, and every other value, 3
     * included, gets the same wallet label.
     */
    private int pay_way_;
    /**
     * Unlike the other lists, this one is parceled with writeList and readList rather than the
     * typed-list calls.
     */
    private List<OrderLogisticsBean> sendList;
    private String send_demand_;
    private String send_time_;
    private long service_;
    private double service_fee_;
    private long share_;
    private String shipping_name_;
    private int shipping_way_;
    private long shop_;
    private String source_;
    /**
     * Code read by getIsCanAfterSale, getStatusStr, getStatusStrNopayway and getScoreStatusStr,
     * each of which maps it in its own way.
     */
    private int status_;
    private String inside_remark_;

    private String taker_address_;
    private String taker_city_;
    private String taker_detail_;
    private String taker_district_;
    private String taker_name_;
    private String taker_phone_;
    private String taker_province_;
    private int type_;
    private long user_;
    private String user_name_;
    private String user_phone_;

    private String sender_attachment_;
    private String sender_note_;
    private String sender_time_;
    private String taker_attachment_;
    private String taker_note_;
    private String taker_time_;

    private List<OrderOutHouseList> outHouseList;
    /**
     * Boxed rather than primitive, so it can be null, and null survives a Parcel round trip
     * because it is written with writeValue.
     */
    private Double service_money_;
    private long wait_receive_;
    private String remark_;

    public long getCount_() {
        return count_;
    }

    public void setCount_(long count_) {
        this.count_ = count_;
    }


    public long getDistribute_() {
        return distribute_;
    }

    public String getItem_main_img_() {
        return item_main_img_;
    }

    public void setItem_main_img_(String item_main_img_) {
        this.item_main_img_ = item_main_img_;
    }

    public void setInside_remark_(String inside_remark_) {
        this.inside_remark_ = inside_remark_;
    }

    /**
     * Returns crowd_, which is declared much further down; Java allows the forward use inside a
     * method body.
     */
    public long getCrowd_() {
        return crowd_;
    }

    public void setCrowd_(long crowd_) {
        this.crowd_ = crowd_;
    }

    /**
     * True only for status_ 41 or 51; every other code, including those getStatusStr treats as
     * paid, gives false.
     */
    public boolean getIsCanAfterSale() {
        return status_ == 41 || status_ == 51;
    }

    /**
     * Picks a label from status_ with the switch below, then prefixes the payment label when the
     * code falls in the paid range checked after it.
     */
    public String getStatusStr() {
        String ret;
        switch (status_) {
            case 1:
                ret = "待付款";
                break;
            case 31:
                ret = "待发货";
                break;
            case 36:
                ret = "部分发货";
                break;
            case 41:
                ret = "待收货";
                break;
            case 51:
                ret = "已完成";
                break;
            case 71:
                ret = "待退款";
                break;
            case 81:
                ret = "已退款";
                break;
            case 999:
                ret = "已关闭";
                break;
            case 38:
                ret = "待服务商收货";
                break;
            case 39:
                ret = "待服务商送货";
                break;
            case 19:
                ret = "团购待成团";
                break;
            case 20:
                ret = "待成团";
                break;
            case 21:
                ret = "已付款";
                break;
            // Any code without a case, such as 0 or 25, lands here; 25 is inside the 21..81 range
            // below, so it still gets the payment prefix.
            default:
                ret = "未知";
                break;
        }
        // paid statuses are prefixed with the payment method
        if (status_ >= 21 && status_ <= 81) {
            // Example: status_ 41 and pay_way_ 2 give "(" + the label for pay way 2 + ")" + the
            // label for 41. Status 1, 19, 20 and 999 lie outside the range and return the bare
            // label.
            return "(" +getPay_wayStr()+")"+ ret;
        }
        return ret;
    }

    /**
     * Same mapping as getStatusStr but never adds the payment prefix. It also has no case for 19,
     * so 19 returns the default label here while getStatusStr gives it its own label.
     */
    public String getStatusStrNopayway() {
       String ret;
        switch (status_) {
            case 1:
                ret = "待付款";
                break;
            case 31:
                ret = "待发货";
                break;
            case 36:
                ret = "部分发货";
                break;
            case 41:
                ret = "待收货";
                break;
            case 51:
                ret = "已完成";
                break;
            case 71:
                ret = "待退款";
                break;
            case 81:
                ret = "已退款";
                break;
            case 999:
                ret = "已关闭";
                break;
            case 20:
                ret = "待成团";
                break;
            case 21:
                ret = "已付款";
                break;
            case 38:
                ret = "待服务商收货";
                break;
            case 39:
                ret = "待服务商送货";
                break;
            default:
                ret = "未知";
                break;
        }
        return ret;
    }

    /**
     * Maps status_ with a separate two-case table in which 1 and 21 get labels different from
     * those in getStatusStr; any other code returns the default label.
     */
    public String getScoreStatusStr() {
        String ret;
        switch (status_) {
            case 1:
                ret = "待发货";
                break;
            case 21:
                ret = "已发货";
                break;
            default:
                ret = "未知";
                break;
        }
        return ret;
    }

    public String getSender_attachment_() {
        return sender_attachment_;
    }

    public void setSender_attachment_(String sender_attachment_) {
        this.sender_attachment_ = sender_attachment_;
    }

    public String getTaker_attachment_() {
        return taker_attachment_;
    }

    public void setTaker_attachment_(String taker_attachment_) {
        this.taker_attachment_ = taker_attachment_;
    }

    public String getShipping_name_() {
        return shipping_name_;
    }

    public void setShipping_name_(String shipping_name_) {
        this.shipping_name_ = shipping_name_;
    }

    /**
     * Returns the field itself, so changes a caller makes to the list show up in this object and
     * in what is later parceled.
     */
    public List<OrderLogisticsBean> getSendList() {
        return sendList;
    }

    public void setSendList(List<OrderLogisticsBean> sendList) {
        this.sendList = sendList;
    }





    public long getPay_expired_() {
        return pay_expired_;
    }


    public String getCode_() {
        return code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
    }

    public double getCoupon_() {
        return coupon_;
    }

    public void setCoupon_(double coupon_) {
        this.coupon_ = coupon_;
    }


    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }





    public double getDistribute_money_() {
        return distribute_money_;
    }




    public String getSender_time_() {
        return sender_time_;
    }



    public String getTaker_time_() {
        return taker_time_;
    }

    public void setTaker_time_(String taker_time_) {
        this.taker_time_ = taker_time_;
    }



    public double getGoods_total_() {
        return goods_total_;
    }

    public void setGoods_total_(double goods_total_) {
        this.goods_total_ = goods_total_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    /**
     * Returns the stored list directly; it is null when never set and when a null list was
     * parceled.
     */
    public List<GoodsItemBean> getItemList() {
        return itemList;
    }

    public List<OrderLogBean> getLogList() {
        return logList;
    }

    public void setLogList(List<OrderLogBean> logList) {
        this.logList = logList;
    }


    public String getMod_time_() {
        return mod_time_;
    }

    public void setMod_time_(String mod_time_) {
        this.mod_time_ = mod_time_;
    }


    public String getMsg_() {
        return msg_;
    }

    public double getOrder_total_() {
        return order_total_;
    }


    public int getPay_way_() {
        return pay_way_;
    }

    /**
     * The checks are independent ifs on one value, so at most one matches. Example: pay_way_ 4
     * gives the label set at 390, while 0 or 5 keep the starting value, which is the same label as
     * 3.
     */
    public String getPay_wayStr() {
        String ret = "钱包支付";
        if (pay_way_ == 1) {
            ret = "微信支付";
        }
        if (pay_way_ == 2) {
            ret = "支付宝支付";
        }
        if (pay_way_ == 3) {
            ret = "钱包支付";
        }
        if (pay_way_ == 4) {
            ret = "众筹支付";
        }
        return ret;
    }

    public void setPay_way_(int pay_way_) {
        this.pay_way_ = pay_way_;
    }


    public String getSend_demand_() {
        return send_demand_;
    }


    public long getShop_() {
        return shop_;
    }

    public String getSource_() {
        return source_;
    }

    public void setSource_(String source_) {
        this.source_ = source_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public String getTaker_address_() {
        return taker_address_;
    }

    public void setTaker_address_(String taker_address_) {
        this.taker_address_ = taker_address_;
    }

    public String getTaker_detail_() {
        return taker_detail_;
    }

    public void setTaker_detail_(String taker_detail_) {
        this.taker_detail_ = taker_detail_;
    }

    public String getTaker_name_() {
        return taker_name_;
    }

    public void setTaker_name_(String taker_name_) {
        this.taker_name_ = taker_name_;
    }

    public String getTaker_phone_() {
        return taker_phone_;
    }

    public void setTaker_phone_(String taker_phone_) {
        this.taker_phone_ = taker_phone_;
    }

    public int getType_() {
        return type_;
    }

    public void setType_(int type_) {
        this.type_ = type_;
    }

    public long getUser_() {
        return user_;
    }

    public void setUser_(long user_) {
        this.user_ = user_;
    }

    public String getUser_name_() {
        return user_name_;
    }

    public void setUser_name_(String user_name_) {
        this.user_name_ = user_name_;
    }

    public String getUser_phone_() {
        return user_phone_;
    }

    public void setUser_phone_(String user_phone_) {
        this.user_phone_ = user_phone_;
    }

    public String getItem_format_() {
        return item_format_;
    }

    public String getItem_goods_name_() {
        return item_goods_name_;
    }

    public List<OrderOutHouseList> getOutHouseList() {
        return outHouseList;
    }

    public long getWait_receive_() {
        return wait_receive_;
    }

    public void setOutHouseList(List<OrderOutHouseList> outHouseList) {
        this.outHouseList = outHouseList;
    }

    /**
     * May return null; callers unboxing it into a double would throw NullPointerException.
     */
    public Double getService_money_() {
        return service_money_;
    }

    public void setService_money_(Double service_money_) {
        this.service_money_ = service_money_;
    }

    public List<GoodsItemBean> getWaitOutHouseList() {
        return waitOutHouseList;
    }

    public void setWaitOutHouseList(List<GoodsItemBean> waitOutHouseList) {
        this.waitOutHouseList = waitOutHouseList;
    }

    public String getAttachment_() {
        return attachment_;
    }

    public void setAttachment_(String attachment_) {
        this.attachment_ = attachment_;
    }

    public String getSend_code_() {
        return send_code_;
    }

    public void setSend_code_(String send_code_) {
        this.send_code_ = send_code_;
    }

    public int getScore_total_() {
        return score_total_;
    }

    public void setScore_total_(int score_total_) {
        this.score_total_ = score_total_;
    }

    public int getScore_() {
        return score_;
    }



    public String getRemark_() {
        return remark_;
    }

    public String getLogistic_code_() {
        return logistic_code_;
    }

    public String getLogistic_name_() {
        return logistic_name_;
    }

    public void setLogistic_name_(String logistic_name_) {
        this.logistic_name_ = logistic_name_;
    }

    public String getMain_img_() {
        return main_img_;
    }

    public void setMain_img_(String main_img_) {
        this.main_img_ = main_img_;
    }

    public String getGoods_name_() {
        return goods_name_;
    }



    /**
     * These fields are declared after the methods, but they are still written and read in the
     * Parcel methods, from sale_service_name_ through inside_remark_.
     */
    private String sale_service_name_;
    private int score_;
    private int score_total_;
    private String send_code_;
    private String logistic_code_;
    private int logistic_id_;
    private String logistic_name_;

    private String main_img_;
    private String goods_name_;
    private int need_score_;

    private double price_;

    public long getGroup_() {
        return group_;
    }

    public boolean is_group_() {
        return is_group_;
    }

    private long group_;
    /**
     * Code read by getGroupStatusStr, isGroupSuccess and isGroupFail.
     */
    private int group_status_;
    private boolean is_group_;
    private int need_count_;
    private int join_people_;
    private boolean is_evaluate_;
    private long crowd_;

    public double getPrice_() {
        return price_;
    }

    public void setPrice_(double price_) {
        this.price_ = price_;
    }

    public int getNeed_count_() {
        return need_count_;
    }

    public int getJoin_people_() {
        return join_people_;
    }



    /**
     * Chained conditional over group_status_: 1, 11, 81 and 51 each get a label and any other
     * value gets the default. Example: 11 gives the same label that getStatusStr uses for status
     * 31.
     */
    public String getGroupStatusStr() {
        return group_status_ == 1 ? "待成团" : group_status_ == 11 ? "待发货" : group_status_ == 81 ? "未成团" : group_status_ == 51 ? "已成团" : "未知";
    }

    /**
     * True for 11 or 51, the two codes that getGroupStatusStr maps to the "to ship" and "grouped"
     * labels. A value of 1 makes both this and isGroupFail false.
     */
    public boolean isGroupSuccess() {
        return group_status_ == 11 || group_status_ == 51;
    }

    /**
     * True only for 81; 1, 11, 51 and any unknown code give false.
     */
    public boolean isGroupFail() {
        return group_status_ == 81;
    }


    /**
     * Leaves every field at its Java default: numbers 0, booleans false, and strings, lists and
     * service_money_ null.
     */
    public OrderItemBean() {
        super();
    }

    public boolean is_evaluate_() {
        return is_evaluate_;
    }

    public void setIs_evaluate_(boolean is_evaluate_) {
        this.is_evaluate_ = is_evaluate_;
    }

    public String getInside_remark_() {
        return inside_remark_;
    }



    /**
     * Returns 0 because no field is a file descriptor, so the Parcel carries no special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }



    /**
     * Writes every field in a fixed sequence that the Parcel constructor reads back in exactly the
     * same sequence. Adding, removing or reordering a field here without the same change there
     * shifts every later read and corrupts the rebuilt object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.attachment_);
        dest.writeDouble(this.bail_bond_);
        dest.writeString(this.code_);
        dest.writeLong(this.count_);
        dest.writeDouble(this.coupon_);
        dest.writeString(this.create_time_);
        dest.writeLong(this.distribute_);
        dest.writeDouble(this.distribute_money_);
        dest.writeInt(this.distribute_status_);
        dest.writeLong(this.district_id_);
        dest.writeString(this.error_msg_);
        dest.writeString(this.finish_time_);
        dest.writeString(this.flow_sn_);
        dest.writeString(this.freight_way_);
        dest.writeDouble(this.goods_total_);
        dest.writeLong(this.id_);
        dest.writeInt(this.is_prolong_);
        // writeTypedList writes each element through its own writeToParcel, without class names,
        // so the reader must supply the matching CREATOR.
        dest.writeTypedList(this.itemList);
        dest.writeTypedList(this.waitOutHouseList);
        dest.writeString(this.item_format_);
        dest.writeString(this.item_format_code_);
        dest.writeString(this.item_goods_name_);
        dest.writeString(this.item_main_img_);
        dest.writeLong(this.item_product_);
        dest.writeTypedList(this.logList);
        dest.writeString(this.mod_time_);
        dest.writeString(this.msg_);
        dest.writeString(this.old_code_);
        dest.writeInt(this.old_status_);
        dest.writeDouble(this.order_total_);
        dest.writeLong(this.pay_expired_);
        dest.writeString(this.pay_time_);
        dest.writeInt(this.pay_way_);
        // writeList writes each element as a generic value tagged with its class, which is why the
        // reader passes a class loader instead of a CREATOR.
        dest.writeList(this.sendList);
        dest.writeString(this.send_demand_);
        dest.writeString(this.send_time_);
        dest.writeLong(this.service_);
        dest.writeDouble(this.service_fee_);
        dest.writeLong(this.share_);
        dest.writeString(this.shipping_name_);
        dest.writeInt(this.shipping_way_);
        dest.writeLong(this.shop_);
        dest.writeString(this.source_);
        dest.writeInt(this.status_);
        dest.writeString(this.taker_address_);
        dest.writeString(this.taker_city_);
        dest.writeString(this.taker_detail_);
        dest.writeString(this.taker_district_);
        dest.writeString(this.taker_name_);
        dest.writeString(this.taker_phone_);
        dest.writeString(this.taker_province_);
        dest.writeInt(this.type_);
        dest.writeLong(this.user_);
        dest.writeString(this.user_name_);
        dest.writeString(this.user_phone_);
        dest.writeString(this.sender_attachment_);
        dest.writeString(this.sender_note_);
        dest.writeString(this.sender_time_);
        dest.writeString(this.taker_attachment_);
        dest.writeString(this.taker_note_);
        dest.writeString(this.taker_time_);
        dest.writeTypedList(this.outHouseList);
        // writeValue tags the value with its type, so a null service_money_ is written as null
        // rather than failing as writeDouble would.
        dest.writeValue(this.service_money_);
        dest.writeLong(this.wait_receive_);
        dest.writeString(this.remark_);
        dest.writeString(this.sale_service_name_);
        dest.writeInt(this.score_);
        dest.writeInt(this.score_total_);
        dest.writeString(this.send_code_);
        dest.writeString(this.logistic_code_);
        dest.writeInt(this.logistic_id_);
        dest.writeString(this.logistic_name_);
        dest.writeString(this.main_img_);
        dest.writeString(this.goods_name_);
        dest.writeInt(this.need_score_);
        dest.writeDouble(this.price_);
        dest.writeLong(this.group_);
        dest.writeInt(this.group_status_);
        // Parcel here stores booleans as one byte, 1 for true and 0 for false; the constructor
        // turns any non-zero byte back into true.
        dest.writeByte(this.is_group_ ? (byte) 1 : (byte) 0);
        dest.writeInt(this.need_count_);
        dest.writeInt(this.join_people_);
        dest.writeByte(this.is_evaluate_ ? (byte) 1 : (byte) 0);
        dest.writeLong(this.crowd_);
        // Last field in the stream; the constructor also ends with inside_remark_, and new fields
        // must be added at the same position in both methods.
        dest.writeString(this.inside_remark_);
    }

    /**
     * Rebuilds an instance by reading fields in the same sequence writeToParcel wrote them. It is
     * only reached through CREATOR, which passes the Parcel already positioned at this object's
     * data.
     */
    protected OrderItemBean(Parcel in) {
        this.attachment_ = in.readString();
        this.bail_bond_ = in.readDouble();
        this.code_ = in.readString();
        this.count_ = in.readLong();
        this.coupon_ = in.readDouble();
        this.create_time_ = in.readString();
        this.distribute_ = in.readLong();
        this.distribute_money_ = in.readDouble();
        this.distribute_status_ = in.readInt();
        this.district_id_ = in.readLong();
        this.error_msg_ = in.readString();
        this.finish_time_ = in.readString();
        this.flow_sn_ = in.readString();
        this.freight_way_ = in.readString();
        this.goods_total_ = in.readDouble();
        this.id_ = in.readLong();
        this.is_prolong_ = in.readInt();
        // Builds a new ArrayList with GoodsItemBean.CREATOR for each element, matching the
        // writeTypedList call on the writing side.
        this.itemList = in.createTypedArrayList(GoodsItemBean.CREATOR);
        this.waitOutHouseList = in.createTypedArrayList(GoodsItemBean.CREATOR);
        this.item_format_ = in.readString();
        this.item_format_code_ = in.readString();
        this.item_goods_name_ = in.readString();
        this.item_main_img_ = in.readString();
        this.item_product_ = in.readLong();
        this.logList = in.createTypedArrayList(OrderLogBean.CREATOR);
        this.mod_time_ = in.readString();
        this.msg_ = in.readString();
        this.old_code_ = in.readString();
        this.old_status_ = in.readInt();
        this.order_total_ = in.readDouble();
        this.pay_expired_ = in.readLong();
        this.pay_time_ = in.readString();
        this.pay_way_ = in.readInt();
        // The list is allocated first because readList fills an existing list instead of returning
        // a new one; the class loader lets the Parcel load OrderLogisticsBean for each element.
        this.sendList = new ArrayList<OrderLogisticsBean>();
        in.readList(this.sendList, OrderLogisticsBean.class.getClassLoader());
        this.send_demand_ = in.readString();
        this.send_time_ = in.readString();
        this.service_ = in.readLong();
        this.service_fee_ = in.readDouble();
        this.share_ = in.readLong();
        this.shipping_name_ = in.readString();
        this.shipping_way_ = in.readInt();
        this.shop_ = in.readLong();
        this.source_ = in.readString();
        this.status_ = in.readInt();
        this.taker_address_ = in.readString();
        this.taker_city_ = in.readString();
        this.taker_detail_ = in.readString();
        this.taker_district_ = in.readString();
        this.taker_name_ = in.readString();
        this.taker_phone_ = in.readString();
        this.taker_province_ = in.readString();
        this.type_ = in.readInt();
        this.user_ = in.readLong();
        this.user_name_ = in.readString();
        this.user_phone_ = in.readString();
        this.sender_attachment_ = in.readString();
        this.sender_note_ = in.readString();
        this.sender_time_ = in.readString();
        this.taker_attachment_ = in.readString();
        this.taker_note_ = in.readString();
        this.taker_time_ = in.readString();
        this.outHouseList = in.createTypedArrayList(OrderOutHouseList.CREATOR);
        // readValue returns Object, so the cast restores the boxed Double, null included.
        this.service_money_ = (Double) in.readValue(Double.class.getClassLoader());
        this.wait_receive_ = in.readLong();
        this.remark_ = in.readString();
        this.sale_service_name_ = in.readString();
        this.score_ = in.readInt();
        this.score_total_ = in.readInt();
        this.send_code_ = in.readString();
        this.logistic_code_ = in.readString();
        this.logistic_id_ = in.readInt();
        this.logistic_name_ = in.readString();
        this.main_img_ = in.readString();
        this.goods_name_ = in.readString();
        this.need_score_ = in.readInt();
        this.price_ = in.readDouble();
        this.group_ = in.readLong();
        this.group_status_ = in.readInt();
        // Reverses the byte encoding used in writeToParcel.
        this.is_group_ = in.readByte() != 0;
        this.need_count_ = in.readInt();
        this.join_people_ = in.readInt();
        this.is_evaluate_ = in.readByte() != 0;
        this.crowd_ = in.readLong();
        this.inside_remark_ = in.readString();
    }

    /**
     * Android looks up this public static field by name to rebuild OrderItemBean from a Parcel,
     * both for single objects and for lists of them.
     */
    public static final Creator<OrderItemBean> CREATOR = new Creator<OrderItemBean>() {
        @Override
        public OrderItemBean createFromParcel(Parcel source) {
            return new OrderItemBean(source);
        }

        @Override
        public OrderItemBean[] newArray(int size) {
            return new OrderItemBean[size];
        }
    };
}
