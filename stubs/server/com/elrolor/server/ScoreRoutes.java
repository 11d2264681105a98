// Stands in for the shop's backend: points and gifts routes (daily sign-in, the points rules, my
// points and the gifts, score orders), with the address and add-to-cart calls these screens make.
package com.elrolor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/**
 * Seed keys: scoreRules (one entry, SignRulesBean's fields and score_scale_), scoreAccounts (user_,
 * score_, continuity_day_, sign_days_ago_: days since the last sign-in, becomes last_sign_ as a date),
 * scoreGoods (the gifts: need_score_, stock_, putaway_ 1 on the shelf), scoreOrders (status_ 1 waiting
 * to be sent, 21 sent).
 */
final class ScoreRoutes {

    private static final int PAGE_SIZE = 10;

    private final ShopServer s;

    ScoreRoutes(ShopServer s) {
        this.s = s;
        s.route("GET", "/api/v1/buyer/mine/getMySign", true, this::mySign);
        s.route("GET", "/api/v1/buyer/mine/sign", true, this::sign);
        s.route("GET", "/api/v1/buyer/mine/getRulesSetting", false, this::rulesSetting);
        s.route("GET", "/api/v1/buyer/mine/getMyScore", true, this::myScore);
        s.route("POST", "/api/v1/score/order/createOrder", true, this::createOrder);
        s.route("GET", "/api/v1/score/order/searchList", true, this::searchList);
        s.route("GET", "/api/v1/buyer/goods/getScoreByShareGoods", true, this::scoreByShare);
    }

    /** points for a share WeChat or QQ reported, as the rules give them (enable_share_, share_score_), at most share_limit_ a day */
    private MockResponse scoreByShare(Req q) {
        JsonObject rules = rules();
        if (!rules.get("enable_share_").getAsBoolean()) return ShopServer.failed("分享暂不送积分");
        JsonObject account = account(s.userId(q));
        String today = LocalDate.now().toString();
        if (!account.has("share_day_") || !today.equals(account.get("share_day_").getAsString())) {
            account.addProperty("share_day_", today);
            account.addProperty("share_today_", 0);
        }
        int got = account.get("share_today_").getAsInt();
        int add = Math.min(rules.get("share_score_").getAsInt(), rules.get("share_limit_").getAsInt() - got);
        if (add <= 0) return ShopServer.failed("今日分享积分已达上限");
        account.addProperty("share_today_", got + add);
        account.addProperty("score_", account.get("score_").getAsInt() + add);
        return ShopServer.ok(null);
    }

    private JsonObject rules() {
        return s.store.table("scoreRules").get(0);
    }

    /** the user's points account, made with no points on first use */
    private JsonObject account(long uid) {
        List<JsonObject> accounts = s.store.table("scoreAccounts");
        JsonObject found = null;
        for (JsonObject a : accounts) {
            if (a.get("user_").getAsLong() == uid) found = a;
        }
        if (found == null) {
            found = new JsonObject();
            found.addProperty("id_", Store.nextId(accounts));
            found.addProperty("user_", uid);
            found.addProperty("score_", 0);
            found.addProperty("continuity_day_", 0);
            found.addProperty("last_sign_", "");
            accounts.add(found);
        }
        if (found.has("sign_days_ago_")) {
            long days = found.remove("sign_days_ago_").getAsLong();
            found.addProperty("last_sign_", LocalDate.now().minusDays(days).toString());
        }
        return found;
    }

    private static boolean signedOn(JsonObject account, LocalDate day) {
        return day.toString().equals(account.get("last_sign_").getAsString());
    }

    /** SignBean: score_, continuity_day_ (0 once a day is missed), is_sign_ today, today_score_, the rules text, goods to recommend */
    private JsonObject signOut(JsonObject account) {
        LocalDate today = LocalDate.now();
        boolean signedToday = signedOn(account, today);
        boolean running = signedToday || signedOn(account, today.minusDays(1));
        JsonObject o = new JsonObject();
        o.addProperty("id_", account.get("id_").getAsLong());
        o.addProperty("score_", account.get("score_").getAsInt());
        o.addProperty("continuity_day_", running ? account.get("continuity_day_").getAsInt() : 0);
        o.addProperty("is_sign_", signedToday);
        o.addProperty("today_score_", signedToday && account.has("today_score_") ? account.get("today_score_").getAsInt() : 0);
        o.addProperty("sign_rules_", rules().get("sign_rules_").getAsString());
        List<JsonObject> onSale = new ArrayList<>();
        for (JsonObject g : s.store.goods) {
            if (g.get("status_").getAsInt() == 1) onSale.add(g);
        }
        onSale.sort(Comparator.comparingInt((JsonObject g) -> g.get("sale_count_").getAsInt()).reversed());
        JsonArray goods = new JsonArray();
        for (JsonObject g : onSale) goods.add(s.goodsOut(g));
        o.add("goodsList", goods);
        return o;
    }

    private MockResponse mySign(Req q) {
        return ShopServer.ok(signOut(account(s.userId(q))));
    }

