/*
 * Builds and holds the parameters for creating an order: delivery, payment and recipient fields
 * plus a list of order lines. Static factories turn goods format selections, group or activity
 * goods, or cart entries into OrderItemData lines, choosing the activity price or the plain price
 * by item type. Once built, addCartItem, deleteCartItem and haveItem edit or query lines by cart
 * id, while getTotalPrice, getItemParams and the light source methods read them. These methods
 * treat a null line list as no lines, and a factory leaves the list null when it gets no input, so
 * addCartItem cannot start a list. getItemParams cuts each line down to the fields kept in
 * OrderItemParams.
 */
package com.elrolor.huidenglibrary.order.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.huidenglibrary.cart.bean.CartItemBean;
import com.elrolor.huidenglibrary.goods.format.GoodsFormatBean;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderCreateParamsBean {

    private String msg_;
    private String freight_way_;
    private String send_demand_;
    private int pay_way_;
    private int shipping_way_;
    private String taker_name_;
    private String taker_phone_;
    private String taker_address_;
    private String taker_detail_;
    /**
     * Set only by createFromGroupGoods, and only when isActivity is true and the format list is
     * non-empty; it is read through getActivity_, which has no setter.
     */
    private long activity_;
    /**
     * Set only by createFromGroupGoods, when isActivity is false and the format list is non-empty;
     * it has no setter.
     */
    private long group_;
    /**
     * Set by the goods format factories from a format of type 6, or through setTeambuy_.
     */
    private long teambuy_;


    private int count_;
    private long province_id_;
    private long city_id_;
    private long district_id_;
    private double score_;
    private double score_total_;
    private int status_;
    /**
     * Kept apart from getTotalPrice, which sums the lines and never reads this field.
     */
    private int price_;
    private String taker_province_;
    private String taker_city_;
    private String taker_district_;
    private long goods_id_;
    private String tel_;

    /**
     * Order lines, null until a factory with non-empty input or setItemDataList sets them; every
     * method that reads them checks for null first.
     */
    private List<OrderItemData> itemDataList;

    /**
     * Bean-level type, set only by the createFromGoodsFormat overloads or the setter; each line
     * also keeps its own goodsType.
     */
    private int goodsType;

    /**
     * Every new instance starts with "Android" unless setSource_ replaces it.
     */
    private String source_ = "Android";

    public void setSource_(String source_) {
        this.source_ = source_;
    }

    public String getSource_() {
        return source_;
    }

    public int getShipping_way_() {
        return shipping_way_;
    }

    public void setShipping_way_(int shipping_way_) {
        this.shipping_way_ = shipping_way_;
    }

    public int getPay_way_() {
        return pay_way_;
    }

    public void setPay_way_(int pay_way_) {
        this.pay_way_ = pay_way_;
    }

    public String getMsg_() {
        return msg_;
    }

    public void setMsg_(String msg_) {
        this.msg_ = msg_;
    }

    public String getSend_demand_() {
        return send_demand_;
    }

    public void setSend_demand_(String send_demand_) {
        this.send_demand_ = send_demand_;
    }

    public String getFreight_way_() {
        return freight_way_;
    }

    public void setFreight_way_(String freight_way_) {
        this.freight_way_ = freight_way_;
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


    public List<OrderItemData> getItemDataList() {
        return itemDataList;
    }

    public void setItemDataList(List<OrderItemData> itemDataList) {
        this.itemDataList = itemDataList;
    }

    public String getTaker_province_() {
        return taker_province_;
    }

    public void setTaker_province_(String taker_province_) {
        this.taker_province_ = taker_province_;
    }

    public String getTaker_city_() {
        return taker_city_;
    }

    public void setTaker_city_(String taker_city_) {
        this.taker_city_ = taker_city_;
    }

    public String getTaker_district_() {
        return taker_district_;
    }

    public void setTaker_district_(String taker_district_) {
        this.taker_district_ = taker_district_;
    }

    public long getDistrict_id_() {
        return district_id_;
    }

    public void setDistrict_id_(long district_id_) {
        this.district_id_ = district_id_;
    }

    public long getCity_id_() {
        return city_id_;
    }

    public void setCity_id_(long city_id_) {
        this.city_id_ = city_id_;
    }

    public long getProvince_id_() {
        return province_id_;
    }

    public void setProvince_id_(long province_id_) {
        this.province_id_ = province_id_;
    }

    public int getCount_() {
        return count_;
    }

    public void setCount_(int count_) {
        this.count_ = count_;
    }

    public double getScore_() {
        return score_;
    }

    public void setScore_(double score_) {
        this.score_ = score_;
    }

    public double getScore_total_() {
        return score_total_;
    }

    public void setScore_total_(double score_total_) {
        this.score_total_ = score_total_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public int getPrice_() {
        return price_;
    }

    public void setPrice_(int price_) {
        this.price_ = price_;
    }

    public long getGoods_id_() {
        return goods_id_;
    }

    public void setGoods_id_(long goods_id_) {
        this.goods_id_ = goods_id_;
    }
    public long getGroup_() {
        return group_;
    }
    public long getActivity_() {
        return activity_;
    }
    public String getTel_() {
        return tel_;
    }

    public void setTel_(String tel_) {
        this.tel_ = tel_;
    }

    public long getTeambuy_() {
        return teambuy_;
    }

    public void setTeambuy_(long teambuy_) {
        this.teambuy_ = teambuy_;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    /**
     * Sums price times count over all lines, and gives 0 for a null or empty list. For example,
     * lines of 9.5 x 2 and 3.0 x 1 give 19.0 + 3.0 = 22.0.
     */
    public double getTotalPrice() {
        double price = 0d;
        if (itemDataList != null && itemDataList.size() > 0) {
            for (OrderItemData item : itemDataList) {
                price += item.getPrice_() * item.getCount_();
            }
        }
        return price;
    }

    /**
     * Fields that an order line carries into getItemParams. They are protected so the enclosing
     * factories can write them directly, and only remark_ has a setter.
     */
    public static class OrderItemParams {
        protected long goods_;
        protected long product_;
        protected double price_;
        protected int count_;
        /**
         * Boxed so a line can lack a cart id: it is null for lines built from goods formats or
         * group goods and set for lines from the cart, and the cart-id lookups skip null.
         */
        protected Long cart_;
        protected String remark_;

        public long getGoods_() {
            return goods_;
        }


        public long getProduct_() {
            return product_;
        }

        public double getPrice_() {
            return price_;
        }

        public int getCount_() {
            return count_;
        }

        public Long getCart_() {
            return cart_;
        }

        public String getRemark_() {
            return remark_;
        }

        public void setRemark_(String remark_) {
            this.remark_ = remark_;
        }
    }

    /**
     * Adds display data and light source data to a line; getItemParams drops these extra fields.
     */
    public static class OrderItemData extends OrderItemParams {

        private String image;

        private String name;

        private String format;

        private String format_code_;

        private int goodsType;

        /**
         * True when the line itself supplies sources; getLightSourceMap adds its quantity to the
         * current count of its sourceType.
         */
        private boolean isSource;

        /**
         * True when the line is not itself a source and needs more than 0 per unit. Every builder
         * sets it this way except createFromGroupGoods, which leaves it false.
         */
        private boolean needSource;

        /**
         * Sources needed per unit; getLightSourceMap multiplies it by the line count.
         */
        private int needSourceCount;

        /**
         * Key under which getLightSourceMap groups lines; a null or empty value keeps the line out
         * of the map.
         */
        private String sourceType;

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public String getFormat() {
            return format;
        }
        public int getGoodsType() {
            return goodsType;
        }

        public String getFormat_code_() {
            return format_code_;
        }
    }

    /**
     * Round-trips the lines through Gson JSON into OrderItemParams objects, so fields that only
     * OrderItemData has do not reach the result. Returns null when itemDataList is null, and an
     * empty list for an empty one.
     */
    public List<OrderItemParams> getItemParams() {
        List<OrderItemParams> results = null;
        if (itemDataList != null) {
            Gson gson = new Gson();
            String json = gson.toJson(itemDataList);
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // OrderItemParams objects rather than untyped maps.
            Type type = new TypeToken<List<OrderItemParams>>() {
            }.getType();
            results = gson.fromJson(json, type);
        }
        return results;
    }

    /**
     * Builds one line per format, each with this name and with isSource set to isSourceWay. With a
     * null or empty list the result keeps its goodsType, but its line list stays null.
     */
    public static OrderCreateParamsBean createFromGoodsFormat(
            int goodsType, List<GoodsFormatBean> formatBeans, String name, boolean isSourceWay) {
        OrderCreateParamsBean paramsBean = new OrderCreateParamsBean();
        paramsBean.setGoodsType(goodsType);
        if (formatBeans != null && formatBeans.size() > 0) {
            List<OrderItemData> itemDataList = new ArrayList<>();
            for (GoodsFormatBean formatBean : formatBeans) {
                OrderItemData data = new OrderItemData();
                data.goods_ = formatBean.getGoods_id_();
                data.product_ = formatBean.getId_();
                data.goodsType = formatBean.getType_();
                // Types 3, 5 and 6 take the activity price; every other type takes the plain
                // price.
                if (formatBean.getType_() == 3
                        || formatBean.getType_() == 5
                        || formatBean.getType_() == 6) {
                    data.price_ = formatBean.getAct_price_();
                } else {
                    data.price_ = formatBean.getPrice_();
                }
                // Each type 6 format overwrites teambuy_, so when there are several, the last
                // one's value stays.
                if (formatBean.getType_() == 6) {
                    paramsBean.setTeambuy_(formatBean.getTeambuy_activity_());
                }
                data.count_ = formatBean.getCount();
                // With a null cart id, the cart-id methods never match or remove this line.
                data.cart_ = null;
                data.format = formatBean.getName_();
                data.format_code_ = formatBean.getCode_();
                data.image = formatBean.getImg_();
                data.name = name;
                data.isSource = isSourceWay;
                // A format that is itself a source never needs one; any other format needs sources
                // only when its count per unit is above 0.
                data.needSource = !formatBean.isIs_light_source_() && formatBean.getLight_num_() > 0;
                data.needSourceCount = formatBean.getLight_num_();
                data.sourceType = formatBean.getLight_type_();
                itemDataList.add(data);
            }
            paramsBean.setItemDataList(itemDataList);
        }
        return paramsBean;
    }

    /**
     * Same as the overload above except for the image: a non-empty format image is kept, and the
     * image argument is used when the format image is null or empty.
     */
    public static OrderCreateParamsBean createFromGoodsFormat(
            int goodsType, List<GoodsFormatBean> formatBeans,
            String name, String image, boolean isSourceWay) {
        OrderCreateParamsBean paramsBean = new OrderCreateParamsBean();
        paramsBean.setGoodsType(goodsType);
        if (formatBeans != null && formatBeans.size() > 0) {
            List<OrderItemData> itemDataList = new ArrayList<>();
            for (GoodsFormatBean formatBean : formatBeans) {
                OrderItemData data = new OrderItemData();
                data.goods_ = formatBean.getGoods_id_();
                data.product_ = formatBean.getId_();
                data.goodsType = formatBean.getType_();
                if (formatBean.getType_() == 3
                        || formatBean.getType_() == 5
                        || formatBean.getType_() == 6) {
                    data.price_ = formatBean.getAct_price_();
                } else {
                    data.price_ = formatBean.getPrice_();
                }
                if (formatBean.getType_() == 6) {
                    paramsBean.setTeambuy_(formatBean.getTeambuy_activity_());
                }
                data.count_ = formatBean.getCount();
                data.cart_ = null;
                data.format = formatBean.getName_();
                if (formatBean.getImg_() != null && formatBean.getImg_().length() > 0) {
                    data.image = formatBean.getImg_();
                } else {
                    data.image = image;
                }
                data.name = name;
                data.format_code_ = formatBean.getCode_();
                data.isSource = isSourceWay;
                data.needSource = !formatBean.isIs_light_source_() && formatBean.getLight_num_() > 0;
                data.needSourceCount = formatBean.getLight_num_();
                data.sourceType = formatBean.getLight_type_();
                itemDataList.add(data);
            }
            paramsBean.setItemDataList(itemDataList);
        }
        return paramsBean;
    }

    /**
     * Prices every line at the activity price and gives it line type 2. The bean goodsType stays 0
     * and the light source fields keep their defaults, so getLightSourceMap skips these lines.
     */
    public static OrderCreateParamsBean createFromGroupGoods(List<GoodsFormatBean> formatBeans,
                                                             String name, long id_,boolean isActivity) {
        OrderCreateParamsBean paramsBean = new OrderCreateParamsBean();
        if (formatBeans != null && formatBeans.size() > 0) {
            List<OrderItemData> itemDataList = new ArrayList<>();
            for (GoodsFormatBean formatBean : formatBeans) {
                OrderItemData data = new OrderItemData();
                data.goods_ = formatBean.getGoods_id_();
                data.product_ = formatBean.getId_();
                data.price_ = formatBean.getAct_price_();
                data.goodsType = 2;
                data.count_ = formatBean.getCount();
                data.cart_ = null;
                data.format = formatBean.getName_();
                data.image = formatBean.getImg_();
                data.format_code_ = formatBean.getCode_();
                data.name = name;
                itemDataList.add(data);
            }
            paramsBean.setItemDataList(itemDataList);
            // id_ goes to exactly one of activity_ or group_, and only when there is at least one
            // format.
            if (isActivity) {
                paramsBean.activity_ = id_;
            }else {
                paramsBean.group_ = id_;
            }
        }
        return paramsBean;
    }

    /**
     * Updates the line whose cart id matches the entry, or else appends a new line built from it.
     * Does nothing when the list is null or empty, so it can only grow an existing order.
     */
    public void addCartItem(CartItemBean cartItem) {
        if (getItemDataList() == null || getItemDataList().size() <= 0) {
            return;
        }
        boolean isContain = false;
        for (int i = 0; i < itemDataList.size(); i++) {
            if (itemDataList.get(i).getCart_() != null && itemDataList.get(i).getCart_() == cartItem.getId_()) {
                isContain = true;
                // A match refreshes only product, price, count and format; image, name, type and
                // the light source fields keep their earlier values.
                itemDataList.get(i).product_ = cartItem.getProduct_();
                // Only types 3 and 5 take the activity price here, so a type 6 entry takes the
                // plain price.
                if (cartItem.getType_() == 3 || cartItem.getType_() == 5) {
                    itemDataList.get(i).price_ = cartItem.getAct_price_();
                } else {
                    itemDataList.get(i).price_ = cartItem.getPrice_();
                }
                itemDataList.get(i).count_ = cartItem.getCount_();
                itemDataList.get(i).format = cartItem.getFormat_();
                break;
            }
        }
        if (!isContain) {
            OrderItemData data = new OrderItemData();
            data.goods_ = cartItem.getGoods_();
            data.product_ = cartItem.getProduct_();
            if (cartItem.getType_() == 3 || cartItem.getType_() == 5) {
                data.price_ = cartItem.getAct_price_();
            } else {
                data.price_ = cartItem.getPrice_();
            }
            // A presale entry of type 1 is stored as type 4. Presale entries of other types, and
            // all non-presale entries, keep their own type.
            if (cartItem.is_presale_()) {
                if(cartItem.getType_() != 1){
                    data.goodsType = cartItem.getType_();
                }else {
                    data.goodsType = 4;
                }
            }else {
                data.goodsType = cartItem.getType_();
            }
            data.count_ = cartItem.getCount_();
            data.format = cartItem.getFormat_();
            data.image = cartItem.getMain_img_();
            data.name = cartItem.getGoods_name_();
            data.cart_ = cartItem.getId_();
            data.isSource = cartItem.isIs_light_();
            data.needSource = !cartItem.isIs_light_source_() && cartItem.getLight_num_() > 0;
            data.needSourceCount = cartItem.getLight_num_();
            data.sourceType = cartItem.getLight_type_();
            itemDataList.add(data);
        }
    }

    /**
     * Removes lines whose cart id equals cartItemId; lines with no cart id stay.
     */
    public void deleteCartItem(long cartItemId) {
        if (getItemDataList() == null || getItemDataList().size() <= 0) {
            return;
        }
        for (int i = 0; i < itemDataList.size(); i++) {
            if (itemDataList.get(i).getCart_() != null && itemDataList.get(i).getCart_() == cartItemId) {
                itemDataList.remove(i);
            }
        }
    }

    /**
     * With goodsType 1, each line takes its price and type from the entry by the same rules as
     * addCartItem. With any other value, every line takes the plain price and type 1. The bean's
     * own goodsType is not set here, and a null or empty list leaves the line list null.
     */
    public static OrderCreateParamsBean createFromCartItem(List<CartItemBean> cartItems, int goodsType) {
        OrderCreateParamsBean paramsBean = new OrderCreateParamsBean();
        if (cartItems != null && cartItems.size() > 0) {
            List<OrderItemData> itemDataList = new ArrayList<>();
            for (CartItemBean cartItem : cartItems) {
                OrderItemData data = new OrderItemData();
                data.goods_ = cartItem.getGoods_();
                data.product_ = cartItem.getProduct_();
                if (goodsType == 1) {
                    if (cartItem.getType_() == 3 || cartItem.getType_() == 5) {
                        data.price_ = cartItem.getAct_price_();
                    } else {
                        data.price_ = cartItem.getPrice_();
                    }
                    if (cartItem.is_presale_()) {
                        if(cartItem.getType_() != 1){
                            data.goodsType = cartItem.getType_();
                        }else {
                            data.goodsType = 4;
                        }
                    }else {
                        data.goodsType = cartItem.getType_();
                    }
                } else {
                    data.price_ = cartItem.getPrice_();
                    data.goodsType = 1;
                }
                data.count_ = cartItem.getCount_();
                data.format = cartItem.getFormat_();
                data.image = cartItem.getMain_img_();
                data.name = cartItem.getGoods_name_();
                data.cart_ = cartItem.getId_();
                data.isSource = cartItem.isIs_light_();
                data.needSource = !cartItem.isIs_light_source_() && cartItem.getLight_num_() > 0;
                data.needSourceCount = cartItem.getLight_num_();
                data.sourceType = cartItem.getLight_type_();
                itemDataList.add(data);
            }
            paramsBean.setItemDataList(itemDataList);
        }
        return paramsBean;
    }

    /**
     * Groups lines by sourceType. Lines that need a source add to the needed count, and
     * light-source lines add to the current count, so lines of the same type are summed. Returns
     * null only when itemDataList is null.
     */
    public Map<String, LightSouceBean> getLightSourceMap(){
        if (getItemDataList() == null) {
            return null;
        }
        Map<String, LightSouceBean> lightSouceBeanMap = new HashMap<>();
        LightSouceBean souceBean;
        for (OrderItemData itemData : itemDataList) {
            // A line counts as needing sources only if it is not itself a source, needs more than
            // 0 per unit and has a non-empty type; otherwise the else branch may count it as a
            // source line.
            if (itemData.needSource && !itemData.isSource && itemData.needSourceCount > 0 && TextUtil.isNotEmpty(itemData.sourceType)) {
                souceBean = lightSouceBeanMap.get(itemData.sourceType);
                if (souceBean == null) {
                    souceBean = new LightSouceBean();
                }
                // needed += per-unit count times quantity. For example, 2 per unit x 3 units adds
                // 6.
                souceBean.setNeedCount(souceBean.getNeedCount() + itemData.needSourceCount * itemData.count_);
                // The type is written again on each pass, so it always equals the map key.
                souceBean.setType(itemData.sourceType);
                lightSouceBeanMap.put(itemData.sourceType, souceBean);
            } else if(itemData.isSource && TextUtil.isNotEmpty(itemData.sourceType)){
                souceBean = lightSouceBeanMap.get(itemData.sourceType);
                if (souceBean == null) {
                    souceBean = new LightSouceBean();
                }
                // The current count adds the quantity of the light-source line itself.
                souceBean.setCurrentCount(souceBean.getCurrentCount() + itemData.count_);
                souceBean.setType(itemData.sourceType);
                lightSouceBeanMap.put(itemData.sourceType, souceBean);
            }
        }
        // When no line qualifies, an empty map is returned, not null.
        if (lightSouceBeanMap.keySet() == null) {
          return null;
        } else {
            return lightSouceBeanMap;
        }
    }


    /**
     * True when any type in getLightSourceMap has fewer current sources than needed, for example 4
     * current against 6 needed. A null map, or one with no shortfall, gives false; a type with
     * only source lines needs 0 and is never short.
     */
    public boolean notEnoughSource() {
        Map<String, LightSouceBean> lightSouceBeanMap = getLightSourceMap();
        if (lightSouceBeanMap == null) {
           return false;
        } else {
            for (String type : lightSouceBeanMap.keySet()) {
                if (lightSouceBeanMap.get(type).getCurrentCount() < lightSouceBeanMap.get(type).getNeedCount()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * True when some line's cart id equals id. Lines without a cart id never match, and a null or
     * empty list gives false.
     */
    public boolean haveItem(long id) {
        if (getItemDataList() == null || getItemDataList().size() <= 0) {
            return false;
        }
        for (OrderItemData itemData : getItemDataList()) {
            if (itemData.getCart_() != null && itemData.getCart_() == id) {
                return true;
            }
        }
        return false;
    }

}
