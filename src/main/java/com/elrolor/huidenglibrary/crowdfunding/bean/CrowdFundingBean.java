/*
 * Holds one crowdfunding campaign, and Lombok generates a getter for every field. status_ codes 1,
 * 11 and 21 stand for in progress, success and failure, both in getStatusStr and in the three is*
 * checks. It is Parcelable: writeToParcel and the Parcel constructor must handle the same fields
 * in the same order. supporterList comes back empty after unparcelling and itemList comes back
 * null.
 */
package com.elrolor.huidenglibrary.crowdfunding.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrolor.huidenglibrary.order.entity.GoodsItemBean;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

@Getter
public class CrowdFundingBean implements Parcelable {

    private long id_;
    private String user_name_;
    private double target_money_;
    private double support_money_;
    private int status_;
    private int support_people_;
    private String create_time_;
    private String end_time_;
    private String explain_;
    private String header_img_;
    private String share_url_;
    private long user_;
    private String how_crowd_;
    private String how_crowd_refund_;
    private long order_;
    private String order_code_;
    /**
     * Neither list is written to the parcel, so a copy passed through an Intent loses supporters
     * and goods items.
     */
    private List<SupporterBean> supporterList;
    private List<GoodsItemBean> itemList;


    /**
     * Returns a Chinese label for the known codes, for example status_ 11 gives "众筹成功". Any other
     * code gives an empty string, not null.
     */
    public String getStatusStr() {
        if (status_ == 1) {
            return "众筹中";
        } else if (status_ == 11) {
            return "众筹成功";
        } else if (status_ == 21) {
            return "众筹失败";
        } else {
            return "";
        }
    }



    /*是否在众筹中*/
    public boolean isInProgress() {
        return status_ == 1;
    }

    public boolean isSuccess() {
        return status_ == 11;
    }

    public boolean isFail() {
        return status_ == 21;
    }
    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written strings first, then ids, status and money. The constructor below
        // reads them back in exactly this sequence, so any change here must be mirrored there.
        dest.writeString(this.create_time_);
        dest.writeString(this.end_time_);
        dest.writeString(this.explain_);
        dest.writeString(this.header_img_);
        dest.writeString(this.how_crowd_);
        dest.writeString(this.how_crowd_refund_);
        dest.writeLong(this.id_);
        dest.writeLong(this.order_);
        dest.writeString(this.order_code_);
        dest.writeString(this.share_url_);
        dest.writeInt(this.status_);
        dest.writeDouble(this.support_money_);
        dest.writeInt(this.support_people_);
        dest.writeDouble(this.target_money_);
        dest.writeLong(this.user_);
        dest.writeString(this.user_name_);
    }

    public CrowdFundingBean() {
    }

    /**
     * Called only through CREATOR; each read consumes the next value that writeToParcel wrote.
     */
    protected CrowdFundingBean(Parcel in) {
        this.create_time_ = in.readString();
        this.end_time_ = in.readString();
        this.explain_ = in.readString();
        this.header_img_ = in.readString();
        this.how_crowd_ = in.readString();
        this.how_crowd_refund_ = in.readString();
        this.id_ = in.readLong();
        this.order_ = in.readLong();
        this.order_code_ = in.readString();
        this.share_url_ = in.readString();
        this.status_ = in.readInt();
        this.support_money_ = in.readDouble();
        this.support_people_ = in.readInt();
        // supporter list is not parcelled; start with an empty one
        this.supporterList = new ArrayList<>();
        // target_money_ follows support_people_ just as in writeToParcel; the list assignment
        // above reads nothing from the parcel, so it does not shift the sequence.
        this.target_money_ = in.readDouble();
        this.user_ = in.readLong();
        this.user_name_ = in.readString();
    }

    /**
     * Android finds this public static field by name to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<CrowdFundingBean> CREATOR = new Parcelable.Creator<CrowdFundingBean>() {
        @Override
        public CrowdFundingBean createFromParcel(Parcel source) {
            return new CrowdFundingBean(source);
        }

        @Override
        public CrowdFundingBean[] newArray(int size) {
            // The array comes back filled with nulls.
            return new CrowdFundingBean[size];
        }
    };
}
