/*
 * Configuration of the home page or of a list page as returned by the server and delivered through
 * HomeNewServiceImp. Most fields are plain values, but background_ and floors_ hold JSON text.
 * Their getters parse that text with a new Gson instance on each call instead of returning the
 * stored string. Because every call builds fresh objects, changes made to a returned bean are lost
 * on the next call.
 */
package com.elrolor.huidenglibrary.tv_home_new;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 新的专送商城首页实体
 */
public class HomeNewDataResult {

    /**
     * Raw JSON text of a HomeBackgroundBean: the setter takes the string, while the getter returns
     * the parsed object.
     */
    private String background_;
    private String create_time_;
    private int creator_;
    /**
     * Raw JSON text of an array of HomeDataBean, exposed only through getFloors_.
     */
    private String floors_;
    private int id_;
    private int is_working_;
    private String mod_time_;
    private int moder_;
    private String name_;
    private String ref_goods_ids_;
    private String ref_goods_type_ids_;
    private int seq_;
    private int status_;

    public HomeBackgroundBean getBackground_() {
        // Null when TextUtil.isEmpty treats the text as empty; malformed JSON makes Gson throw
        // JsonSyntaxException.
        if (TextUtil.isEmpty(background_)) {
            return null;
        }

        Type type = new TypeToken<HomeBackgroundBean>() {
        }.getType();

        return new Gson().fromJson(background_, type);
    }

    public void setBackground_(String background_) {
        this.background_ = background_;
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

    public List<FloorDataBean> getFloors_() {
        // Empty text gives null, but text that parses to no floors gives an empty list, so callers
        // meet two kinds of empty result.
        if (TextUtil.isEmpty(floors_)) {
            return null;
        }

        List<FloorDataBean> datas = new ArrayList<>();

        Type type = new TypeToken<List<HomeDataBean>>() {
        }.getType();

        // Example: [{"content_":[A,B]},{"content_":[]},{"content_":[C]}] skips the empty element
        // and returns [A,B,C] in array order. A JSON null literal makes fromJson return null,
        // which the check turns into an empty list.
        List<HomeDataBean> list = new Gson().fromJson(floors_, type);

        if (list != null && list.size() > 0) {
            for (HomeDataBean bean : list) {
                if (bean.getContent_() != null && bean.getContent_().size() > 0) {
                    datas.addAll(bean.getContent_());
                }
            }
        }
        return datas;
    }

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public int getIs_working_() {
        return is_working_;
    }

    public void setIs_working_(int is_working_) {
        this.is_working_ = is_working_;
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

    public String getRef_goods_ids_() {
        return ref_goods_ids_;
    }

    public void setRef_goods_ids_(String ref_goods_ids_) {
        this.ref_goods_ids_ = ref_goods_ids_;
    }

    public String getRef_goods_type_ids_() {
        return ref_goods_type_ids_;
    }

    public void setRef_goods_type_ids_(String ref_goods_type_ids_) {
        this.ref_goods_type_ids_ = ref_goods_type_ids_;
    }

    public int getSeq_() {
        return seq_;
    }

    public void setSeq_(int seq_) {
        this.seq_ = seq_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }
}
