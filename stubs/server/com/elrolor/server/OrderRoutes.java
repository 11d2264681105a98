// Stands in for the shop's backend: cart changes, addresses for the order, order creation and payment routes.
package com.elrolor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

/**
 * Cart lines (store.carts) change count or format, go, or move to the collections; orders are made from cart lines or formats bought at
 * once into store.orders (OrderItemBean's fields, status_ 1 unpaid), and the cart loses the lines
 * ordered (adding to the cart is ScoreRoutes' addCart; addresses are MineRoutes'). Payment: Alipay and WeChat get their order parameters (the payment itself happens in their
 * apps, which answer unpaid here); the wallet (Store.wallet, the wallet screens' too) checks the pay
 * code and pays from its balance. Seed: "shipWays".
 */
final class OrderRoutes {

    /** minutes an unpaid order waits for payment */
    private static final long PAY_MINUTES = 30;

    private final ShopServer s;

    OrderRoutes(ShopServer s) {
        this.s = s;
        s.route("POST", "/api/v1/buyer/mine/cart/updateCartItemNum", true, this::updateCartItemNum);
        s.route("DELETE", "/api/v1/buyer/mine/cart/deleteByIds", true, this::deleteCartItems);
        s.route("POST", "/api/v1/buyer/mine/cart/removeByIds", true, this::moveToCollections);
        s.route("POST", "/api/v1/buyer/mine/cart/updateCartItem", true, this::updateCartItemFormat);
        s.route("GET", "/api/v1/buyer/goods/getHouseSetting", false, this::houseSetting);
        s.route("POST", "/api/v1/buyer/mine/order/createTypeOrder", true, this::createOrder);
        s.route("POST", "/api/v1/buyer/mine/pay/buildAlipayOrderStr", true, this::alipayParams);
        s.route("POST", "/api/v1/buyer/mine/pay/buildWxPayOrderParams", true, this::wechatParams);
        s.route("POST", "/api/v1/buyer/mine/pay/walletPay", true, this::walletPay);
    }

    // ---- 购物车 ----

    /** the user's cart line by id, null when none */
    private JsonObject cartLine(Req q, long id) {
        for (JsonObject c : s.store.cartOf(s.userId(q))) {
            if (c.get("id_").getAsLong() == id) return c;
        }
        return null;
    }

    /**
     * encrypted_ = {user_, goods_, pdListJson [{product_, count_, price_}]}: formats of a goods on sale
     * join the user's cart, adding to a line of the same format, up to its stock; answers the user's lines
     */
    private MockResponse addCart(Req q) {
        long uid = s.userId(q);
        if (q.encLong("user_", -1) != uid) return ShopServer.failed("只能加入自己的购物车");
        JsonObject g = Store.byId(s.store.goods, q.encLong("goods_", -1));
        if (g == null || g.get("status_").getAsInt() != 1) return ShopServer.failed("商品已下架");
        JsonElement formats = q.enc().get("pdListJson");
        if (formats == null || !formats.isJsonArray() || formats.getAsJsonArray().size() == 0) return ShopServer.failed("请选择规格");
        for (JsonElement e : formats.getAsJsonArray()) {
            JsonObject f = e.getAsJsonObject();
            JsonObject p = s.store.product(f.get("product_").getAsLong());
            if (p == null || p.get("goods_id_").getAsLong() != g.get("id_").getAsLong()) return ShopServer.failed("规格不存在");
            JsonObject line = null;
            for (JsonObject c : s.store.cartOf(uid)) {
                if (c.get("product_").getAsLong() == p.get("id_").getAsLong()) line = c;
            }
            int count = f.get("count_").getAsInt() + (line == null ? 0 : line.get("count_").getAsInt());
            if (f.get("count_").getAsInt() < 1 || count > p.get("enable_stock_").getAsInt()) return ShopServer.failed("库存不足");
            if (line == null) {
                line = new JsonObject();
                line.addProperty("id_", Store.nextId(s.store.carts));
                line.addProperty("user_", uid);
                line.addProperty("goods_", g.get("id_").getAsLong());
                line.addProperty("product_", p.get("id_").getAsLong());
                line.addProperty("create_time_", Store.format(System.currentTimeMillis()));
                s.store.carts.add(line);
            }
            line.addProperty("count_", count);
        }
        JsonArray lines = new JsonArray();
        for (JsonObject c : s.store.cartOf(uid)) lines.add(s.cartItemOut(c, System.currentTimeMillis()));
        return ShopServer.ok(lines);
    }

