// Stands in for the shop's backend: my orders (lists, detail, actions), logistics, order remarks,
// comments, after-sale and refund routes.
package com.elrolor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/**
 * Orders are store.orders (OrderItemBean's fields: user_, service_ the user serving it, status_ as
 * OrderStatus, itemList, sendList, logList) with the seed's "seedOrders" (Store.orders).
 * After-sale requests are the table "afterSales" (seeded from "seedAfterSales"), comments
 * "comments", refunds "refunds"; tracks by carrier and waybill in "seedLogistics", comment tags in
 * "seedCommentTags".
 */
final class AfterSaleRoutes {

    private final ShopServer s;
    private boolean afterSalesSeeded;

    AfterSaleRoutes(ShopServer s) {
        this.s = s;
        s.route("GET", "/api/v1/buyer/mine/order/personalOrderSearchList", true, q -> orderList(q, false));
        s.route("GET", "/api/v1/buyer/mine/order/clientOrderSearchList", true, q -> orderList(q, true));
        s.route("GET", "/api/v1/buyer/mine/order/getById/{id_}", true, q -> detail(q, false));
        s.route("GET", "/api/v1/buyer/mine/order/getClientOrderById/{id_}", true, q -> detail(q, true));
        s.route("GET", "/api/v1/buyer/mine/order/getOrderTakerById/{id_}", true, q -> detail(q, true));
        s.route("POST", "/api/v1/buyer/mine/order/cancelOrder", true, this::cancel);
        s.route("POST", "/api/v1/buyer/mine/order/prolongReceipt", true, this::prolong);
        s.route("DELETE", "/api/v1/buyer/mine/order/delOrder/{order_}", true, this::delete);
        s.route("POST", "/api/v1/buyer/mine/order/confirmGoodsReceipt", true, this::confirmReceipt);
        s.route("POST", "/api/v1/buyer/mine/order/finishReceipt", true, q -> serviceStep(q, 38, 39, "taker_"));
        s.route("POST", "/api/v1/buyer/mine/order/finishSend", true, q -> serviceStep(q, 39, 41, "sender_"));
        s.route("POST", "/api/v1/buyer/mine/order/addOrderRemark", true, this::addRemark);
        s.route("POST", "/api/v1/buyer/mine/order/updateInsideRemark", true, this::insideRemark);
        s.route("GET", "/api/v1/common/data/getLogisticInfo", true, this::logistics);
        s.route("GET", "/api/v1/buyer/mine/order/listAllCommentTag", true, q -> ShopServer.ok(s.store.table("seedCommentTags")));
        s.route("POST", "/api/v1/buyer/mine/order/saveGoodsEvaluate", true, this::comment);
        s.route("GET", "/api/v1/buyer/order/afterSale/searchList", true, this::afterSaleList);
        s.route("POST", "/api/v1/buyer/order/afterSale/applyAfterSale", true, this::applyAfterSale);
        s.route("GET", "/api/v1/buyer/order/afterSale/findById/{id_}", true, this::afterSaleDetail);
        s.route("POST", "/api/v1/buyer/order/afterSale/finishAfter", true, this::finishAfterSale);
        s.route("POST", "/api/v1/buyer/order/afterSale/addAfterSaleRemark", true, this::afterSaleRemark);
        s.route("POST", "/api/v1/buyer/mine/refund/save", true, this::refund);
    }

    private List<JsonObject> orders() {
        return s.store.orders();
    }

    /** statuses a list type_ (OrderStatusBean's tab status) covers; 0 all, 10 finished and not all commented */
    private static final int[][] TYPES = {{}, {1}, {21}, {21, 31}, {36, 41}, {51}, {999}, {71, 81}, {38}, {39}, {51}};

    private static boolean inType(JsonObject o, int type) {
        if (type <= 0 || type >= TYPES.length) return true;
        int status = o.get("status_").getAsInt();
        if (type == 10 && commented(o)) return false;
        for (int st : TYPES[type]) {
            if (st == status) return true;
        }
        return false;
    }

