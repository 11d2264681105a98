// Stands in for the shop's backend (test side): its in-memory state, seeded from seed.json.
package com.elrolor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Users, categories, brands, tags, goods (with formats and images), banners, notices, app versions,
 * regions, the TV screensaver, home templates, the phone home page (floors, subjects, navigation,
 * special sales), cart lines, orders; the tokens issued; the TV devices that reported.
 * Seed passwords (password_ is md5Lower of): 13800000001 "123456", 13800000002 "abc12345",
 * 13800000003 "hd888888". "{base}" in the seed is the stand-in's own address; goods' days_ago_
 * becomes create_time_ counted back from now; a special sale's hours_left_ becomes its end (end_).
 */
final class Store {

    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    final List<JsonObject> users, categories, brands, tags, goods, banners, notices, templates;
    final List<JsonObject> homeFloors, subjects, navigations, onsales, carts;
    /** orders made from the cart (user_, status_ as OrderStatus); orders() has the seed's too */
    final List<JsonObject> orders = new ArrayList<>();
    private boolean ordersSeeded;
    final JsonObject appInfo, screensaver;
    final JsonArray regions;

    private final Map<String, ShopServer.Tokens> byToken = new HashMap<>();
    private final Map<String, ShopServer.Tokens> byRefresh = new HashMap<>();
    final Map<String, ShopServer.Device> devices = new LinkedHashMap<>();
    /** SMS codes by phone: the last one sent */
    final Map<String, String> codes = new HashMap<>();
    /** the seed's other lists by key, and lists the areas make */
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final JsonObject seed;