    /** encrypted_ = {id_, count_}; a count from 1 to the format's stock; answers the line (CartItemBean) */
    private MockResponse updateCartItemNum(Req q) {
        JsonObject c = cartLine(q, q.encLong("id_", -1));
        if (c == null) return ShopServer.failed("购物车商品不存在");
        int count = q.encInt("count_", 0);
        if (count < 1) return ShopServer.failed("商品数量至少为1");
        JsonObject p = s.store.product(c.get("product_").getAsLong());
        if (count > p.get("enable_stock_").getAsInt()) return ShopServer.failed("库存不足");
        c.addProperty("count_", count);
        return ShopServer.ok(s.cartItemOut(c, System.currentTimeMillis()));
    }

    /** the user's lines named by ids_ = Base64 of "id,id,...", null when one is not the user's */
    private List<JsonObject> cartLines(Req q) {
        String ids = q.b64Field("ids_");
        List<JsonObject> lines = new ArrayList<>();
        for (long id : Store.ids(ids == null ? "" : ids)) {
            JsonObject c = cartLine(q, id);
            if (c == null) return null;
            lines.add(c);
        }
        return lines;
    }

    /** ids_ = Base64 of "id,id,..." of the user's lines */
    private MockResponse deleteCartItems(Req q) {
        String ids = q.b64Field("ids_");
        if (ids == null || !ids.matches("\\d+(,\\d+)*")) return ShopServer.failed("您没有选中任何商品");
        List<JsonObject> lines = cartLines(q);
        if (lines == null) return ShopServer.failed("购物车商品不存在");
        s.store.carts.removeAll(lines);
        return ShopServer.ok(null);
    }

    /** ids_ = Base64 of "id,id,..." of the user's lines: they leave the cart and their goods join the user's collections */
    private MockResponse moveToCollections(Req q) {
        List<JsonObject> lines = cartLines(q);
        if (lines == null) return ShopServer.failed("购物车商品不存在");
        if (lines.isEmpty()) return ShopServer.failed("您没有选中任何商品");
        for (JsonObject c : lines) s.store.collect(s.userId(q), c.get("goods_").getAsLong());
        s.store.carts.removeAll(lines);
        return ShopServer.ok(null);
    }

    /**
     * encrypted_ = {id_, count_, product_}: the line takes another format of its goods and a count
     * within that format's stock; a line of that format already in the cart takes it in. Answers the
     * user's lines (CartItemBean).
     */
    private MockResponse updateCartItemFormat(Req q) {
        JsonObject c = cartLine(q, q.encLong("id_", -1));
        if (c == null) return ShopServer.failed("购物车商品不存在");
        JsonObject p = s.store.product(q.encLong("product_", -1));
        if (p == null || p.get("goods_id_").getAsLong() != c.get("goods_").getAsLong()) return ShopServer.failed("规格不存在");
        int count = q.encInt("count_", 0);
        if (count < 1) return ShopServer.failed("商品数量至少为1");
        long uid = s.userId(q);
        JsonObject same = null;
        for (JsonObject other : s.store.cartOf(uid)) {
            if (other != c && other.get("product_").getAsLong() == p.get("id_").getAsLong()) same = other;
        }
        if (same != null) count += same.get("count_").getAsInt();
        if (count > p.get("enable_stock_").getAsInt()) return ShopServer.failed("库存不足");
        if (same != null) s.store.carts.remove(same);
        c.addProperty("product_", p.get("id_").getAsLong());
        c.addProperty("count_", count);
        JsonArray lines = new JsonArray();
        for (JsonObject line : s.store.cartOf(uid)) lines.add(s.cartItemOut(line, System.currentTimeMillis()));
        return ShopServer.ok(lines);
    }

    // ---- 配送方式、钱包 ----

