// Stands in for the shop's backend: group buys (the group goods, one group, group orders and their
// WeChat pay parameters, my group orders) and crowdfunding (mine, one's detail, replies to a
// supporter, supporting one with its WeChat pay parameters), with the shipping ways these screens read.
package com.elrolor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

/**
 * Seed keys: groupActivities (a group buy on a goods: need_count_ members, group_day_ days a group
 * stays open, status_ 1 running, goods_count_ pieces sold, products with their act_price_),
 * groupBanner (phone_img_, pc_img_), groups (an opened group: activity_, user_ the leader,
 * hours_ago_ since it opened), groupOrders (paid orders in a group: user_, group_, product_, count_),
 * crowdfundings (user_ the initiator, order_ the order it pays (0 for none), order_code_,
 * target_money_, days_left_ until it ends, explain_, how_crowd_, how_crowd_refund_, items),
 * crowdSupporters (crowd_, user_, support_money_, message_, paid_), crowdReplies (supporter_, user_, message_),
 * crowdRules (days_ an order's crowdfunding runs, how_crowd_, how_crowd_refund_: OrderRoutes starts one).
 * A group forms once need_count_ members have paid; one still short at its end fails and its orders
 * are refunded (81). Payments wait in wxPrepays until a test settles them.
 */
final class GroupRoutes {

    private final ShopServer s;

    GroupRoutes(ShopServer s) {
        this.s = s;
        s.route("GET", "/api/v1/buyer/group/searchGroupGoodsList", false, this::groupGoods);
        s.route("GET", "/api/v1/buyer/group/getById", false, this::groupById);
        s.route("POST", "/api/v1/buyer/mine/order/createTypeOrder", true, this::createTypeOrder);
        s.route("POST", "/api/v1/buyer/mine/pay/buildWxPayOrderParams", true, this::wxPayParams);
        s.route("GET", "/api/v1/buyer/mine/order/getGroupInfoByOrderId", true, this::groupByOrder);
        s.route("GET", "/api/v1/buyer/mine/order/personalGroupOrderSearchList", true, this::myGroupOrders);
        s.route("GET", "/api/v1/buyer/mine/crowdFunding/personalSearchList", true, this::myCrowdfundings);
        s.route("GET", "/api/v1/buyer/mine/crowdFunding/noAuth/getById/{id_}", false, this::crowdById);
        s.route("POST", "/api/v1/buyer/mine/crowdFunding/replySupporter", true, this::replySupporter);
        s.route("POST", "/api/v1/buyer/mine/crowdFunding/noAuth/buildCrowdWxPayParams", true, this::crowdWxPayParams);
    }

    // ---- state ----

    /** the orders list, with the seed's group orders (paid) moved in on first use; seeded times made absolute */
    private List<JsonObject> orders() {
        long now = System.currentTimeMillis();
        for (JsonObject g : s.store.table("groups")) {
            if (!g.has("hours_ago_")) continue;
            g.addProperty("start_", now - g.remove("hours_ago_").getAsLong() * 3600 * 1000L);
            g.addProperty("open_", true);
        }
        for (JsonObject c : s.store.table("crowdfundings")) {
            if (c.has("days_left_")) c.addProperty("end_time_", Store.format(now + c.remove("days_left_").getAsLong() * 24 * 3600 * 1000L));
        }
        List<JsonObject> seededOrders = s.store.table("groupOrders");
        for (JsonObject o : seededOrders) {
            JsonObject group = Store.byId(s.store.table("groups"), o.get("group_").getAsLong());
            JsonObject order = newOrder(o.get("user_").getAsLong(), group, o.get("product_").getAsLong(), o.get("count_").getAsInt());
            order.addProperty("paid_", true);
            order.addProperty("status_", 20);
            s.store.orders.add(order);
        }
        seededOrders.clear();
        return s.store.orders;
    }

    private JsonObject activity(long id) {
        return Store.byId(s.store.table("groupActivities"), id);
    }