    /**
     * Once a day: the daily points, plus extra_score3_ on the third day running and extra_score7_ on
     * the seventh; a missed day starts the run again at one.
     */
    private MockResponse sign(Req q) {
        JsonObject rules = rules();
        if (!rules.get("enable_sign_").getAsBoolean()) return ShopServer.failed("签到活动未开启");
        JsonObject account = account(s.userId(q));
        LocalDate today = LocalDate.now();
        if (signedOn(account, today)) return ShopServer.failed("今天已经签到过了");
        int days = signedOn(account, today.minusDays(1)) ? account.get("continuity_day_").getAsInt() + 1 : 1;
        int earned = rules.get("daily_sign_score_").getAsInt();
        if (days == 3) earned += rules.get("extra_score3_").getAsInt();
        if (days == 7) earned += rules.get("extra_score7_").getAsInt();
        account.addProperty("continuity_day_", days);
        account.addProperty("last_sign_", today.toString());
        account.addProperty("today_score_", earned);
        account.addProperty("score_", account.get("score_").getAsInt() + earned);
        return ShopServer.ok(signOut(account));
    }

    private MockResponse rulesSetting(Req q) {
        return ShopServer.ok(rules());
    }

    private List<JsonObject> giftsOnShelf() {
        List<JsonObject> gifts = new ArrayList<>();
        for (JsonObject g : s.store.table("scoreGoods")) {
            if (g.get("putaway_").getAsInt() == 1) gifts.add(g);
        }
        gifts.sort(Comparator.comparingInt((JsonObject g) -> g.get("seq_").getAsInt()));
        return gifts;
    }

    /** MineScoreBean: the balance, score_scale_ from the rules, the gifts on the shelf by seq_ */
    private MockResponse myScore(Req q) {
        JsonObject account = account(s.userId(q));
        JsonObject o = new JsonObject();
        o.addProperty("id_", account.get("id_").getAsLong());
        o.addProperty("score_", account.get("score_").getAsInt());
        o.addProperty("score_scale_", rules().get("score_scale_").getAsDouble());
        JsonArray gifts = new JsonArray();
        for (JsonObject g : giftsOnShelf()) gifts.add(g);
        o.add("goodsList", gifts);
        return ShopServer.ok(o);
    }

    /** OrderItemBean: the order with its gift's name, image, market price and points each */
    private JsonObject orderOut(JsonObject order) {
        JsonObject o = order.deepCopy();
        JsonObject gift = Store.byId(s.store.table("scoreGoods"), order.get("goods_id_").getAsLong());
        if (gift != null) {
            o.addProperty("goods_name_", gift.get("name_").getAsString());
            o.addProperty("main_img_", gift.get("main_img_").getAsString());
            o.addProperty("price_", gift.get("price_").getAsDouble());
            o.addProperty("need_score_", gift.get("need_score_").getAsInt());
        }
        return o;
    }

    /**
     * encrypted_ = {source_, goods_id_, count_, taker_name_, taker_phone_, taker_address_, taker_detail_,
     * taker_province_/city_/district_, province_id_/city_id_/district_id_}: takes need_score_ × count_
     * points and the stock, and makes the order waiting to be sent (status_ 1).
     */
    private MockResponse createOrder(Req q) {
        JsonObject in = q.enc();
        JsonObject gift = Store.byId(s.store.table("scoreGoods"), q.encLong("goods_id_", 0));
        if (gift == null || gift.get("putaway_").getAsInt() != 1) return ShopServer.failed("礼品已下架");
        int count = q.encInt("count_", 0);
        if (count < 1) return ShopServer.failed("兑换数量有误");
        String name = q.encStr("taker_name_"), phone = q.encStr("taker_phone_");
        if (name == null || name.isEmpty() || phone == null || phone.isEmpty()) return ShopServer.failed("请选择收货地址");
        if (count > gift.get("stock_").getAsInt()) return ShopServer.failed("库存不足");
        long uid = s.userId(q);
        JsonObject account = account(uid);
        int each = gift.get("need_score_").getAsInt();
        if (account.get("score_").getAsInt() < each * count) return ShopServer.failed("积分不足");
        account.addProperty("score_", account.get("score_").getAsInt() - each * count);
        gift.addProperty("stock_", gift.get("stock_").getAsInt() - count);
        List<JsonObject> orders = s.store.table("scoreOrders");
        long id = Store.nextId(orders);
        long now = System.currentTimeMillis();
        JsonObject order = new JsonObject();
        order.addProperty("id_", id);
        order.addProperty("code_", "JF" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date(now)) + String.format("%04d", id));
        order.addProperty("user_", uid);
        order.addProperty("goods_id_", gift.get("id_").getAsLong());
        order.addProperty("count_", count);
        order.addProperty("score_", each);
        order.addProperty("score_total_", each * count);
        order.addProperty("status_", 1);
        order.addProperty("source_", q.encStr("source_"));
        order.addProperty("create_time_", Store.format(now));
        for (String f : new String[]{"taker_name_", "taker_phone_", "taker_address_", "taker_detail_", "taker_province_",
                "taker_city_", "taker_district_", "province_id_", "city_id_", "district_id_"}) {
            if (in.has(f)) order.add(f, in.get(f));
        }
        orders.add(order);
        return ShopServer.ok(orderOut(order));
    }

    /** encrypted_ = {status_ (0 all), currentPage}: the user's score orders, newest first, ten a page */
    private MockResponse searchList(Req q) {
        int status = q.encInt("status_", 0);
        int page = Math.max(1, q.encInt("currentPage", 1));
        long uid = s.userId(q);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : s.store.table("scoreOrders")) {
            if (o.get("user_").getAsLong() != uid) continue;
            if (status != 0 && o.get("status_").getAsInt() != status) continue;
            found.add(orderOut(o));
        }
        found.sort(Comparator.comparing((JsonObject o) -> o.get("create_time_").getAsString())
                .thenComparingLong(o -> o.get("id_").getAsLong()).reversed());
        return ShopServer.ok(ShopServer.page(found, page, PAGE_SIZE));
    }
}