    /** HouseSettingData: ship_way_ is the JSON text of the shipping ways (SendWayBean) */
    private MockResponse houseSetting(Req q) {
        JsonArray ways = new JsonArray();
        for (JsonObject w : s.store.table("shipWays")) ways.add(w);
        JsonObject o = new JsonObject();
        o.addProperty("id_", 1);
        o.addProperty("status_", 1);
        o.addProperty("enable_stock_warn_", 0);
        o.addProperty("enable_stock_zero_", 0);
        o.addProperty("stock_show_type_", 1);
        o.addProperty("ship_way_", ShopServer.GSON.toJson(ways));
        return ShopServer.ok(o);
    }

    // ---- 下单 ----

    private static String text(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    /**
     * encrypted_ = {source_, shipping_way_, pay_way_ (1 WeChat, 2 Alipay, 3 wallet, 4 crowd), msg_,
     * send_demand_, freight_way_, taker_* and region ids, itemList [{goods_, product_, price_, count_,
     * cart_ (null when bought at once), remark_}]}. Prices are the stand-in's own (the act price while a
     * special sale runs). Answers the new order (OrderItemBean), unpaid, with crowd_ its crowdfunding
     * when paid by e筹; the ordered cart lines go.
     */
    private MockResponse createOrder(Req q) {
        // opening or joining a group buy is GroupRoutes' order
        if (q.encLong("activity_", 0) > 0 || q.encLong("group_", 0) > 0) return null;
        JsonObject in = q.enc();
        JsonObject u = s.store.user(q.phone);
        if (text(in, "taker_name_").isEmpty() || text(in, "taker_phone_").isEmpty() || text(in, "taker_address_").isEmpty()) {
            return ShopServer.failed("请选择收货地址");
        }
        JsonObject way = Store.byId(s.store.table("shipWays"), q.encLong("shipping_way_", 0));
        if (way == null) return ShopServer.failed("请选择配送方式");
        int payWay = q.encInt("pay_way_", 0);
        if (payWay < 1 || payWay > 4) return ShopServer.failed("请选择支付方式");
        JsonElement itemsIn = in.get("itemList");
        if (itemsIn == null || !itemsIn.isJsonArray() || itemsIn.getAsJsonArray().size() == 0) {
            return ShopServer.failed("请选择要购买的商品");
        }
        long now = System.currentTimeMillis();
        long orderId = Store.nextId(s.store.orders);
        List<JsonObject> ordered = new ArrayList<>();
        JsonArray items = new JsonArray();
        double total = 0;
        long pieces = 0;
        for (JsonElement e : itemsIn.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            JsonObject p = s.store.product(item.has("product_") ? item.get("product_").getAsLong() : 0);
            JsonObject g = p == null ? null : Store.byId(s.store.goods, p.get("goods_id_").getAsLong());
            if (g == null || g.get("status_").getAsInt() != 1) return ShopServer.failed("商品已下架");
            int count = item.has("count_") ? item.get("count_").getAsInt() : 0;
            if (count < 1) return ShopServer.failed("商品数量有误");
            if (count > p.get("enable_stock_").getAsInt()) return ShopServer.failed(g.get("name_").getAsString() + " 库存不足");
            if (item.has("cart_") && !item.get("cart_").isJsonNull()) {
                JsonObject c = cartLine(q, item.get("cart_").getAsLong());
                if (c == null || c.get("product_").getAsLong() != p.get("id_").getAsLong()) return ShopServer.failed("购物车已变化，请刷新后再下单");
                ordered.add(c);
            }
            JsonObject sale = s.store.onsale(p.get("id_").getAsLong(), now);
            double price = sale == null ? p.get("price_").getAsDouble() : sale.get("act_price_").getAsDouble();
            JsonObject line = new JsonObject();
            line.addProperty("id_", orderId * 100 + items.size() + 1);
            line.addProperty("order_", orderId);
            line.addProperty("goods_", g.get("id_").getAsLong());
            line.addProperty("product_", p.get("id_").getAsLong());
            line.addProperty("goods_name_", g.get("name_").getAsString());
            line.addProperty("goods_code_", g.get("code_").getAsString());
            line.addProperty("brand_name_", g.get("brand_name_").getAsString());
            line.addProperty("main_img_", p.get("img_").getAsString());
            line.addProperty("format_", p.get("format_").getAsString());
            line.addProperty("format_code_", p.get("code_").getAsString());
            line.addProperty("price_", price);
            line.addProperty("count_", count);
            line.addProperty("type_", sale == null ? 1 : 3);
            line.addProperty("status_", 1);
            line.addProperty("remark_", text(item, "remark_"));
            line.addProperty("create_time_", Store.format(now));
            items.add(line);
            total += price * count;
            pieces += count;
        }
        JsonObject first = items.get(0).getAsJsonObject();
        JsonObject o = new JsonObject();
        o.addProperty("id_", orderId);
        o.addProperty("code_", "HD" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date(now)) + orderId);
        o.addProperty("user_", u.get("id_").getAsLong());
        o.addProperty("user_name_", u.get("nickname_").getAsString());
        o.addProperty("user_phone_", q.phone);
        o.addProperty("status_", 1);
        o.addProperty("type_", 1);
        o.addProperty("source_", text(in, "source_"));
        o.addProperty("pay_way_", payWay);
        o.addProperty("shipping_way_", way.get("id_").getAsInt());
        o.addProperty("shipping_name_", way.get("name_").getAsString());
        o.addProperty("freight_way_", text(in, "freight_way_"));
        o.addProperty("msg_", text(in, "msg_"));
        o.addProperty("send_demand_", text(in, "send_demand_"));
        for (String f : new String[]{"taker_name_", "taker_phone_", "taker_address_", "taker_detail_", "taker_province_", "taker_city_", "taker_district_", "taker_tel_"}) {
            o.addProperty(f, text(in, f));
        }
        o.addProperty("district_id_", q.encLong("district_id_", 0));
        o.addProperty("count_", pieces);
        o.addProperty("goods_total_", Math.round(total * 100) / 100.0);
        o.addProperty("order_total_", Math.round(total * 100) / 100.0);
        o.addProperty("create_time_", Store.format(now));
        o.addProperty("pay_minutes_", PAY_MINUTES);
        o.addProperty("pay_expired_", payLeft(o, now));
        o.addProperty("item_goods_name_", first.get("goods_name_").getAsString());
        o.addProperty("item_main_img_", first.get("main_img_").getAsString());
        o.addProperty("item_format_", first.get("format_").getAsString());
        o.addProperty("item_product_", first.get("product_").getAsLong());
        o.add("itemList", items);
        if (payWay == 4) o.addProperty("crowd_", startCrowd(o, now));
        s.store.orders.add(o);
        s.store.carts.removeAll(ordered);
        return ShopServer.ok(o);
    }

