/*
 * Exhibit goods record whose getPriceStr turns the numeric price into styled display text. The
 * other members hold plain data. The nested GoodsImgListBean items form the image gallery, each
 * carrying its own id, seq_ and url_.
 */
package com.elrolor.huidenglibrary.goods.entity;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.elrolor.yunshllibrary.utils.NumberUtil;

import java.util.List;

import org.xutils.common.util.DensityUtil;

public class ExhibitsGoodsBean {

    private long experience_;
    /**
     * Boxed Long, unlike the primitive experience_, so it can be null when no id was provided.
     * Unboxing it into a long in that case throws a NullPointerException.
     */
    private Long id_;
    private String introduce_;
    private String main_img_;
    private String name_;
    private double price_;
    private int status_;
    private int stock_;
    private List<GoodsImgListBean> goodsImgList;
    private String share_url_;

    /**
     * Prefixes "￥" to the text from NumberUtil.double2String(price_). It then sets an absolute
     * size span over index 0 to 1, which covers only the currency sign; the digits keep the
     * TextView's own size. The 13 dp size is converted to pixels for the current screen density by
     * DensityUtil.dip2px. For example, if double2String gives "12.50", the result is "￥12.50" with
     * only the "￥" drawn at 13 dp. SPAN_EXCLUSIVE_INCLUSIVE extends the span over text inserted at
     * its end, which is index 1.
     */
    public SpannableString getPriceStr() {
        String msg = "￥"+ NumberUtil.double2String(price_);
        SpannableString massage = new SpannableString(msg);
        massage.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(13)), 0, 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return massage;
    }

    public long getExperience_() {
        return experience_;
    }

    public void setExperience_(long experience_) {
        this.experience_ = experience_;
    }

    public Long getId_() {
        return id_;
    }

    public void setId_(Long id_) {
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

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public double getPrice_() {
        return price_;
    }

    public void setPrice_(double price_) {
        this.price_ = price_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public int getStock_() {
        return stock_;
    }

    public void setStock_(int stock_) {
        this.stock_ = stock_;
    }

    public List<GoodsImgListBean> getGoodsImgList() {
        return goodsImgList;
    }

    public void setGoodsImgList(List<GoodsImgListBean> goodsImgList) {
        this.goodsImgList = goodsImgList;
    }


    public String getShare_url_() {
        return share_url_;
    }

    /**
     * Each image entry's fields are all boxed, so any of them can be null. Code that sorts by seq_
     * or unboxes id_ must check for null first.
     */
    public static class GoodsImgListBean {

        private Integer exhibit_id_;
        private Integer id_;
        private Integer seq_;
        private String url_;

        public Integer getExhibit_id_() {
            return exhibit_id_;
        }

        public void setExhibit_id_(Integer exhibit_id_) {
            this.exhibit_id_ = exhibit_id_;
        }

        public Integer getId_() {
            return id_;
        }

        public void setId_(Integer id_) {
            this.id_ = id_;
        }

        public Integer getSeq_() {
            return seq_;
        }

        public void setSeq_(Integer seq_) {
            this.seq_ = seq_;
        }

        public String getUrl_() {
            return url_;
        }

        public void setUrl_(String url_) {
            this.url_ = url_;
        }
    }
}