    Store(String base) throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("seed.json not on the classpath");
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            for (int n; (n = reader.read(buf)) > 0; ) sb.append(buf, 0, n);
            seed = new JsonParser().parse(sb.toString().replace("{base}", base)).getAsJsonObject();
        }
        users = list(seed, "users");
        categories = list(seed, "categories");
        brands = list(seed, "brands");
        tags = list(seed, "tags");
        goods = list(seed, "goods");
        banners = list(seed, "banners");
        notices = list(seed, "notices");
        templates = list(seed, "templates");
        homeFloors = list(seed, "homeFloors");
        subjects = list(seed, "subjects");
        navigations = list(seed, "navigations");
        onsales = list(seed, "onsales");
        carts = list(seed, "carts");
        appInfo = seed.getAsJsonObject("appInfo");
        screensaver = seed.getAsJsonObject("screensaver");
        regions = seed.getAsJsonArray("regions");
        long now = System.currentTimeMillis();
        for (JsonObject g : goods) {
            long daysAgo = g.remove("days_ago_").getAsLong();
            g.addProperty("create_time_", format(now - daysAgo * 24 * 3600 * 1000L));
            JsonObject brand = byId(brands, g.get("brand_id_").getAsLong());
            g.addProperty("brand_name_", brand == null ? "" : brand.get("name_").getAsString());
            g.addProperty("type_names_", names(categories, g.get("type_ids_").getAsString()));
            g.addProperty("tag_names_", names(tags, g.get("tag_ids_").getAsString()));
            g.addProperty("product_count_", g.getAsJsonArray("productList").size());
        }
        for (JsonObject o : onsales) {
            o.addProperty("end_", now + o.remove("hours_left_").getAsLong() * 3600 * 1000L);
        }
        for (JsonObject c : carts) {
            c.addProperty("create_time_", format(now - c.remove("days_ago_").getAsLong() * 24 * 3600 * 1000L));
        }
    }

    /** the orders with the seed's orders ("seedOrders") added once */
    List<JsonObject> orders() {
        if (!ordersSeeded) {
            ordersSeeded = true;
            orders.addAll(table("seedOrders"));
        }
        return orders;
    }

    /** the seed's list under key (empty when the seed has none), kept for the server's life */
    List<JsonObject> table(String key) {
        return tables.computeIfAbsent(key, k -> seed.has(k) ? list(seed, k) : new ArrayList<>());
    }

    /** one more than the largest id_ in the list, at least 1 */
    static long nextId(List<JsonObject> list) {
        long max = 0;
        for (JsonObject o : list) max = Math.max(max, o.get("id_").getAsLong());
        return max + 1;
    }

    static String format(long millis) {
        return new SimpleDateFormat(TIME, Locale.CHINA).format(new Date(millis));
    }

    static long parse(String time) {
        try {
            return new SimpleDateFormat(TIME, Locale.CHINA).parse(time).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }

    static JsonObject byId(List<JsonObject> list, long id) {
        for (JsonObject o : list) {
            if (o.get("id_").getAsLong() == id) return o;
        }
        return null;
    }

    static List<Long> ids(String csv) {
        List<Long> ids = new ArrayList<>();
        for (String s : csv.split(",")) {
            if (!s.trim().isEmpty()) ids.add(Long.parseLong(s.trim()));
        }
        return ids;
    }

    JsonObject user(String phone) {
        for (JsonObject u : users) {
            if (u.get("phone_").getAsString().equals(phone)) return u;
        }
        return null;
    }

    JsonObject userById(long id) {
        return byId(users, id);
    }

    /** the row of a table that belongs to the user (user_), null when none */
    JsonObject rowOf(String table, long userId) {
        for (JsonObject o : table(table)) {
            if (o.get("user_").getAsLong() == userId) return o;
        }
        return null;
    }

    /**
     * the user's one wallet (table "funds"): balance_, can_apply_, pay_password_ (md5 lower-case of
     * the six digits, "" for none), enable_crowd_; made empty on first use
     */
    JsonObject wallet(long userId) {
        JsonObject f = rowOf("funds", userId);
        if (f == null) {
            f = new JsonObject();
            f.addProperty("id_", nextId(table("funds")));
            f.addProperty("user_", userId);
            f.addProperty("balance_", 0.0);
            f.addProperty("can_apply_", 0.0);
            f.addProperty("pay_password_", "");
            f.addProperty("enable_crowd_", false);
            table("funds").add(f);
        }
        return f;
    }

    /**
     * takes money out of the user's wallet, with its row (type_ 2, out) in the account detail
     * (fundDetails); what can be withdrawn stays within the balance
     */
    void walletOut(long userId, double money, String title, String remark) {
        JsonObject w = wallet(userId);
        double balance = Math.round((w.get("balance_").getAsDouble() - money) * 100) / 100.0;
        w.addProperty("balance_", balance);
        w.addProperty("can_apply_", Math.min(w.get("can_apply_").getAsDouble(), balance));
        List<JsonObject> details = table("fundDetails");
        JsonObject d = new JsonObject();
        d.addProperty("id_", nextId(details));
        d.addProperty("user_", userId);
        d.addProperty("type_", 2);
        d.addProperty("money_", money);
        d.addProperty("title_", title);
        d.addProperty("remark_", remark);
        d.addProperty("create_time_", format(System.currentTimeMillis()));
        details.add(d);
    }

    /** the user's bound third-party account of a type ("weixin", "qq"), null when none */
    JsonObject thirdAccount(long userId, String type) {
        for (JsonObject a : table("thirdAccounts")) {
            if (a.get("user_").getAsLong() == userId && a.get("type_").getAsString().equals(type)) return a;
        }
        return null;
    }

    /** the third-party account of that type and openid, made (unbound, user_ 0) on first sight */
    JsonObject account(String type, String openid) {
        List<JsonObject> accounts = table("thirdAccounts");
        for (JsonObject a : accounts) {
            if (a.get("type_").getAsString().equals(type) && a.get("openid_").getAsString().equals(openid)) return a;
        }
        JsonObject a = new JsonObject();
        a.addProperty("type_", type);
        a.addProperty("openid_", openid);
        a.addProperty("user_", 0);
        accounts.add(a);
        return a;
    }

    /** the openid of the WeChat user who authorized with a code (ShopServer.weixinCode), which is used up; null when none */
    String weixinOpenid(String code) {
        for (JsonObject c : table("weixinCodes")) {
            if (c.get("code_").getAsString().equals(code)) {
                table("weixinCodes").remove(c);
                return c.get("openid_").getAsString();
            }
        }
        return null;
    }

    /** a goods' format (productList entry) by its id, null when none */
    JsonObject product(long id) {
        for (JsonObject g : goods) {
            for (JsonElement p : g.getAsJsonArray("productList")) {
                if (p.getAsJsonObject().get("id_").getAsLong() == id) return p.getAsJsonObject();
            }
        }
        return null;
    }

    /** the running special sale of a format, null when none */
    JsonObject onsale(long productId, long now) {
        for (JsonObject o : onsales) {
            if (o.get("product_").getAsLong() == productId && o.get("status_").getAsInt() == 1 && o.get("end_").getAsLong() > now) return o;
        }
        return null;
    }

    /** a user's cart lines, oldest first */
    List<JsonObject> cartOf(long userId) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject c : carts) {
            if (c.get("user_").getAsLong() == userId) lines.add(c);
        }
        return lines;
    }

    /** the user collects a goods (goodsFavorites); a goods already collected stays collected once */
    void collect(long userId, long goodsId) {
        List<JsonObject> all = table("goodsFavorites");
        for (JsonObject f : all) {
            if (f.get("user_").getAsLong() == userId && f.get("goods_").getAsLong() == goodsId) return;
        }
        JsonObject f = new JsonObject();
        f.addProperty("id_", nextId(all));
        f.addProperty("user_", userId);
        f.addProperty("goods_", goodsId);
        f.addProperty("create_time_", format(System.currentTimeMillis()));
        all.add(f);
    }

    /** category id and all its parents */
    List<Long> categoryPath(long id) {
        List<Long> path = new ArrayList<>();
        for (JsonObject c = byId(categories, id); c != null; c = byId(categories, c.get("parent_").getAsLong())) {
            path.add(c.get("id_").getAsLong());
        }
        return path;
    }

    ShopServer.Tokens issue(String phone) {
        if (user(phone) == null) throw new IllegalArgumentException("no such user: " + phone);
        ShopServer.Tokens t = new ShopServer.Tokens(phone, "tk-" + UUID.randomUUID(), "rt-" + UUID.randomUUID());
        byToken.put(t.token, t);
        byRefresh.put(t.refreshToken, t);
        return t;
    }

    /** a new pair for the user of the refresh token; the old pair stops working. null when unknown */
    ShopServer.Tokens refresh(List<String> refreshTokens) {
        for (String rt : refreshTokens) {
            ShopServer.Tokens old = byRefresh.remove(rt);
            if (old != null) {
                byToken.remove(old.token);
                return issue(old.phone);
            }
        }
        return null;
    }

    /** phone of the first valid access token among the header's values */
    String phoneOf(List<String> tokens) {
        for (String t : tokens) {
            ShopServer.Tokens found = byToken.get(t);
            if (found != null) return found.phone;
        }
        return null;
    }

    private static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) list.add(e.getAsJsonObject());
        return list;
    }

    private static String names(List<JsonObject> list, String csv) {
        StringBuilder sb = new StringBuilder();
        for (long id : ids(csv)) {
            JsonObject o = byId(list, id);
            if (o == null) continue;
            if (sb.length() > 0) sb.append(',');
            sb.append(o.get("name_").getAsString());
        }
        return sb.toString();
    }
}
