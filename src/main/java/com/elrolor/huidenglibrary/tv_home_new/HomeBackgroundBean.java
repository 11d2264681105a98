/*
 * Page background settings parsed by Gson from the background_ JSON text in HomeNewDataResult.
 * They hold a color, an image address, and horizontal, vertical and repeat values, all as strings.
 * The field names are the JSON keys and must not be renamed.
 */
package com.elrolor.huidenglibrary.tv_home_new;

public class HomeBackgroundBean {


    private String horizontal_;
    private String color_;
    private String vertical_;
    private String repeat_;
    private String img_;

    public String getHorizontal_() {
        return horizontal_;
    }

    public void setHorizontal_(String horizontal_) {
        this.horizontal_ = horizontal_;
    }

    public String getColor_() {
        return color_;
    }

    public void setColor_(String color_) {
        this.color_ = color_;
    }

    public String getVertical_() {
        return vertical_;
    }

    public void setVertical_(String vertical_) {
        this.vertical_ = vertical_;
    }

    public String getRepeat_() {
        return repeat_;
    }

    public void setRepeat_(String repeat_) {
        this.repeat_ = repeat_;
    }

    public String getImg_() {
        return img_;
    }

    public void setImg_(String img_) {
        this.img_ = img_;
    }
}
