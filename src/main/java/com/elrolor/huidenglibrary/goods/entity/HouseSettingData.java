/*
 * Holds stock and shipping settings, keeping the shipping options as JSON text in ship_way_ and
 * parsing them into SendWayBean objects only when getSendWayList is called.
 */
package com.elrolor.huidenglibrary.goods.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.lang.reflect.Type;
import java.util.List;

public class HouseSettingData {

    private long company_id_;
    private String create_time_;
    private long creator_;
    private int enable_stock_warn_;
    private int enable_stock_zero_;
    private String encrypted_;
    private long id_;
    private String mod_time_;
    private long moder_;
    private String ship_way_;
    private int status_;
    private int stock_show_type_;

    public List<SendWayBean> getSendWayList() {
        // Null or empty text returns null; malformed JSON makes Gson throw instead.
        if (TextUtil.isNotEmpty(ship_way_)) {
            Gson gson = new Gson();

            Type listType = new TypeToken<List<SendWayBean>>() {
            }.getType();

            // Parsing runs on every call, so each call returns a fresh list and selection flags
            // set on an earlier result are not kept.
            List<SendWayBean> sendWayCoupon = gson.fromJson(ship_way_, listType);

            return sendWayCoupon;
        }

        return null;

    }

    public String getShip_way_() {
        return ship_way_;
    }
}