    /**
     * pay way 4: the buyer's crowdfunding for the order (its total the target, its lines the goods),
     * ending and worded as the seed's crowdRules say; answers its id
     */
    private long startCrowd(JsonObject o, long now) {
        JsonObject rules = s.store.table("crowdRules").get(0);
        List<JsonObject> crowds = s.store.table("crowdfundings");
        JsonObject c = new JsonObject();
        c.addProperty("id_", Store.nextId(crowds));
        c.addProperty("user_", o.get("user_").getAsLong());
        c.addProperty("order_", o.get("id_").getAsLong());
        c.addProperty("order_code_", o.get("code_").getAsString());
        c.addProperty("target_money_", o.get("order_total_").getAsDouble());
        c.addProperty("end_time_", Store.format(now + rules.get("days_").getAsLong() * 24 * 3600 * 1000L));
        c.addProperty("create_time_", Store.format(now));
        c.addProperty("explain_", o.get("msg_").getAsString());
        c.addProperty("how_crowd_", rules.get("how_crowd_").getAsString());
        c.addProperty("how_crowd_refund_", rules.get("how_crowd_refund_").getAsString());
        JsonArray items = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("itemList")) {
            JsonObject it = new JsonObject();
            it.add("product_", e.getAsJsonObject().get("product_"));
            it.add("count_", e.getAsJsonObject().get("count_"));
            items.add(it);
        }
        c.add("items", items);
        crowds.add(c);
        return c.get("id_").getAsLong();
    }

    // ---- 支付 ----

    /** the user's order by id (text), null when none */
    private JsonObject order(Req q, String id) {
        if (id == null || !id.trim().matches("\\d+")) return null;
        JsonObject o = Store.byId(s.store.orders, Long.parseLong(id.trim()));
        return o == null || o.get("user_").getAsLong() != s.userId(q) ? null : o;
    }

    /** a reason the order can't be paid, or null */
    private static String unpayable(JsonObject o) {
        if (o == null) return "订单不存在";
        if (o.get("status_").getAsInt() != 1) return "订单不是待付款状态";
        return null;
    }

    /** order_ = Base64 of the order id; answers the order string the Alipay SDK takes */
    private MockResponse alipayParams(Req q) {
        JsonObject o = order(q, q.b64Field("order_"));
        String why = unpayable(o);
        if (why != null) return ShopServer.failed(why);
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", o.get("code_").getAsString());
        biz.addProperty("total_amount", String.format("%.2f", o.get("order_total_").getAsDouble()));
        // an order made here names its goods in item_goods_name_, a seeded one in its first line
        String subject = o.has("item_goods_name_") ? o.get("item_goods_name_").getAsString()
                : o.getAsJsonArray("itemList").get(0).getAsJsonObject().get("goods_name_").getAsString();
        biz.addProperty("subject", subject);
        // The sign is a name-based UUID of the biz content, not the RSA or RSA2 signature Alipay
        // checks. The string also lacks sign_type, timestamp and version and leaves biz_content
        // un-URL-encoded, where a real Alipay order string carries and encodes them.
        String orderStr = "app_id=2019000000000001&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                + ShopServer.GSON.toJson(biz) + "&sign=" + UUID.nameUUIDFromBytes(biz.toString().getBytes()).toString().replace("-", "");
        return ShopServer.ok(orderStr);
    }

    /** encrypted_ = {source_, order_}; answers WXPayParamsBean for an app payment */
    private MockResponse wechatParams(Req q) {
        JsonObject o = order(q, q.encStr("order_"));
        // a group buy's order is paid through GroupRoutes
        if (o != null && o.has("group_")) return null;
        String why = unpayable(o);
        if (why != null) return ShopServer.failed(why);
        JsonObject p = new JsonObject();
        // These parameters lack the appid and the package ("Sign=WXPay") that a WeChat app payment
        // request carries.
        p.addProperty("partnerid", "1900000109");
        p.addProperty("prepayid", "wx" + o.get("code_").getAsString());
        p.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        p.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign is an upper-cased name-based UUID of the other fields, not the MD5 or
        // HMAC-SHA256 signature with the merchant key that WeChat verifies.
        p.addProperty("sign", UUID.nameUUIDFromBytes(p.toString().getBytes()).toString().replace("-", "").toUpperCase());
        return ShopServer.ok(p);
    }

    /** encrypted_ = {password_ (md5 lower-case of the pay code), order_}; pays from the wallet's balance */
    private MockResponse walletPay(Req q) {
        JsonObject o = order(q, q.encStr("order_"));
        String why = unpayable(o);
        if (why != null) return ShopServer.failed(why);
        JsonObject w = s.store.wallet(s.userId(q));
        String code = w.get("pay_password_").getAsString();
        if (code.isEmpty()) return ShopServer.failed("请先设置支付密码");
        if (!code.equals(q.encStr("password_"))) return ShopServer.failed("支付密码错误");
        double total = o.get("order_total_").getAsDouble();
        double balance = w.get("balance_").getAsDouble();
        if (balance < total) return ShopServer.failed("余额不足");
        s.store.walletOut(s.userId(q), total, "钱包支付", "订单 " + o.get("code_").getAsString());
        settle(o, 3);
        return ShopServer.ok(o);
    }

    /** seconds left to pay an order made here (pay_minutes_ from its create_time_), 0 when past */
    static long payLeft(JsonObject o, long now) {
        long left = o.get("pay_minutes_").getAsLong() * 60 - (now - Store.parse(o.get("create_time_").getAsString())) / 1000;
        return Math.max(0, left);
    }

    /** marks an order paid (OrderStatus.BUYER_STATUS_PAYED) by a pay way */
    static void settle(JsonObject o, int payWay) {
        o.addProperty("status_", 21);
        o.addProperty("pay_way_", payWay);
        o.addProperty("pay_time_", Store.format(System.currentTimeMillis()));
        o.addProperty("pay_expired_", 0);
    }
}