    /** every goods of the order is commented */
    static boolean commented(JsonObject o) {
        for (JsonElement e : o.getAsJsonArray("itemList")) {
            if (!flag(e.getAsJsonObject(), "is_evaluate_")) return false;
        }
        return true;
    }

    /** a number field of an order made elsewhere may be missing: 0 then */
    private static long num(JsonObject o, String f) {
        return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsLong() : 0;
    }

    private static boolean flag(JsonObject o, String f) {
        return o.has(f) && !o.get(f).isJsonNull() && o.get(f).getAsBoolean();
    }

    /** an order's list field, made empty when the order has none yet */
    private static JsonArray list(JsonObject o, String f) {
        if (!o.has(f) || !o.get(f).isJsonArray()) o.add(f, new JsonArray());
        return o.getAsJsonArray(f);
    }

    /** the user's orders as buyer, or as the one serving them (customer orders) */
    private List<JsonObject> mine(Req q, boolean serving) {
        long uid = s.userId(q);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : orders()) {
            if (num(o, serving ? "service_" : "user_") == uid) list.add(o);
        }
        return list;
    }

    /** encrypted_ = {type_, keyword_ (in the code or a goods name), currentPage, showCount}; MyOrderPageDataBean, newest first */
    private MockResponse orderList(Req q, boolean serving) {
        int type = q.encInt("type_", 0);
        String keyword = q.encStr("keyword_");
        List<JsonObject> found = new ArrayList<>();
        List<JsonObject> all = mine(q, serving);
        for (JsonObject o : all) {
            if (inType(o, type) && (keyword == null || matches(o, keyword))) found.add(o);
        }
        found.sort(Comparator.comparing((JsonObject o) -> o.get("create_time_").getAsString()).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : found) out.add(orderOut(o));
        JsonObject page = ShopServer.page(out, Math.max(1, q.encInt("currentPage", 1)), Math.max(1, q.encInt("showCount", 30)));
        String[] counts = {"all_", "wait_pay_", "have_pay_", "wait_send_", "wait_take_", "completed_", "closed_", "refund_",
                "wait_service_take_", "wait_service_send_"};
        for (int t = 0; t < counts.length; t++) {
            int n = 0;
            for (JsonObject o : all) {
                if (inType(o, t)) n++;
            }
            page.addProperty(counts[t], n);
        }
        return ShopServer.ok(page);
    }

    private static boolean matches(JsonObject o, String keyword) {
        if (o.get("code_").getAsString().contains(keyword)) return true;
        for (JsonElement e : o.getAsJsonArray("itemList")) {
            if (e.getAsJsonObject().get("goods_name_").getAsString().contains(keyword)) return true;
        }
        return false;
    }

    /** the order as OrderItemBean reads it: count_ pieces, is_evaluate_ when every goods is commented */
    private static JsonObject orderOut(JsonObject o) {
        list(o, "sendList");
        list(o, "logList");
        JsonObject out = o.deepCopy();
        long count = 0;
        for (JsonElement e : o.getAsJsonArray("itemList")) count += e.getAsJsonObject().get("count_").getAsLong();
        out.addProperty("count_", count);
        out.addProperty("is_evaluate_", commented(o));
        // an unpaid order made here counts down its time to pay
        if (o.has("pay_minutes_") && o.get("status_").getAsInt() == 1) out.addProperty("pay_expired_", OrderRoutes.payLeft(o, System.currentTimeMillis()));
        return out;
    }

    /** an order of the user (as buyer, or as the one serving it) by id, null when none */
    private JsonObject order(Req q, String id, boolean serving) {
        if (id == null || !id.matches("\\d+")) return null;
        for (JsonObject o : mine(q, serving)) {
            if (o.get("id_").getAsLong() == Long.parseLong(id)) return o;
        }
        return null;
    }

    /** the id_ path parameter is Base64 of the order id */
    private MockResponse detail(Req q, boolean serving) {
        JsonObject o = order(q, Req.unBase64(q.pathParams.get(0)), serving);
        return o == null ? ShopServer.failed("订单不存在") : ShopServer.ok(orderOut(o));
    }

    private void log(JsonObject o, String title, String content, Req q) {
        JsonArray logs = list(o, "logList");
        JsonObject user = s.store.user(q.phone);
        JsonObject l = new JsonObject();
        l.addProperty("id_", logs.size() + 1);
        l.addProperty("fk_", o.get("id_").getAsLong());
        l.addProperty("title_", title);
        l.addProperty("content_", content);
        l.addProperty("nickname_", user.get("nickname_").getAsString());
        l.addProperty("header_img_", user.get("header_img_").getAsString());
        l.addProperty("create_time_", Store.format(System.currentTimeMillis()));
        logs.add(l);
    }

    /** order_ = Base64 of the id; only an unpaid order closes */
    private MockResponse cancel(Req q) {
        JsonObject o = order(q, q.b64Field("order_"), false);
        if (o == null) return ShopServer.failed("订单不存在");
        if (o.get("status_").getAsInt() != 1) return ShopServer.failed("订单已付款，不能取消");
        o.addProperty("status_", 999);
        log(o, "取消订单", "买家取消了订单", q);
        return ShopServer.ok(orderOut(o));
    }

    /** order_ = Base64 of the id; once, while waiting for receipt: seven more days */
    private MockResponse prolong(Req q) {
        JsonObject o = order(q, q.b64Field("order_"), false);
        if (o == null) return ShopServer.failed("订单不存在");
        if (o.get("status_").getAsInt() != 41) return ShopServer.failed("订单不在待收货状态");
        if (num(o, "is_prolong_") == 1) return ShopServer.failed("已延长过收货时间");
        o.addProperty("is_prolong_", 1);
        o.addProperty("wait_receive_", num(o, "wait_receive_") + 7);
        log(o, "延长收货", "买家延长收货7天", q);
        return ShopServer.ok(orderOut(o));
    }

    /** the order_ path parameter is Base64 of the id; a closed or finished order leaves the user's list */
    private MockResponse delete(Req q) {
        JsonObject o = order(q, Req.unBase64(q.pathParams.get(0)), false);
        if (o == null) return ShopServer.failed("订单不存在");
        int status = o.get("status_").getAsInt();
        if (status != 999 && status != 51) return ShopServer.failed("订单未结束，不能删除");
        orders().remove(o);
        return ShopServer.ok(orderOut(o));
    }

    /** order_ = Base64 of the id; sent or partly sent orders finish */
    private MockResponse confirmReceipt(Req q) {
        JsonObject o = order(q, q.b64Field("order_"), false);
        if (o == null) return ShopServer.failed("订单不存在");
        int status = o.get("status_").getAsInt();
        if (status != 41 && status != 36) return ShopServer.failed("订单不在待收货状态");
        o.addProperty("status_", 51);
        o.addProperty("finish_time_", Store.format(System.currentTimeMillis()));
        log(o, "确认收货", "买家确认收货", q);
        return ShopServer.ok(orderOut(o));
    }

    /**
     * encrypted_ = {id_, <who>attachment_ (JSON list of image paths), <who>note_}: the one serving the
     * order takes the goods (38 to 39) or brings them to the buyer (39 to 41)
     */
    private MockResponse serviceStep(Req q, int from, int to, String who) {
        JsonObject o = order(q, q.encStr("id_"), true);
        if (o == null) return ShopServer.failed("订单不存在");
        if (o.get("status_").getAsInt() != from) return ShopServer.failed("订单状态已改变");
        o.addProperty("status_", to);
        o.addProperty(who + "attachment_", q.encStr(who + "attachment_"));
        o.addProperty(who + "note_", q.encStr(who + "note_"));
        o.addProperty(who + "time_", Store.format(System.currentTimeMillis()));
        log(o, from == 38 ? "服务商收货" : "服务商送货", q.encStr(who + "note_"), q);
        return ShopServer.ok(null);
    }

    /**
     * encrypted_ = {fk_ the order, content_, img_json_ (JSON list of {url}) or none}; answers the order's
     * log, whose row reads img_json_ as one picture's address: the first
     */
    private MockResponse addRemark(Req q) {
        String id = q.encStr("fk_");
        JsonObject o = order(q, id, false);
        if (o == null) o = order(q, id, true);
        if (o == null) return ShopServer.failed("订单不存在");
        String content = q.encStr("content_");
        if (content == null || content.trim().isEmpty()) return ShopServer.failed("请输入备注内容");
        log(o, "订单备注", content, q);
        JsonArray logs = list(o, "logList");
        String photos = q.encStr("img_json_");
        if (photos != null) {
            JsonArray list = new JsonParser().parse(photos).getAsJsonArray();
            if (list.size() > 0) logs.get(logs.size() - 1).getAsJsonObject().add("img_json_", list.get(0).getAsJsonObject().get("url"));
        }
        return ShopServer.ok(logs);
    }

    /** encrypted_ = {id_, inside_remark_}: the user's own note on the order; answers the note */
    private MockResponse insideRemark(Req q) {
        JsonObject o = order(q, q.encStr("id_"), false);
        if (o == null) o = order(q, q.encStr("id_"), true);
        if (o == null) return ShopServer.failed("订单不存在");
        o.addProperty("inside_remark_", q.encStr("inside_remark_"));
        return ShopServer.ok(q.encStr("inside_remark_"));
    }

    /** encrypted_ = {logistic_company_code_ the carrier, logistic_code_ the waybill}; the track as JSON text (LogisticInfoBean) */
    private MockResponse logistics(Req q) {
        for (JsonObject t : s.store.table("seedLogistics")) {
            if (t.get("company_").getAsString().equals(q.encStr("logistic_company_code_"))
                    && t.get("waybill_").getAsString().equals(q.encStr("logistic_code_"))) {
                JsonObject body = new JsonObject();
                body.add("data", t.get("data"));
                JsonObject o = new JsonObject();
                o.add("showapi_res_body", body);
                return ShopServer.ok(ShopServer.GSON.toJson(o));
            }
        }
        return ShopServer.failed("暂无物流信息");
    }

    /** encrypted_ = {order_item_, star_, comment_, goods_, product_, img_json_, comment_tags_}; a goods of a finished order, once */
    private MockResponse comment(Req q) {
        long itemId = q.encLong("order_item_", -1);
        JsonObject item = null;
        for (JsonObject o : mine(q, false)) {
            for (JsonElement e : o.getAsJsonArray("itemList")) {
                if (e.getAsJsonObject().get("id_").getAsLong() == itemId && o.get("status_").getAsInt() == 51) item = e.getAsJsonObject();
            }
        }
        if (item == null) return ShopServer.failed("订单商品不存在");
        if (flag(item, "is_evaluate_")) return ShopServer.failed("该商品已评价");
        String text = q.encStr("comment_");
        if (text == null || text.trim().isEmpty()) return ShopServer.failed("请输入评价内容");
        List<JsonObject> comments = s.store.table("comments");
        JsonObject c = q.enc().deepCopy();
        c.addProperty("id_", Store.nextId(comments));
        c.addProperty("user_", s.userId(q));
        c.addProperty("create_time_", Store.format(System.currentTimeMillis()));
        comments.add(c);
        item.addProperty("is_evaluate_", true);
        return ShopServer.ok(c);
    }

    private List<JsonObject> afterSales() {
        List<JsonObject> list = s.store.table("afterSales");
        if (!afterSalesSeeded) {
            afterSalesSeeded = true;
            list.addAll(s.store.table("seedAfterSales"));
        }
        return list;
    }

    /** the user's after-sale request by id (path or field: Base64 of the id), null when none */
    private JsonObject afterSale(Req q, String id) {
        if (id == null || !id.matches("\\d+")) return null;
        JsonObject a = Store.byId(afterSales(), Long.parseLong(id));
        return a != null && a.get("user_").getAsLong() == s.userId(q) ? a : null;
    }

    /** encrypted_ = {currentPage, showCount, status_ (0 all), keyword_}; AfterSaleOrderPageData, newest first */
    private MockResponse afterSaleList(Req q) {
        int status = q.encInt("status_", 0);
        String keyword = q.encStr("keyword_");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : afterSales()) {
            if (a.get("user_").getAsLong() != s.userId(q)) continue;
            if (status != 0 && a.get("status_").getAsInt() != status) continue;
            if (keyword != null && !a.get("code_").getAsString().contains(keyword)) continue;
            found.add(a);
        }
        found.sort(Comparator.comparingLong((JsonObject a) -> a.get("id_").getAsLong()).reversed());
        return ShopServer.ok(ShopServer.page(found, Math.max(1, q.encInt("currentPage", 1)), Math.max(1, q.encInt("showCount", 40))));
    }

    /**
     * encrypted_ = {order_item_, order_, reason_, remark_, attachment_, goods_name_, price_, format_,
     * main_img_, itemList (JSON text of the parts: name_, num_)}; a goods of an order waiting for
     * receipt or finished, one open request at a time; it starts waiting for review (1)
     */
    private MockResponse applyAfterSale(Req q) {
        JsonObject order = order(q, q.encStr("order_"), false);
        if (order == null) return ShopServer.failed("订单不存在");
        if (!Arrays.asList(41, 51).contains(order.get("status_").getAsInt())) return ShopServer.failed("该订单不能申请售后");
        long itemId = q.encLong("order_item_", -1);
        JsonObject item = null;
        for (JsonElement e : order.getAsJsonArray("itemList")) {
            if (e.getAsJsonObject().get("id_").getAsLong() == itemId) item = e.getAsJsonObject();
        }
        if (item == null) return ShopServer.failed("订单商品不存在");
        String remark = q.encStr("remark_");
        if (remark == null || remark.trim().isEmpty()) return ShopServer.failed("请输入问题描述");
        List<JsonObject> list = afterSales();
        for (JsonObject a : list) {
            int st = a.get("status_").getAsInt();
            if (a.get("order_item_").getAsLong() == itemId && st != 41 && st != 999) return ShopServer.failed("该商品已在售后中");
        }
        long id = Store.nextId(list);
        JsonObject a = new JsonObject();
        a.addProperty("id_", id);
        a.addProperty("code_", "SH" + (100000 + id));
        a.addProperty("user_", s.userId(q));
        a.addProperty("order_", order.get("id_").getAsLong());
        a.addProperty("order_code_", order.get("code_").getAsString());
        a.addProperty("order_item_", itemId);
        for (String f : new String[]{"goods_name_", "format_", "main_img_"}) a.addProperty(f, item.get(f).getAsString());
        a.addProperty("price_", item.get("price_").getAsDouble());
        a.addProperty("reason_", q.encStr("reason_"));
        a.addProperty("remark_", remark);
        a.addProperty("attachment_", q.encStr("attachment_"));
        a.addProperty("status_", 1);
        a.addProperty("create_time_", Store.format(System.currentTimeMillis()));
        JsonArray parts = new JsonArray();
        String partsJson = q.encStr("itemList");
        JsonElement given = partsJson == null ? null : new JsonParser().parse(partsJson);
        if (given != null && given.isJsonArray()) {
            for (JsonElement p : given.getAsJsonArray()) {
                JsonObject part = p.getAsJsonObject().deepCopy();
                part.addProperty("id_", parts.size() + 1);
                parts.add(part);
            }
        }
        a.add("infoList", parts);
        a.add("logList", new JsonArray());
        list.add(a);
        log(a, "提交申请", "买家申请售后：" + a.get("reason_").getAsString(), q);
        return ShopServer.ok(null);
    }

    private MockResponse afterSaleDetail(Req q) {
        JsonObject a = afterSale(q, Req.unBase64(q.pathParams.get(0)));
        return a == null ? ShopServer.failed("售后单不存在") : ShopServer.ok(a);
    }

    /** id_ = Base64 of the id; an accepted request (31) is finished (41) by the buyer */
    private MockResponse finishAfterSale(Req q) {
        JsonObject a = afterSale(q, q.b64Field("id_"));
        if (a == null) return ShopServer.failed("售后单不存在");
        if (a.get("status_").getAsInt() != 31) return ShopServer.failed("售后单未受理，不能完成");
        a.addProperty("status_", 41);
        log(a, "售后完成", "买家确认售后完成", q);
        return ShopServer.ok(a);
    }

    /** encrypted_ = {fk_, content_}; answers the request's log */
    private MockResponse afterSaleRemark(Req q) {
        JsonObject a = afterSale(q, q.encStr("fk_"));
        if (a == null) return ShopServer.failed("售后单不存在");
        String content = q.encStr("content_");
        if (content == null || content.trim().isEmpty()) return ShopServer.failed("请输入备注内容");
        log(a, "买家备注", content, q);
        return ShopServer.ok(a.getAsJsonArray("logList"));
    }

    /**
     * encrypted_ = {order_, reason_, type_ (1 original way, 2 wallet, 3 bank card), remark_, money_,
     * attachment_, itemList (JSON text: id_, count_), backer_name_, bank_name_, bank_account_}: a paid
     * order not yet refunded; at most what the picked goods cost; the order waits for the refund (71)
     */
    private MockResponse refund(Req q) {
        JsonObject o = order(q, q.encStr("order_"), false);
        if (o == null) return ShopServer.failed("订单不存在");
        int status = o.get("status_").getAsInt();
        if (!Arrays.asList(21, 31, 36, 38, 39, 41, 51).contains(status)) return ShopServer.failed("该订单不能申请退款");
        String itemsJson = q.encStr("itemList");
        JsonElement items = itemsJson == null ? null : new JsonParser().parse(itemsJson);
        if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0) return ShopServer.failed("请选择要退货的商品");
        double max = 0;
        for (JsonElement e : items.getAsJsonArray()) {
            JsonObject picked = e.getAsJsonObject();
            JsonObject item = null;
            for (JsonElement i : o.getAsJsonArray("itemList")) {
                if (i.getAsJsonObject().get("id_").getAsLong() == picked.get("id_").getAsLong()) item = i.getAsJsonObject();
            }
            int count = picked.get("count_").getAsInt();
            if (item == null || count < 1 || count > item.get("count_").getAsInt()) return ShopServer.failed("退货商品有误");
            max += item.get("price_").getAsDouble() * count;
        }
        double money = q.enc().has("money_") ? q.enc().get("money_").getAsDouble() : 0;
        if (money <= 0 || money > max + 1e-6) return ShopServer.failed("退款金额不能超过选中商品总金额");
        if (q.encInt("type_", 0) == 3 && (q.encStr("bank_account_") == null || q.encStr("bank_account_").isEmpty())) {
            return ShopServer.failed("请输入银行卡号");
        }
        List<JsonObject> refunds = s.store.table("refunds");
        JsonObject r = q.enc().deepCopy();
        r.addProperty("id_", Store.nextId(refunds));
        r.addProperty("user_", s.userId(q));
        r.addProperty("old_status_", status);
        refunds.add(r);
        o.addProperty("old_status_", status);
        o.addProperty("status_", 71);
        log(o, "申请退款", "买家申请退款￥" + money + "：" + q.encStr("reason_"), q);
        return ShopServer.ok(orderOut(o));
    }
}