    private static JsonObject actProduct(JsonObject activity, long productId) {
        for (JsonElement e : activity.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("product_").getAsLong() == productId) return e.getAsJsonObject();
        }
        return null;
    }

    private long endOf(JsonObject group) {
        return group.get("start_").getAsLong() + activity(group.get("activity_").getAsLong()).get("group_day_").getAsLong() * 24 * 3600 * 1000L;
    }

    /** the paid orders in a group, oldest first */
    private List<JsonObject> paidIn(long groupId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : orders()) {
            if (o.has("group_") && o.get("group_").getAsLong() == groupId && o.get("paid_").getAsBoolean()) list.add(o);
        }
        return list;
    }

    /** 1 forming, 11 formed, 81 failed (ended short of members: its paid orders are refunded) */
    private int groupStatus(JsonObject group) {
        int need = activity(group.get("activity_").getAsLong()).get("need_count_").getAsInt();
        List<JsonObject> paid = paidIn(group.get("id_").getAsLong());
        if (paid.size() >= need) return 11;
        if (System.currentTimeMillis() >= endOf(group)) {
            for (JsonObject o : paid) o.addProperty("status_", 81);
            return 81;
        }
        return 1;
    }

    private JsonObject newOrder(long uid, JsonObject group, long productId, int count) {
        JsonObject activity = activity(group.get("activity_").getAsLong());
        JsonObject p = s.store.product(productId);
        JsonObject g = Store.byId(s.store.goods, p.get("goods_id_").getAsLong());
        double price = actProduct(activity, productId).get("act_price_").getAsDouble();
        JsonObject item = new JsonObject();
        item.addProperty("goods_", g.get("id_").getAsLong());
        item.addProperty("product_", productId);
        item.addProperty("goods_name_", g.get("name_").getAsString());
        item.addProperty("main_img_", p.get("img_").getAsString());
        item.addProperty("format_", p.get("format_").getAsString());
        item.addProperty("goods_code_", g.get("code_").getAsString());
        item.addProperty("format_code_", p.get("code_").getAsString());
        item.addProperty("price_", price);
        item.addProperty("count_", count);
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject o = new JsonObject();
        long id = Store.nextId(s.store.orders);
        o.addProperty("id_", id);
        o.addProperty("code_", "GP" + (100000 + id));
        o.addProperty("user_", uid);
        o.addProperty("status_", 1);
        o.addProperty("paid_", false);
        o.addProperty("is_group_", true);
        o.addProperty("group_", group.get("id_").getAsLong());
        o.addProperty("activity_", activity.get("id_").getAsLong());
        o.addProperty("order_total_", price * count);
        o.addProperty("create_time_", Store.format(System.currentTimeMillis()));
        o.add("itemList", items);
        return o;
    }

    // ---- group goods ----

    /** a running group buy's goods as GoodsBean: type_ 2, activity_, act_price_ the lowest, its formats at their act prices */
    private JsonObject groupGoodsOut(JsonObject activity) {
        JsonObject g = Store.byId(s.store.goods, activity.get("goods_").getAsLong());
        JsonObject o = s.goodsOut(g);
        JsonArray formats = new JsonArray();
        double lowest = Double.MAX_VALUE;
        for (JsonElement e : g.getAsJsonArray("productList")) {
            JsonObject ap = actProduct(activity, e.getAsJsonObject().get("id_").getAsLong());
            if (ap == null) continue;
            JsonObject f = e.getAsJsonObject().deepCopy();
            f.addProperty("act_price_", ap.get("act_price_").getAsDouble());
            f.addProperty("type_", 2);
            formats.add(f);
            lowest = Math.min(lowest, ap.get("act_price_").getAsDouble());
        }
        o.add("productList", formats);
        o.addProperty("product_count_", formats.size());
        o.addProperty("type_", 2);
        o.addProperty("activity_", activity.get("id_").getAsLong());
        o.addProperty("act_price_", lowest);
        o.addProperty("goods_count_", activity.get("goods_count_").getAsInt());
        o.addProperty("need_count_", activity.get("need_count_").getAsInt());
        return o;
    }

    private JsonObject groupGoodsPage(int page, int size) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : s.store.table("groupActivities")) {
            JsonObject g = Store.byId(s.store.goods, a.get("goods_").getAsLong());
            if (a.get("status_").getAsInt() == 1 && g != null && g.get("status_").getAsInt() == 1) list.add(groupGoodsOut(a));
        }
        JsonObject o = ShopServer.page(list, page, size);
        o.addProperty("currentPage", page);
        List<JsonObject> banner = s.store.table("groupBanner");
        if (!banner.isEmpty()) {
            o.add("phone_img_", banner.get(0).get("phone_img_"));
            o.add("pc_img_", banner.get(0).get("pc_img_"));
        }
        return o;
    }

    /** encrypted_ = {currentPage, showCount}; GetGroupGoodsResult */
    private MockResponse groupGoods(Req q) {
        return ShopServer.ok(groupGoodsPage(Math.max(1, q.encInt("currentPage", 1)), Math.max(1, q.encInt("showCount", 20))));
    }

    /** GroupOpenBean: the group, its goods and formats, its paid members (groupJoinList), the first page of group goods */
    private JsonObject groupOut(JsonObject group, Req q, int goodsCount) {
        JsonObject activity = activity(group.get("activity_").getAsLong());
        JsonObject goods = groupGoodsOut(activity);
        JsonObject leader = s.store.userById(group.get("user_").getAsLong());
        long now = System.currentTimeMillis();
        int status = groupStatus(group);
        JsonObject o = new JsonObject();
        o.addProperty("id_", group.get("id_").getAsLong());
        o.addProperty("activity_", activity.get("id_").getAsLong());
        o.addProperty("goods_", goods.get("id_").getAsLong());
        o.addProperty("goods_name_", goods.get("name_").getAsString());
        o.addProperty("main_img_", goods.get("main_img_").getAsString());
        o.addProperty("price_", goods.get("price_").getAsDouble());
        o.addProperty("act_price_", goods.get("act_price_").getAsDouble());
        o.addProperty("need_count_", activity.get("need_count_").getAsInt());
        o.addProperty("group_day_", activity.get("group_day_").getAsInt());
        o.addProperty("goods_count_", activity.get("goods_count_").getAsInt());
        o.addProperty("status_", status);
        o.addProperty("user_", leader.get("id_").getAsLong());
        o.addProperty("user_name_", leader.get("nickname_").getAsString());
        o.addProperty("header_img_", leader.get("header_img_").getAsString());
        o.addProperty("start_time_", Store.format(group.get("start_").getAsLong()));
        o.addProperty("end_time_", Store.format(endOf(group)));
        o.addProperty("expired_", status == 1 ? endOf(group) - now : 0);
        o.add("productList", goods.get("productList"));
        JsonArray joins = new JsonArray();
        boolean joined = false;
        double total = 0;
        for (JsonObject order : paidIn(group.get("id_").getAsLong())) {
            JsonObject u = s.store.userById(order.get("user_").getAsLong());
            JsonObject j = new JsonObject();
            j.addProperty("id_", order.get("id_").getAsLong());
            j.addProperty("group_", group.get("id_").getAsLong());
            j.addProperty("order_", order.get("id_").getAsLong());
            j.addProperty("user_", u.get("id_").getAsLong());
            j.addProperty("user_name_", u.get("nickname_").getAsString());
            j.addProperty("header_img_", u.get("header_img_").getAsString());
            j.addProperty("is_header_", u.get("id_").getAsLong() == leader.get("id_").getAsLong());
            j.addProperty("goods_count_", order.getAsJsonArray("itemList").get(0).getAsJsonObject().get("count_").getAsInt());
            j.addProperty("money_", order.get("order_total_").getAsDouble());
            j.addProperty("create_time_", order.get("create_time_").getAsString());
            joins.add(j);
            total += order.get("order_total_").getAsDouble();
            if (q.phone != null && u.get("id_").getAsLong() == s.userId(q)) joined = true;
        }
        o.add("groupJoinList", joins);
        o.addProperty("join_people_", joins.size());
        o.addProperty("total_money_", total);
        o.addProperty("is_join_", joined);
        String url = s.url() + "/share/group/" + group.get("id_").getAsLong();
        o.addProperty("share_url_", url);
        o.addProperty("share_title_", "我在拼" + goods.get("name_").getAsString());
        o.addProperty("share_content_", "拼团价￥" + goods.get("act_price_").getAsDouble() + "，还差" + Math.max(0, activity.get("need_count_").getAsInt() - joins.size()) + "人");
        o.addProperty("share_img_", goods.get("main_img_").getAsString());
        o.add("groupFirstPage", groupGoodsPage(1, Math.max(1, goodsCount)));
        return o;
    }

    /** encrypted_ = {id_ the group, goods_count_ the size of the goods page} */
    private MockResponse groupById(Req q) {
        orders();
        JsonObject group = Store.byId(s.store.table("groups"), q.encLong("id_", -1));
        if (group == null || !group.get("open_").getAsBoolean()) return ShopServer.failed("拼团不存在");
        return ShopServer.ok(groupOut(group, q, q.encInt("goods_count_", 20)));
    }

    /** encrypted_ = {id_ an order of the user}; the group of that order */
    private MockResponse groupByOrder(Req q) {
        JsonObject order = Store.byId(orders(), q.encLong("id_", -1));
        if (order == null || order.get("user_").getAsLong() != s.userId(q) || !order.has("group_")) return ShopServer.failed("订单不存在");
        return ShopServer.ok(groupOut(Store.byId(s.store.table("groups"), order.get("group_").getAsLong()), q, q.encInt("goods_count_", 20)));
    }

    // ---- group orders ----

    /**
     * encrypted_ = {itemList [{goods_, product_, count_}], activity_ (open a group) or group_ (join
     * one), taker_name_, taker_phone_, taker_address_, taker_detail_, shipping_way_, pay_way_, msg_, ...};
     * one format of the group buy's goods at its act price; answers the order (OrderItemBean), unpaid.
     */
    private MockResponse createTypeOrder(Req q) {
        JsonObject in = q.enc();
        long uid = s.userId(q);
        orders();
        JsonArray items = in.has("itemList") && in.get("itemList").isJsonArray() ? in.getAsJsonArray("itemList") : new JsonArray();
        if (items.size() != 1) return ShopServer.failed("请选择一个规格");
        String taker = q.encStr("taker_name_");
        if (taker == null || taker.isEmpty() || q.encStr("taker_phone_") == null) return ShopServer.failed("请选择收货地址");
        JsonObject item = items.get(0).getAsJsonObject();
        long productId = item.get("product_").getAsLong();
        int count = item.get("count_").getAsInt();
        JsonObject group;
        long activityId = q.encLong("activity_", 0);
        if (activityId > 0) {
            JsonObject activity = activity(activityId);
            if (activity == null || activity.get("status_").getAsInt() != 1) return ShopServer.failed("拼团活动已结束");
            List<JsonObject> groups = s.store.table("groups");
            group = new JsonObject();
            group.addProperty("id_", Store.nextId(groups));
            group.addProperty("activity_", activityId);
            group.addProperty("user_", uid);
            group.addProperty("start_", System.currentTimeMillis());
            group.addProperty("open_", false);
            groups.add(group);
        } else {
            group = Store.byId(s.store.table("groups"), q.encLong("group_", 0));
            if (group == null || !group.get("open_").getAsBoolean()) return ShopServer.failed("拼团不存在");
            if (groupStatus(group) != 1) return ShopServer.failed("该团已结束，请重新开团");
            for (JsonObject o : paidIn(group.get("id_").getAsLong())) {
                if (o.get("user_").getAsLong() == uid) return ShopServer.failed("您已参加过该团");
            }
        }
        JsonObject activity = activity(group.get("activity_").getAsLong());
        JsonObject p = s.store.product(productId);
        if (p == null || actProduct(activity, productId) == null) return ShopServer.failed("该规格不参加拼团");
        if (count <= 0) return ShopServer.failed("请选择商品数量");
        if (count > p.get("enable_stock_").getAsInt()) return ShopServer.failed("库存不足");
        JsonObject order = newOrder(uid, group, productId, count);
        for (String f : new String[]{"taker_name_", "taker_phone_", "taker_address_", "taker_detail_", "shipping_way_", "pay_way_", "msg_", "freight_way_"}) {
            if (in.has(f)) order.add(f, in.get(f));
        }
        s.store.orders.add(order);
        return ShopServer.ok(order);
    }

    /** a prepay for WeChat, kept until a test settles it (WeChat's payment notice); WXPayParamsBean */
    private MockResponse prepay(String kind, long id, long uid) {
        JsonObject p = new JsonObject();
        p.addProperty("user_", uid);
        // The prepayid is made up here from a random UUID, whereas WeChat Pay issues it from its
        // own order API, so the WeChat app cannot use this id to pay.
        p.addProperty("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
        p.addProperty("kind_", kind);
        p.addProperty("id_", id);
        s.store.table("wxPrepays").add(p);
        JsonObject o = new JsonObject();
        o.addProperty("partnerid", "1900000109");
        o.addProperty("prepayid", p.get("prepayid").getAsString());
        o.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign is only the hex of this object's hash code, not a real signature: WeChat Pay
        // expects these parameters to be signed with the merchant's key, so a real WeChat client
        // would reject them.
        o.addProperty("sign", Integer.toHexString(p.hashCode()));
        return ShopServer.ok(o);
    }

    /** encrypted_ = {source_, order_}: an unpaid order of the user */
    private MockResponse wxPayParams(Req q) {
        String id = q.encStr("order_");
        JsonObject order = id == null || !id.matches("\\d+") ? null : Store.byId(orders(), Long.parseLong(id));
        if (order == null || order.get("user_").getAsLong() != s.userId(q)) return ShopServer.failed("订单不存在");
        if (order.get("status_").getAsInt() != 1) return ShopServer.failed("订单已支付或已关闭");
        if (order.has("group_")) {
            JsonObject group = Store.byId(s.store.table("groups"), order.get("group_").getAsLong());
            if (group.get("open_").getAsBoolean() && groupStatus(group) != 1) return ShopServer.failed("该团已结束，请重新开团");
        }
        return prepay("order", order.get("id_").getAsLong(), s.userId(q));
    }

    /**
     * settles the user's last WeChat payment asked for (WeChat's payment notice): an order joins its
     * group (opening it), 20 waiting, or 21 with the group's other orders once it forms; a support
     * counts, and pays the crowdfunding's order (pay way 4) once the target is reached. false when
     * the user has none waiting
     */
    static boolean settle(ShopServer s, long uid) {
        GroupRoutes r = new GroupRoutes(s, true);
        r.orders();
        List<JsonObject> prepays = s.store.table("wxPrepays");
        JsonObject p = null;
        for (JsonObject e : prepays) {
            if (e.get("user_").getAsLong() == uid) p = e;
        }
        if (p == null) return false;
        prepays.remove(p);
        long id = p.get("id_").getAsLong();
        if ("support".equals(p.get("kind_").getAsString())) {
            JsonObject sp = Store.byId(s.store.table("crowdSupporters"), id);
            sp.addProperty("paid_", true);
            // a crowdfunding that reaches its target pays its order by e筹
            JsonObject c = Store.byId(s.store.table("crowdfundings"), sp.get("crowd_").getAsLong());
            JsonObject order = Store.byId(s.store.orders, c.get("order_").getAsLong());
            if (order != null && order.get("status_").getAsInt() == 1 && r.crowdStatus(c) == 11) OrderRoutes.settle(order, 4);
            return true;
        }
        JsonObject order = Store.byId(r.orders(), id);
        order.addProperty("paid_", true);
        order.addProperty("status_", 20);
        JsonObject group = Store.byId(s.store.table("groups"), order.get("group_").getAsLong());
        group.addProperty("open_", true);
        if (r.groupStatus(group) == 11) {
            for (JsonObject o : r.paidIn(group.get("id_").getAsLong())) o.addProperty("status_", 21);
        }
        return true;
    }

    /** for the settling call: no routes */
    /** the seed's group orders join the orders (as on first use), for counts read elsewhere */
    static void joinSeeded(ShopServer s) {
        new GroupRoutes(s, true).orders();
    }

    private GroupRoutes(ShopServer s, boolean noRoutes) {
        this.s = s;
    }

    /** an order as OrderItemBean with its group's state: group_status_, need_count_, join_people_ */
    private JsonObject groupOrderOut(JsonObject order) {
        JsonObject group = Store.byId(s.store.table("groups"), order.get("group_").getAsLong());
        JsonObject o = order.deepCopy();
        o.addProperty("group_status_", groupStatus(group));
        o.addProperty("need_count_", activity(group.get("activity_").getAsLong()).get("need_count_").getAsInt());
        o.addProperty("join_people_", paidIn(group.get("id_").getAsLong()).size());
        return o;
    }

    /**
     * encrypted_ = {currentPage, showCount, status_ (11 waiting, 10 formed, 81 failed; none for all),
     * keyword_ (goods name or order code)}; the user's paid group orders, newest first, with counts per state
     */
    private MockResponse myGroupOrders(Req q) {
        long uid = s.userId(q);
        String keyword = q.encStr("keyword_");
        int status = q.encInt("status_", 0);
        int all = 0, wait = 0, have = 0, un = 0;
        List<JsonObject> found = new ArrayList<>();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : orders()) {
            if (o.get("user_").getAsLong() == uid && o.has("group_") && o.get("paid_").getAsBoolean()) mine.add(o);
        }
        for (JsonObject order : mine) {
            JsonObject o = groupOrderOut(order);
            JsonObject item = o.getAsJsonArray("itemList").get(0).getAsJsonObject();
            if (keyword != null && !keyword.isEmpty() && !item.get("goods_name_").getAsString().contains(keyword)
                    && !o.get("code_").getAsString().contains(keyword)) continue;
            int gs = o.get("group_status_").getAsInt();
            all++;
            if (gs == 1) wait++;
            else if (gs == 81) un++;
            else have++;
            if (status == 0 || status == 11 && gs == 1 || status == 10 && (gs == 11 || gs == 51) || status == 81 && gs == 81) found.add(o);
        }
        found.sort(Comparator.comparingLong((JsonObject o) -> o.get("id_").getAsLong()).reversed());
        JsonObject page = ShopServer.page(found, Math.max(1, q.encInt("currentPage", 1)), Math.max(1, q.encInt("showCount", 20)));
        page.addProperty("all_", all);
        page.addProperty("wait_group_", wait);
        page.addProperty("have_group_", have);
        page.addProperty("un_group_", un);
        return ShopServer.ok(page);
    }

    // ---- crowdfunding ----

    private List<JsonObject> paidSupporters(long crowdId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject sp : s.store.table("crowdSupporters")) {
            if (sp.get("crowd_").getAsLong() == crowdId && sp.get("paid_").getAsBoolean()) list.add(sp);
        }
        return list;
    }

    private double supported(long crowdId) {
        double sum = 0;
        for (JsonObject sp : paidSupporters(crowdId)) sum += sp.get("support_money_").getAsDouble();
        return sum;
    }

    /** 1 in progress, 11 reached its target, 21 ended short of it */
    private int crowdStatus(JsonObject c) {
        if (supported(c.get("id_").getAsLong()) >= c.get("target_money_").getAsDouble()) return 11;
        return Store.parse(c.get("end_time_").getAsString()) <= System.currentTimeMillis() ? 21 : 1;
    }

    private JsonArray replies(long supporterId) {
        JsonArray list = new JsonArray();
        for (JsonObject r : s.store.table("crowdReplies")) {
            if (r.get("supporter_").getAsLong() != supporterId) continue;
            JsonObject o = r.deepCopy();
            JsonObject u = s.store.userById(r.get("user_").getAsLong());
            o.addProperty("user_name_", u.get("nickname_").getAsString());
            o.addProperty("header_img_", u.get("header_img_").getAsString());
            list.add(o);
        }
        return list;
    }

    /** CrowdFundingBean: the initiator, sums and status from the paid supporters (newest first, with their replies), the goods */
    private JsonObject crowdOut(JsonObject c, boolean detail) {
        JsonObject o = c.deepCopy();
        o.remove("items");
        long id = c.get("id_").getAsLong();
        JsonObject u = s.store.userById(c.get("user_").getAsLong());
        o.addProperty("user_name_", u.get("nickname_").getAsString());
        o.addProperty("header_img_", u.get("header_img_").getAsString());
        List<JsonObject> supporters = paidSupporters(id);
        o.addProperty("support_money_", supported(id));
        o.addProperty("support_people_", supporters.size());
        o.addProperty("status_", crowdStatus(c));
        o.addProperty("share_url_", s.url() + "/share/crowd/" + id);
        if (!detail) return o;
        JsonArray list = new JsonArray();
        for (int i = supporters.size() - 1; i >= 0; i--) {
            JsonObject sp = supporters.get(i).deepCopy();
            JsonObject su = s.store.userById(sp.get("user_").getAsLong());
            sp.addProperty("user_name_", su.get("nickname_").getAsString());
            sp.addProperty("header_img_", su.get("header_img_").getAsString());
            sp.addProperty("status_", 1);
            sp.add("replyList", replies(sp.get("id_").getAsLong()));
            list.add(sp);
        }
        o.add("supporterList", list);
        JsonArray items = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("items")) {
            JsonObject p = s.store.product(e.getAsJsonObject().get("product_").getAsLong());
            JsonObject g = Store.byId(s.store.goods, p.get("goods_id_").getAsLong());
            JsonObject it = new JsonObject();
            it.addProperty("goods_", g.get("id_").getAsLong());
            it.addProperty("product_", p.get("id_").getAsLong());
            it.addProperty("goods_name_", g.get("name_").getAsString());
            it.addProperty("main_img_", p.get("img_").getAsString());
            it.addProperty("format_", p.get("format_").getAsString());
            it.addProperty("code_", g.get("code_").getAsString());
            it.addProperty("price_", p.get("price_").getAsDouble());
            it.addProperty("count_", e.getAsJsonObject().get("count_").getAsInt());
            items.add(it);
        }
        o.add("itemList", items);
        return o;
    }

    /**
     * encrypted_ = {currentPage, showCount, status_ (1 in progress, 11 succeeded, 21 failed; none for
     * all), keyword_}; the ones the user started or supported (paid), newest first, with counts per status
     */
    private MockResponse myCrowdfundings(Req q) {
        orders();
        long uid = s.userId(q);
        int status = q.encInt("status_", 0);
        String keyword = q.encStr("keyword_");
        List<JsonObject> found = new ArrayList<>();
        int all = 0, crowding = 0, success = 0, failure = 0;
        for (JsonObject c : s.store.table("crowdfundings")) {
            boolean mine = c.get("user_").getAsLong() == uid;
            for (JsonObject sp : paidSupporters(c.get("id_").getAsLong())) mine |= sp.get("user_").getAsLong() == uid;
            if (!mine) continue;
            JsonObject o = crowdOut(c, false);
            if (keyword != null && !keyword.isEmpty() && !o.get("user_name_").getAsString().contains(keyword)
                    && !o.get("order_code_").getAsString().contains(keyword)) continue;
            int st = o.get("status_").getAsInt();
            all++;
            if (st == 1) crowding++;
            else if (st == 11) success++;
            else failure++;
            if (status == 0 || status == st) found.add(o);
        }
        found.sort(Comparator.comparing((JsonObject o) -> o.get("create_time_").getAsString()).reversed());
        JsonObject page = ShopServer.page(found, Math.max(1, q.encInt("currentPage", 1)), Math.max(1, q.encInt("showCount", 20)));
        page.addProperty("all_", all);
        page.addProperty("crowding_", crowding);
        page.addProperty("success_", success);
        page.addProperty("failure_", failure);
        return ShopServer.ok(page);
    }

    /** the path carries Base64 of the id */
    private MockResponse crowdById(Req q) throws Exception {
        orders();
        String id = Req.unBase64(URLDecoder.decode(q.pathParams.get(0), "UTF-8"));
        JsonObject c = id == null || !id.matches("\\d+") ? null : Store.byId(s.store.table("crowdfundings"), Long.parseLong(id));
        return c == null ? ShopServer.failed("众筹不存在") : ShopServer.ok(crowdOut(c, true));
    }

    /**
     * encrypted_ = {supporter_, message_}: the initiator or that supporter replies under a support;
     * answers all the replies under it (CommentBean)
     */
    private MockResponse replySupporter(Req q) {
        orders();
        long uid = s.userId(q);
        JsonObject sp = Store.byId(s.store.table("crowdSupporters"), q.encLong("supporter_", -1));
        if (sp == null || !sp.get("paid_").getAsBoolean()) return ShopServer.failed("支持记录不存在");
        String message = q.encStr("message_");
        if (message == null || message.trim().isEmpty()) return ShopServer.failed("请输入评论内容");
        JsonObject c = Store.byId(s.store.table("crowdfundings"), sp.get("crowd_").getAsLong());
        if (c.get("user_").getAsLong() != uid && sp.get("user_").getAsLong() != uid) return ShopServer.failed("只有发起人和该支持者可以回复");
        List<JsonObject> replies = s.store.table("crowdReplies");
        JsonObject r = new JsonObject();
        r.addProperty("id_", Store.nextId(replies));
        r.addProperty("supporter_", sp.get("id_").getAsLong());
        r.addProperty("user_", uid);
        r.addProperty("message_", message);
        r.addProperty("create_time_", Store.format(System.currentTimeMillis()));
        replies.add(r);
        return ShopServer.ok(replies(sp.get("id_").getAsLong()));
    }

    /** encrypted_ = {crowd_, support_money_, message_}: a support waiting for its payment, within what is still needed */
    private MockResponse crowdWxPayParams(Req q) {
        orders();
        JsonObject c = Store.byId(s.store.table("crowdfundings"), q.encLong("crowd_", -1));
        if (c == null) return ShopServer.failed("众筹不存在");
        if (crowdStatus(c) != 1) return ShopServer.failed("众筹已结束");
        JsonElement m = q.enc().get("support_money_");
        double money = m == null || m.isJsonNull() ? 0 : m.getAsDouble();
        if (money <= 0) return ShopServer.failed("请选择支持金额");
        if (money > c.get("target_money_").getAsDouble() - supported(c.get("id_").getAsLong())) return ShopServer.failed("支持金额不能大于还需金额");
        List<JsonObject> supporters = s.store.table("crowdSupporters");
        JsonObject sp = new JsonObject();
        sp.addProperty("id_", Store.nextId(supporters));
        sp.addProperty("crowd_", c.get("id_").getAsLong());
        sp.addProperty("user_", s.userId(q));
        sp.addProperty("support_money_", money);
        sp.addProperty("message_", q.encStr("message_") == null ? "" : q.encStr("message_"));
        sp.addProperty("create_time_", Store.format(System.currentTimeMillis()));
        sp.addProperty("paid_", false);
        supporters.add(sp);
        return prepay("support", sp.get("id_").getAsLong(), s.userId(q));
    }
}
