/*
 * Holds a score record with its id_, an int score_, a double score_scale_ and a list of goods
 * entries, each of which can be packed into an Android Parcel. MineScoreBean itself is a plain
 * holder with no Parcelable support, so only single GoodsListBean objects can travel through a
 * Parcel, not the whole record. writeToParcel writes a GoodsListBean field by field. CREATOR
 * rebuilds it through the Parcel constructor, which reads the same fields in the same order. The
 * nested goodsImgList is not part of that byte stream, and no member checks or converts any value.
 */
package com.elrolor.huidenglibrary.userinfo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MineScoreBean {

    private int id_;
    private int score_;
    /**
     * Kept as a double, unlike the int score_. Nothing in this class computes either one from the
     * other, so a caller that changes one must set the other itself.
     */
    private double score_scale_;
    /**
     * Stored by reference: changes made to the list after setGoodsList show through getGoodsList,
     * and the field stays null until it is set.
     */
    private List<GoodsListBean> goodsList;

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public int getScore_() {
        return score_;
    }

    public void setScore_(int score_) {
        this.score_ = score_;
    }

    public double getScore_scale_() {
        return score_scale_;
    }

    public void setScore_scale_(double score_scale_) {
        this.score_scale_ = score_scale_;
    }

    public List<GoodsListBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsListBean> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * Parcelable goods entry. Its only declared constructor takes a Parcel, so Java supplies no
     * no-arg constructor, and code outside the package and subclasses gets instances through
     * CREATOR.
     */
    public static class GoodsListBean implements Parcelable {

        private String code_;
        private String create_time_;
        private int creator_;
        private int down_goods_;
        private String encrypted_;
        private int id_;
        private String introduce_;
        private String main_img_;
        private String mod_time_;
        private int moder_;
        private String name_;
        private int need_score_;
        private double price_;
        private int putaway_;
        private int seq_;
        private int type_id_;
        private String type_name_;
        private int up_goods_;
        /**
         * Neither written by writeToParcel nor read by the Parcel constructor, so an entry rebuilt
         * through CREATOR has this list null, whatever it held before it was parceled.
         */
        private List<GoodsImgListBean> goodsImgList;

        /**
         * Reads values strictly in the order writeToParcel writes them: String, String, int, int,
         * String and so on. A Parcel carries no field names, so one read out of step shifts every
         * later value, and a field added to one method must go in at the same position in the
         * other.
         */
        protected GoodsListBean(Parcel in) {
            // readString returns null for a string written as null, so null String fields stay
            // null across a round trip.
            code_ = in.readString();
            create_time_ = in.readString();
            creator_ = in.readInt();
            down_goods_ = in.readInt();
            encrypted_ = in.readString();
            id_ = in.readInt();
            introduce_ = in.readString();
            main_img_ = in.readString();
            mod_time_ = in.readString();
            moder_ = in.readInt();
            name_ = in.readString();
            need_score_ = in.readInt();
            // The only double in the stream, between need_score_ and putaway_. Reading it with
            // readInt here would put every later read out of step.
            price_ = in.readDouble();
            putaway_ = in.readInt();
            seq_ = in.readInt();
            type_id_ = in.readInt();
            type_name_ = in.readString();
            up_goods_ = in.readInt();
        }

        /**
         * Factory the Android framework calls to rebuild entries from a Parcel, for example when a
         * GoodsListBean is read back out of an Intent extra or a Bundle.
         */
        public static final Creator<GoodsListBean> CREATOR = new Creator<GoodsListBean>() {
            @Override
            public GoodsListBean createFromParcel(Parcel in) {
                return new GoodsListBean(in);
            }

            @Override
            public GoodsListBean[] newArray(int size) {
                // Returns an array of the requested size filled with nulls; Parcel uses it when it
                // reads typed arrays of this class.
                return new GoodsListBean[size];
            }
        };

        public String getCode_() {
            return code_;
        }

        public void setCode_(String code_) {
            this.code_ = code_;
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

        public int getDown_goods_() {
            return down_goods_;
        }

        public void setDown_goods_(int down_goods_) {
            this.down_goods_ = down_goods_;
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

        public String getIntroduce_() {
            return introduce_;
        }

        public void setIntroduce_(String introduce_) {
            this.introduce_ = introduce_;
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

        public String getName_() {
            return name_;
        }

        public void setName_(String name_) {
            this.name_ = name_;
        }

        public int getNeed_score_() {
            return need_score_;
        }

        public void setNeed_score_(int need_score_) {
            this.need_score_ = need_score_;
        }

        public double getPrice_() {
            return price_;
        }

        public void setPrice_(double price_) {
            this.price_ = price_;
        }

        public int getPutaway_() {
            return putaway_;
        }

        public void setPutaway_(int putaway_) {
            this.putaway_ = putaway_;
        }

        public int getSeq_() {
            return seq_;
        }

        public void setSeq_(int seq_) {
            this.seq_ = seq_;
        }

        public int getType_id_() {
            return type_id_;
        }

        public void setType_id_(int type_id_) {
            this.type_id_ = type_id_;
        }

        public String getType_name_() {
            return type_name_;
        }

        public void setType_name_(String type_name_) {
            this.type_name_ = type_name_;
        }

        public int getUp_goods_() {
            return up_goods_;
        }

        public void setUp_goods_(int up_goods_) {
            this.up_goods_ = up_goods_;
        }

        public List<GoodsImgListBean> getGoodsImgList() {
            return goodsImgList;
        }

        public void setGoodsImgList(List<GoodsImgListBean> goodsImgList) {
            this.goodsImgList = goodsImgList;
        }

        /**
         * Writes eighteen values in the exact order the Parcel constructor reads them: strings
         * with writeString, counters with writeInt and price_ with writeDouble. The flag argument
         * is not used.
         */
        @Override
        public void writeToParcel(Parcel dest, int flag) {
            dest.writeString(code_);
            dest.writeString(create_time_);
            dest.writeInt(creator_);
            dest.writeInt(down_goods_);
            dest.writeString(encrypted_);
            dest.writeInt(id_);
            dest.writeString(introduce_);
            dest.writeString(main_img_);
            dest.writeString(mod_time_);
            dest.writeInt(moder_);
            dest.writeString(name_);
            dest.writeInt(need_score_);
            dest.writeDouble(price_);
            dest.writeInt(putaway_);
            dest.writeInt(seq_);
            dest.writeInt(type_id_);
            dest.writeString(type_name_);
            // Last value in the stream, matched by the final readInt for up_goods_ in the Parcel
            // constructor; goodsImgList is not written after it.
            dest.writeInt(up_goods_);
        }

        @Override
        public int describeContents() {
            // Zero means the written content holds no file descriptors, which fits writeToParcel
            // writing only strings, ints and one double.
            return 0;
        }

        /**
         * Plain image entry for a goods item. It does not implement Parcelable, so the Parcel
         * methods for lists of Parcelable objects cannot write a list of these as it stands.
         */
        public static class GoodsImgListBean {

            private String create_time_;
            private String encrypted_;
            private int goods_id_;
            private int id_;
            private int seq_;
            private int type_;
            /**
             * Held as a raw String that no member checks, so an empty or null value reaches
             * callers unchanged.
             */
            private String url_;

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

            public int getGoods_id_() {
                return goods_id_;
            }

            public void setGoods_id_(int goods_id_) {
                this.goods_id_ = goods_id_;
            }

            public int getId_() {
                return id_;
            }

            public void setId_(int id_) {
                this.id_ = id_;
            }

            public int getSeq_() {
                return seq_;
            }

            public void setSeq_(int seq_) {
                this.seq_ = seq_;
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
        }
    }
}
