/*
 * Data classes for one floor of the home page layout, filled by Gson from the floors JSON that
 * HomeNewDataResult parses. A floor carries size, order, style and type numbers, optional title
 * text and background, a list of ImageBean pictures each holding a TargetBean, and a
 * GoodSettingBean describing which goods to show. Gson writes the fields directly by reflection,
 * so each field name is the JSON key it is read from, and the setters play no part in parsing.
 */
package com.elrolor.huidenglibrary.tv_home_new;

import com.elrolor.huidenglibrary.banner.BaseBanner;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;

import java.util.List;

public class FloorDataBean {

    private int height_;
    private int margin_;
    private int seq_;
    private int style_;
    private int type_;
    private int width_;
    private GoodSettingBean setting_;
    private List<ImageBean> imgs_;
    private int show_title_;
    private String color_;
    private int use_background_;
    private String background_img_;
    private int font_size_;
    private String name_;
    private int text_align_;

    public int getHeight() {
        return height_;
    }

    public void setHeight(int height) {
        this.height_ = height;
    }

    public int getSeq_() {
        return seq_;
    }

    public void setSeq_(int seq_) {
        this.seq_ = seq_;
    }

    public int getMargin_() {
        return margin_;
    }

    public void setMargin_(int margin) {
        this.margin_ = margin;
    }

    public int getStyle_() {
        return style_;
    }

    public void setStyle_(int style) {
        this.style_ = style;
    }

    public int getType_() {
        return type_;
    }

    public void setType_(int type) {
        this.type_ = type;
    }

    public int getWidth() {
        return width_;
    }

    public void setWidth(int width) {
        this.width_ = width;
    }

    public int getShow_title_() {
        return show_title_;
    }

    public void setShow_title_(int show_title) {
        this.show_title_ = show_title;
    }

    /**
     * Returns the list Gson built, which is null when the floor JSON had no imgs_ key.
     */
    public List<ImageBean> getImgs() {
        return imgs_;
    }

    public void setImgs(List<ImageBean> imgs) {
        this.imgs_ = imgs;
    }

    /**
     * Null when the floor JSON had no setting_ object.
     */
    public GoodSettingBean getSetting_() {
        return setting_;
    }

    public void setSetting_(GoodSettingBean setting) {
        this.setting_ = setting;
    }

    public String getColor_() {
        return color_;
    }

    public void setColor_(String color_) {
        this.color_ = color_;
    }

    public int getUse_background_() {
        return use_background_;
    }

    public void setUse_background_(int use_background_) {
        this.use_background_ = use_background_;
    }

    public String getBackground_img_() {
        return background_img_;
    }

    public void setBackground_img_(String background_img_) {
        this.background_img_ = background_img_;
    }

    public int getFont_size_() {
        return font_size_;
    }

    public void setFont_size_(int font_size_) {
        this.font_size_ = font_size_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    /**
     * text_align_ has no setter, so only Gson or reflection gives it a value.
     */
    public int getText_align_() {
        return text_align_;
    }

    /**
     * Goods query settings of a floor; goods_source_type_, goods_source_val_ and goods_sort_ line
     * up with the parameters of HomeNewServiceImp.getHomeGoodsList and with the keys that method
     * sends.
     */
    public static class GoodSettingBean {
        private int goods_source_type_;
        private int goods_source_val_;
        private int list_style_;
        private int row_size_;
        private int goods_sort_;
        /**
         * Unlike the other fields, this name has no trailing underscore, so it is not filled from
         * a goodsBeanList_ key and is normally stored through setGoodsBeanList.
         */
        private List<GoodsBean> goodsBeanList;

        public int getGoods_source_type_() {
            return goods_source_type_;
        }

        public void setGoods_source_type_(int goods_source_type_) {
            this.goods_source_type_ = goods_source_type_;
        }

        public int getGoods_source_val_() {
            return goods_source_val_;
        }

        public void setGoods_source_val_(int goods_source_val_) {
            this.goods_source_val_ = goods_source_val_;
        }

        public int getList_style_() {
            return list_style_;
        }

        public void setList_style_(int list_style_) {
            this.list_style_ = list_style_;
        }

        public int getGoods_sort_() {
            return goods_sort_;
        }

        public void setGoods_sort_(int goods_sort_) {
            this.goods_sort_ = goods_sort_;
        }

        public int getRow_size_() {
            return row_size_;
        }

        public void setRow_size_(int row_size_) {
            this.row_size_ = row_size_;
        }

        public List<GoodsBean> getGoodsBeanList() {
            return goodsBeanList;
        }

        public void setGoodsBeanList(List<GoodsBean> goodsBeanList) {
            this.goodsBeanList = goodsBeanList;
        }
    }

    /**
     * One picture of a floor; extending BaseBanner lets it serve as a banner item.
     */
    public static class ImageBean extends BaseBanner {
        private String img_;

        private TargetBean target_;
        private int seq_;

        public int getSeq_() {
            return seq_;
        }

        public void setSeq_(int seq_) {
            this.seq_ = seq_;
        }

        public String getImg_() {
            return img_;
        }

        public void setImg_(String img) {
            this.img_ = img;
        }

        public TargetBean getTarget_() {
            return target_;
        }

        public void setTarget_(TargetBean target_) {
            this.target_ = target_;
        }


        /**
         * Both banner accessors return img_, so either one yields the same address.
         */
        @Override
        public String getImage() {
            return img_;
        }

        @Override
        public Object getXBannerUrl() {
            return img_;
        }
    }

    /**
     * Data attached to each ImageBean: a kind number in type_, a value in val_ and a view_val_
     * string.
     */
    public static class TargetBean {

        /**
         * Declared as Object, so Gson fills it by the JSON value's form: a number becomes a Double
         * and a string a String. setVal_ instead stores a boxed Integer, so readers of getVal_
         * must check the runtime type.
         */
        private Object val_;
        private int type_;
        private int new_tab_;
        private String view_val_;

        public String getView_val_() {
            return view_val_;
        }

        public void setView_val_(String view_val_) {
            this.view_val_ = view_val_;
        }

        public int getNew_tab_() {
            return new_tab_;
        }

        public void setNew_tab_(int new_tab_) {
            this.new_tab_ = new_tab_;
        }

        public Object getVal_() {
            return val_;
        }

        public void setVal_(int val_) {
            this.val_ = val_;
        }

        public int getType_() {
            return type_;
        }

        public void setType_(int type_) {
            this.type_ = type_;
        }
    }

}
