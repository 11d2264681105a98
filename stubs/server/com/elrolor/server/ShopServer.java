// Stands in for the shop's backend (IHuiDengApi, IBaseApi, IAppInfoApi), which can't be had:
// an okhttp MockWebServer on 127.0.0.1 whose dispatcher answers from in-memory state (Store).
package com.elrolor.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The shop's backend for tests and runs. {@code ShopServer server = ShopServer.start();} then point
 * the app at {@link #url()}. Replies have ElroLorResult's shape: status 1 (success) or 0, message,
 * and data = Base64 of the payload's JSON. The elrolor_token header names the user; a route that
 * needs one answers HTTP 401 without it. Images under /img/ are drawn on request.
 */
public final class ShopServer {

    /** a token pair issued to a user */
    public static final class Tokens {
        public final String phone, token, refreshToken;

        Tokens(String phone, String token, String refreshToken) {
            this.phone = phone;
            this.token = token;
            this.refreshToken = refreshToken;
        }
    }

    /** a TV that reported its play info */
    public static final class Device {
        public final String mac;
        public int playCount, reports;
        public long totalPlaytime;
        /** phone of the user signed in on it at the last report, or null */
        public String phone;

        Device(String mac) {
            this.mac = mac;
        }
    }

    interface Handler {
        MockResponse handle(Req q) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean needsUser;
        final Handler handler;

        Route(String method, String path, boolean needsUser, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replace("{*}", "(.+)").replaceAll("\\{[^/}]+\\}", "([^/]+)"));
            this.needsUser = needsUser;
            this.handler = handler;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final MockWebServer server = new MockWebServer();
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, RecordedRequest> lastRequests = new HashMap<>();
    /** kept once started: MockWebServer's getPort() takes the lock its shutdown holds while it waits */
    private String url;
    Store store;

    private ShopServer() {
        // 地区、版本、刷新 token
        route("GET", "/api/v1/common/app/getAppVersion", false, this::appVersion);
        route("GET", "/api/v1/common/region/analysisRegion", false, this::regions);
        route("POST", "/api/v1/account/refreshToken", false, this::refreshToken);
        // 广告
        route("GET", "/api/v1/buyer/home/getOpenBanner", false, this::openBanner);
        route("GET", "/api/v1/buyer/home/getPopBannerList", false, this::popBanners);
        route("POST", "/api/v1/buyer/home/clickBanner", false, this::clickBanner);
        // 电视屏保
        route("POST", "/api/v1/buyer/tvDevice/getTvScreensaver", false, this::screensaver);
        // 装修的首页
        route("GET", "/api/v1/buyer/decorate/noAuth/getWorking", false, this::workingTemplate);
        route("GET", "/api/v1/buyer/decorate/getTvTemplateById/{id_}", true, this::templateById);
        route("GET", "/api/v1/buyer/decorate/noAuth/searchListForDecorate", false, this::decorateGoods);
        // 手机首页、购物车、个人中心
        route("GET", "/api/v1/buyer/home/getHomeInfo", false, this::homeInfo);
        route("GET", "/api/v1/buyer/home/listMainNavigation", false, this::mainNavigation);
        route("POST", "/api/v1/buyer/home/clickNavigation", false, this::clickNavigation);
        route("GET", "/api/v1/buyer/home/getGoodsInCart", false, this::cartCount);
        route("GET", "/api/v1/buyer/mine/cart/getCartDetail", true, this::cartDetail);
        route("GET", "/api/v1/buyer/mine/getMainInfo", true, this::mainInfo);
        route("POST", "/api/v1/base/user/updateUser", true, this::updateUser);
        // 图片
        route("GET", "/img/{*}", false, this::image);
        // 各业务的接口：每块一个类，在构造时登记自己的路由
        new ShopOwnerRoutes(this);
        new PromoRoutes(this);
        new SceneRoutes(this);
        new OutsideRoutes(this);
        new AuthRoutes(this);
        new ScoreRoutes(this);
        new WalletRoutes(this);
        new DistributionRoutes(this);
        new MineRoutes(this);
        new OrderRoutes(this);
        new AfterSaleRoutes(this);
        new GoodsRoutes(this);
        new GroupRoutes(this);
    }

    /** starts on 127.0.0.1 at a free port, state freshly seeded */
    public static ShopServer start() throws IOException {
        final ShopServer s = new ShopServer();
        s.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                return s.dispatch(r);
            }
        });
        s.server.start(InetAddress.getByName("127.0.0.1"), 0);
        synchronized (s) {
            s.url = "http://127.0.0.1:" + s.server.getPort();
            s.store = new Store(s.url());
        }
        return s;
    }

    /** base URL without trailing slash, e.g. http://127.0.0.1:40123 */
    public String url() {
        return url;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** issues a token pair for a seeded user (as a sign-in would) and returns the access token */
    public String tokenFor(String phone) {
        return tokensFor(phone).token;
    }

    public synchronized Tokens tokensFor(String phone) {
        return store.issue(phone);
    }

    /** phone of the user an access token names, null when the token is unknown or replaced */
    public synchronized String userOf(String token) {
        return store.phoneOf(java.util.Collections.singletonList(token));
    }

    /** clicks counted on a banner (its count_), -1 for no such banner */
    public synchronized int bannerClicks(long bannerId) {
        JsonObject b = Store.byId(store.banners, bannerId);
        return b == null ? -1 : b.get("count_").getAsInt();
    }

    /** clicks counted on a navigation entry (its count_), -1 for no such entry */
    public synchronized int navigationClicks(long navigationId) {
        JsonObject n = Store.byId(store.navigations, navigationId);
        return n == null ? -1 : n.get("count_").getAsInt();
    }

    /** switches a banner on or off (status_), as the shop's admin would */
    public synchronized void setBannerEnabled(long bannerId, boolean enabled) {
        JsonObject b = Store.byId(store.banners, bannerId);
        if (b == null) throw new IllegalArgumentException("no such banner: " + bannerId);
        b.addProperty("status_", enabled ? 1 : 0);
    }

    public synchronized Device device(String mac) {
        return store.devices.get(mac);
    }

    /** a user's record as the app reads it (UserInformation's JSON), no password */
    public synchronized String userJson(String phone) {
        return GSON.toJson(userOut(store.user(phone)));
    }

    /** the SMS code last "sent" to a phone (the phone that would get it is a device), or null */
    public synchronized String smsCode(String phone) {
        return store.codes.get(phone);
    }

    /**
     * a one-time WeChat authorization code for a WeChat user (openid), as WeChat's server issues it
     * when that user authorizes the app; the app's weixinLogin exchanges it at this stand-in
     */
    public synchronized String weixinCode(String openid) {
        JsonObject c = new JsonObject();
        c.addProperty("code_", "wx-" + java.util.UUID.randomUUID());
        c.addProperty("openid_", openid);
        store.table("weixinCodes").add(c);
        return c.get("code_").getAsString();
    }

    /** a user's points balance (0 without a points account) */
    public synchronized int score(String phone) {
        long uid = store.user(phone).get("id_").getAsLong();
        for (JsonObject a : store.table("scoreAccounts")) {
            if (a.get("user_").getAsLong() == uid) return a.get("score_").getAsInt();
        }
        return 0;
    }

    /** pieces of a format in a user's cart */
    public synchronized int cartPieces(String phone, long productId) {
        int pieces = 0;
        for (JsonObject c : store.cartOf(store.user(phone).get("id_").getAsLong())) {
            if (c.get("product_").getAsLong() == productId) pieces += c.get("count_").getAsInt();
        }
        return pieces;
    }

    /** a user's login password as stored (md5 lower-case of it), or null for no such user */
    public synchronized String passwordHash(String phone) {
        JsonObject u = store.user(phone);
        return u == null ? null : u.get("password_").getAsString();
    }

    /** marks a notice read by a user, as the notice's web page does when the user opens it */
    public synchronized void readNotice(String phone, long noticeId) {
        JsonObject r = new JsonObject();
        r.addProperty("notice_", noticeId);
        r.addProperty("user_", store.user(phone).get("id_").getAsLong());
        store.table("noticeReads").add(r);
    }

    /** the feedback received so far (JSON array: name_, contact_, content_, attachment_, user_) */
    public synchronized String feedbacks() {
        return GSON.toJson(store.table("feedbacks"));
    }

    /** a user's orders (OrderItemBean's JSON), oldest first */
    public synchronized String ordersJson(String phone) {
        long uid = store.user(phone).get("id_").getAsLong();
        JsonArray list = new JsonArray();
        for (JsonObject o : store.orders) {
            if (o.get("user_").getAsLong() == uid) list.add(o);
        }
        return GSON.toJson(list);
    }

    /** settles an unpaid order as the payment service would once the buyer paid (payWay 1 WeChat, 2 Alipay) */
    public synchronized void settlePayment(long orderId, int payWay) {
        JsonObject o = Store.byId(store.orders, orderId);
        if (o == null || o.get("status_").getAsInt() != 1) throw new IllegalArgumentException("no unpaid order: " + orderId);
        OrderRoutes.settle(o, payWay);
    }

    /** publishes a new version of an app type (android, tv, hdpad), required or not, as the shop's admin would */
    public synchronized void publishAppVersion(String type, String version, boolean required) {
        JsonObject info = store.appInfo.getAsJsonObject(type);
        String url = info.get("downLoadUrl").getAsString();
        info.addProperty("version", version);
        info.addProperty("need_update_", required);
        info.addProperty("downLoadUrl", url.substring(0, url.lastIndexOf('-') + 1) + version + ".apk");
    }

    /**
     * settles the user's last WeChat payment asked for (a group order or a crowdfunding support), as
     * WeChat's payment notice would; false when the user has none waiting
     */
    public synchronized boolean settleWxPay(String phone) {
        return GroupRoutes.settle(this, store.user(phone).get("id_").getAsLong());
    }

    /** the last request made to a path (no query), or null */
    public synchronized RecordedRequest lastRequest(String path) {
        return lastRequests.get(path);
    }

    private synchronized MockResponse dispatch(RecordedRequest r) {
        Req q = new Req(r);
        lastRequests.put(q.path, r);
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(q.path);
            if (!route.method.equals(q.method) || !m.matches()) continue;
            for (int i = 1; i <= m.groupCount(); i++) q.pathParams.add(m.group(i));
            q.phone = store.phoneOf(r.getHeaders().values("elrolor_token"));
            if (route.needsUser && q.phone == null) {
                return json(401, fail("您还没有登录，暂不能操作"));
            }
            try {
                // a handler answers null for a request that is another area's: the next route takes it
                MockResponse answer = route.handler.handle(q);
                if (answer != null) return answer;
                q.pathParams.clear();
            } catch (Exception e) {
                e.printStackTrace();
                return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
            }
        }
        return new MockResponse().setResponseCode(404).setBody("no route: " + q.method + " " + q.path);
    }

    void route(String method, String path, boolean needsUser, Handler handler) {
        routes.add(new Route(method, path, needsUser, handler));
    }

    // ---- replies ----

    static MockResponse ok(Object payload) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("message", "成功");
        if (payload != null) o.addProperty("data", Req.base64(GSON.toJson(payload)));
        return json(200, o);
    }

    static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("message", message);
        return o;
    }

    static MockResponse failed(String message) {
        return json(200, fail(message));
    }

    static MockResponse json(int code, JsonObject body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(GSON.toJson(body));
    }

    // ---- handlers ----

    /** encrypted_ = app type (android, tv, hdpad) */
    private MockResponse appVersion(Req q) {
        String type = q.encText();
        if (type == null) return failed("缺少应用类型");
        JsonObject info = store.appInfo.getAsJsonObject(type);
        return info == null ? failed("未知的应用类型：" + type) : ok(info);
    }

    private MockResponse regions(Req q) {
        JsonObject o = new JsonObject();
        o.add("data", store.regions);
        return ok(o);
    }

    /** the refresh token comes in elrolor_token */
    private MockResponse refreshToken(Req q) {
        Tokens t = store.refresh(q.headers.values("elrolor_token"));
        if (t == null) return failed("登录已失效，请重新登录");
        JsonObject o = new JsonObject();
        o.addProperty("token_", t.token);
        o.addProperty("refresh_token_", t.refreshToken);
        return ok(o);
    }

    /** enabled banners at a position ("open", "pop") for a terminal ("1" phone, "2" pad), by sort_ */
    List<JsonObject> banners(String position, String terminal) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : store.banners) {
            if (b.get("status_").getAsInt() == 1 && position.equals(b.get("position_").getAsString())
                    && terminal.equals(b.get("source_").getAsString())) {
                list.add(b);
            }
        }
        list.sort(Comparator.comparingInt((JsonObject b) -> b.get("sort_").getAsInt())
                .thenComparing(b -> -b.get("id_").getAsLong()));
        return list;
    }

    /** source_ = Base64 of the terminal */
    private MockResponse openBanner(Req q) {
        String terminal = q.b64Field("source_");
        if (terminal == null) return failed("缺少终端类型");
        List<JsonObject> list = banners("open", terminal);
        return ok(list.isEmpty() ? null : list.get(0));
    }

    private MockResponse popBanners(Req q) {
        String terminal = q.b64Field("source_");
        if (terminal == null) return failed("缺少终端类型");
        JsonArray array = new JsonArray();
        for (JsonObject b : banners("pop", terminal)) array.add(b);
        return ok(array);
    }

    /** banner_ = Base64 of the banner id */
    private MockResponse clickBanner(Req q) {
        String id = q.b64Field("banner_");
        JsonObject banner = id == null || !id.matches("\\d+") ? null : Store.byId(store.banners, Long.parseLong(id));
        if (banner == null) return failed("广告不存在");
        banner.addProperty("count_", banner.get("count_").getAsInt() + 1);
        return ok(null);
    }

    /** encrypted_ = {play_count_, total_playtime_, mac_}; answers the screensaver settings */
    private MockResponse screensaver(Req q) {
        String mac = q.encStr("mac_");
        if (mac == null || mac.isEmpty()) return failed("缺少设备mac地址");
        Device d = store.devices.computeIfAbsent(mac, Device::new);
        d.playCount = q.encInt("play_count_", d.playCount);
        d.totalPlaytime = q.encLong("total_playtime_", d.totalPlaytime);
        d.phone = q.phone;
        d.reports++;
        return ok(store.screensaver);
    }

    /** a template as HomeNewDataResult reads it: background_ and floors_ are JSON text */
    private static JsonObject templateOut(JsonObject t) {
        JsonObject o = t.deepCopy();
        o.addProperty("background_", GSON.toJson(t.get("background_")));
        o.addProperty("floors_", GSON.toJson(t.get("floors_")));
        return o;
    }

    private MockResponse workingTemplate(Req q) {
        for (JsonObject t : store.templates) {
            if (t.get("is_working_").getAsInt() == 1) return ok(templateOut(t));
        }
        return failed("没有启用的首页");
    }

    private MockResponse templateById(Req q) {
        String id = q.pathParams.get(0);
        JsonObject t = id.matches("\\d+") ? Store.byId(store.templates, Long.parseLong(id)) : null;
        return t == null ? failed("页面不存在") : ok(templateOut(t));
    }

    /**
     * encrypted_ = {showCount, currentPage, goods_source_type_ (0 tag, 1 category), goods_source_val_,
     * goods_sort_ (1 newest, 2 sales, 3 new in 7 days, 4 price up, 5 price down)}; goods on sale only.
     */
    private MockResponse decorateGoods(Req q) {
        int size = Math.max(1, q.encInt("showCount", 10));
        int page = Math.max(1, q.encInt("currentPage", 1));
        int sourceType = q.encInt("goods_source_type_", -1);
        long sourceVal = q.encLong("goods_source_val_", 0);
        int sort = q.encInt("goods_sort_", 1);
        long weekAgo = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : store.goods) {
            if (g.get("status_").getAsInt() != 1) continue;
            if (sourceVal > 0 && sourceType == 0 && !Store.ids(g.get("tag_ids_").getAsString()).contains(sourceVal)) continue;
            if (sourceVal > 0 && sourceType == 1 && !inCategory(g, sourceVal)) continue;
            if (sort == 3 && Store.parse(g.get("create_time_").getAsString()) < weekAgo) continue;
            found.add(g);
        }
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject g) -> g.get("create_time_").getAsString()).reversed();
        Comparator<JsonObject> price = Comparator.comparingDouble(g -> g.get("price_").getAsDouble());
        switch (sort) {
            case 2: found.sort(Comparator.comparingInt((JsonObject g) -> g.get("sale_count_").getAsInt()).reversed()); break;
            case 4: found.sort(price); break;
            case 5: found.sort(price.reversed()); break;
            default: found.sort(newest); break;
        }
        return ok(page(found, page, size));
    }

    boolean inCategory(JsonObject goods, long category) {
        for (long id : Store.ids(goods.get("type_ids_").getAsString())) {
            if (store.categoryPath(id).contains(category)) return true;
        }
        return false;
    }

    /** PageDataBean: pdList, totalResult, totalPage */
    static JsonObject page(List<JsonObject> all, int page, int size) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("pdList", list);
        o.addProperty("totalResult", all.size());
        o.addProperty("totalPage", (all.size() + size - 1) / size);
        return o;
    }

    // ---- 手机首页 ----

    /**
     * encrypted_ = {showCount, currentPage[, longitude_, latitude_]}; ListGoodsResultBean: a page of
     * the enabled floors by seq_, each with its content (HomepageResultBean). A goods floor whose
     * subject is missing or off is left out.
     */
    private MockResponse homeInfo(Req q) {
        int size = Math.max(1, q.encInt("showCount", 25));
        int page = Math.max(1, q.encInt("currentPage", 1));
        long now = System.currentTimeMillis();
        List<JsonObject> floors = new ArrayList<>();
        for (JsonObject f : store.homeFloors) {
            if (f.get("status_").getAsInt() != 1) continue;
            if (f.get("type_").getAsInt() == 3 && enabled(store.subjects, f.get("subject_").getAsLong()) == null) continue;
            floors.add(f);
        }
        floors.sort(Comparator.comparingInt((JsonObject f) -> f.get("seq_").getAsInt()));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : floors) out.add(floorOut(f, now));
        return ok(page(out, page, size));
    }

    /** type_: 1 carousel (bannerList), 2 navigation, 3 subject goods, 4 image ads (imgBannerList), 5 special sale, 8 seckill */
    private JsonObject floorOut(JsonObject f, long now) {
        JsonObject o = f.deepCopy();
        switch (f.get("type_").getAsInt()) {
            case 1:
            case 4:
                JsonArray banners = new JsonArray();
                for (JsonObject b : banners(o.remove("position_").getAsString(), "1")) banners.add(targetNamed(b));
                o.add(f.get("type_").getAsInt() == 1 ? "bannerList" : "imgBannerList", banners);
                break;
            case 2:
                JsonArray navs = new JsonArray();
                for (long id : Store.ids(o.remove("nav_ids_").getAsString())) {
                    JsonObject n = enabled(store.navigations, id);
                    if (n != null) navs.add(targetNamed(n));
                }
                o.add("navigationList", navs);
                break;
            case 3:
                JsonObject subject = enabled(store.subjects, o.remove("subject_").getAsLong()).deepCopy();
                JsonArray goods = new JsonArray();
                for (long productId : Store.ids(subject.remove("product_ids_").getAsString())) {
                    JsonObject p = store.product(productId);
                    JsonObject g = p == null ? null : Store.byId(store.goods, p.get("goods_id_").getAsLong());
                    if (g != null && g.get("status_").getAsInt() == 1) goods.add(formatRow(g, p, now));
                }
                subject.add("goodsList", goods);
                o.add("subject", subject);
                break;
            case 5:
                o.add("onsaleGoodsList", onsaleGoods(now));
                break;
            case 8:
                o.add("seckillActivityList", PromoRoutes.seckillActivities(this));
                break;
        }
        return o;
    }

    /** an entry with status_ 1 by id, null when none */
    static JsonObject enabled(List<JsonObject> list, long id) {
        JsonObject o = Store.byId(list, id);
        return o != null && o.get("status_").getAsInt() == 1 ? o : null;
    }

    /** a banner or navigation entry with the name of what it opens: a category (type_ 2) or a brand (4) */
    JsonObject targetNamed(JsonObject e) {
        JsonObject o = e.deepCopy();
        int type = o.get("type_").getAsInt();
        long op = o.get("op_id_").getAsLong();
        JsonObject target = type == 2 ? Store.byId(store.categories, op) : type == 4 ? Store.byId(store.brands, op) : null;
        if (target != null) o.addProperty(type == 2 ? "type_name_" : "brand_name_", target.get("name_").getAsString());
        return o;
    }

    /** goods with its tags' icons */
    JsonObject goodsOut(JsonObject g) {
        JsonObject o = g.deepCopy();
        JsonArray icons = new JsonArray();
        for (long id : Store.ids(g.get("tag_ids_").getAsString())) {
            JsonObject tag = Store.byId(store.tags, id);
            if (tag != null && tag.has("icon_")) icons.add(tag.get("icon_").getAsString());
        }
        o.add("tagIconList", icons);
        return o;
    }

    /**
     * one format of a goods as a row: product_* fields; a running special sale makes it type_ 3 at its
     * act price, and so each of the row's format entries (productList, what the format chooser shows)
     */
    JsonObject formatRow(JsonObject g, JsonObject p, long now) {
        JsonObject o = goodsOut(g);
        for (JsonElement e : o.getAsJsonArray("productList")) {
            JsonObject format = e.getAsJsonObject();
            JsonObject sale = store.onsale(format.get("id_").getAsLong(), now);
            if (sale == null) continue;
            format.addProperty("type_", 3);
            format.addProperty("act_price_", sale.get("act_price_").getAsDouble());
        }
        o.addProperty("product_id_", p.get("id_").getAsLong());
        o.addProperty("product_img_", p.get("img_").getAsString());
        o.addProperty("product_price_", p.get("price_").getAsDouble());
        o.addProperty("product_enable_stock_", p.get("enable_stock_").getAsInt());
        o.addProperty("format_", p.get("format_").getAsString());
        JsonObject sale = store.onsale(p.get("id_").getAsLong(), now);
        if (sale != null) {
            o.addProperty("type_", 3);
            o.addProperty("act_price_", sale.get("act_price_").getAsDouble());
            o.addProperty("product_act_price_", sale.get("act_price_").getAsDouble());
            o.addProperty("onsale_expired_", sale.get("end_").getAsLong() - now);
        }
        return o;
    }

    /**
     * goods on sale with a running special sale: type_ 3, act_price_ its lowest and price_ the price of
     * the format sold at it (the saving shown is price_ - act_price_), onsale_expired_ ms left; ending first
     */
    JsonArray onsaleGoods(long now) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : store.goods) {
            if (g.get("status_").getAsInt() != 1) continue;
            JsonObject o = null;
            for (JsonElement e : g.getAsJsonArray("productList")) {
                JsonObject p = e.getAsJsonObject();
                JsonObject sale = store.onsale(p.get("id_").getAsLong(), now);
                if (sale == null) continue;
                if (o == null) {
                    o = goodsOut(g);
                    o.addProperty("type_", 3);
                    o.addProperty("act_price_", Double.MAX_VALUE);
                    o.addProperty("end_", Long.MAX_VALUE);
                }
                if (sale.get("act_price_").getAsDouble() < o.get("act_price_").getAsDouble()) {
                    o.addProperty("act_price_", sale.get("act_price_").getAsDouble());
                    o.addProperty("price_", p.get("price_").getAsDouble());
                }
                o.addProperty("end_", Math.min(o.get("end_").getAsLong(), sale.get("end_").getAsLong()));
            }
            if (o != null) found.add(o);
        }
        found.sort(Comparator.comparingLong((JsonObject o) -> o.get("end_").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject o : found) {
            long end = o.remove("end_").getAsLong();
            o.addProperty("onsale_expired_", end - now);
            o.addProperty("onsale_end_time_", Store.format(end));
            list.add(o);
        }
        return list;
    }

    /** enabled navigation entries by sort_ (NevigationBean) */
    private MockResponse mainNavigation(Req q) {
        List<JsonObject> navs = new ArrayList<>();
        for (JsonObject n : store.navigations) {
            if (n.get("status_").getAsInt() == 1) navs.add(n);
        }
        navs.sort(Comparator.comparingInt((JsonObject n) -> n.get("sort_").getAsInt()));
        JsonArray list = new JsonArray();
        for (JsonObject n : navs) list.add(targetNamed(n));
        return ok(list);
    }

    /** id_ = Base64 of the navigation entry's id; counts the click on the entry (count_) */
    private MockResponse clickNavigation(Req q) {
        String id = q.b64Field("id_");
        JsonObject nav = id == null || !id.matches("\\d+") ? null : Store.byId(store.navigations, Long.parseLong(id));
        if (nav == null) return failed("导航不存在");
        nav.addProperty("count_", nav.get("count_").getAsInt() + 1);
        return ok(null);
    }

    // ---- 购物车 ----

    long userId(Req q) {
        return store.user(q.phone).get("id_").getAsLong();
    }

    /** CartCountBean: goods_count_ lines, total_count_ pieces in the user's cart; 0 without a user */
    private MockResponse cartCount(Req q) {
        int lines = 0, pieces = 0;
        if (q.phone != null) {
            for (JsonObject c : store.cartOf(userId(q))) {
                lines++;
                pieces += c.get("count_").getAsInt();
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("goods_count_", lines);
        o.addProperty("total_count_", pieces);
        return ok(o);
    }

    /** CartBean: the user's lines (itemList) and up to 10 goods on sale not in the cart, best selling first (goodsList) */
    private MockResponse cartDetail(Req q) {
        long now = System.currentTimeMillis();
        JsonArray items = new JsonArray();
        Set<Long> inCart = new HashSet<>();
        for (JsonObject c : store.cartOf(userId(q))) {
            items.add(cartItemOut(c, now));
            inCart.add(c.get("goods_").getAsLong());
        }
        List<JsonObject> others = new ArrayList<>();
        for (JsonObject g : store.goods) {
            if (g.get("status_").getAsInt() == 1 && !inCart.contains(g.get("id_").getAsLong())) others.add(g);
        }
        others.sort(Comparator.comparingInt((JsonObject g) -> g.get("sale_count_").getAsInt()).reversed());
        JsonArray recommend = new JsonArray();
        for (JsonObject g : others.subList(0, Math.min(10, others.size()))) recommend.add(goodsOut(g));
        JsonObject o = new JsonObject();
        o.add("itemList", items);
        o.add("goodsList", recommend);
        return ok(o);
    }

    /** CartItemBean: the line with its goods and format; type_ 3 at the act price while the format is on special sale */
    JsonObject cartItemOut(JsonObject c, long now) {
        JsonObject o = c.deepCopy();
        JsonObject p = store.product(c.get("product_").getAsLong());
        JsonObject g = Store.byId(store.goods, c.get("goods_").getAsLong());
        JsonObject sale = store.onsale(p.get("id_").getAsLong(), now);
        o.addProperty("goods_name_", g.get("name_").getAsString());
        o.addProperty("main_img_", p.get("img_").getAsString());
        o.addProperty("code_", g.get("code_").getAsString());
        o.addProperty("format_", p.get("format_").getAsString());
        o.addProperty("price_", p.get("price_").getAsDouble());
        o.addProperty("act_price_", sale == null ? p.get("price_").getAsDouble() : sale.get("act_price_").getAsDouble());
        o.addProperty("type_", sale == null ? 1 : 3);
        o.addProperty("enable_stock_", p.get("enable_stock_").getAsInt());
        o.addProperty("status_", g.get("status_").getAsInt());
        o.addProperty("putaway_", g.get("status_").getAsInt() == 1 ? 0 : 1);
        return o;
    }

    // ---- 个人中心 ----

    /** the user as UserInformation reads it: no password, login_ the phone */
    JsonObject userOut(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password_");
        o.addProperty("login_", u.get("phone_").getAsString());
        // the bound accounts and the pay password are kept once, in thirdAccounts and the wallet
        long id = u.get("id_").getAsLong();
        JsonObject wx = store.thirdAccount(id, "weixin"), qq = store.thirdAccount(id, "qq"), wallet = store.rowOf("funds", id);
        if (wx != null) o.add("wx_openid_", wx.get("openid_"));
        if (qq != null) o.add("qq_openid_", qq.get("openid_"));
        o.addProperty("password_status_", wallet == null || wallet.get("pay_password_").getAsString().isEmpty() ? 0 : 1);
        return o;
    }

    /** MineInfoBean: the user, counts of their orders by status (OrderStatus), enabled notices the user has not read */
    private MockResponse mainInfo(Req q) {
        JsonObject u = store.user(q.phone);
        long uid = u.get("id_").getAsLong();
        int waitPay = 0, waitSend = 0, waitTake = 0, waitEvaluate = 0, waitGroup = 0;
        GroupRoutes.joinSeeded(this);
        for (JsonObject order : store.orders()) {
            if (order.get("user_").getAsLong() != uid) continue;
            int status = order.get("status_").getAsInt();
            if (status == 1) waitPay++;
            else if (status == 20) waitGroup++;
            else if (status == 21 || status == 31) waitSend++;
            else if (status == 36 || status == 41) waitTake++;
            else if (status == 51 && !AfterSaleRoutes.commented(order)) waitEvaluate++;
        }
        int notices = 0;
        for (JsonObject n : store.notices) {
            boolean read = false;
            for (JsonObject r : store.table("noticeReads")) {
                read |= r.get("notice_").getAsLong() == n.get("id_").getAsLong() && r.get("user_").getAsLong() == uid;
            }
            if (n.get("status_").getAsInt() == 1 && !read) notices++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("user_", uid);
        for (String f : new String[]{"phone_", "nickname_", "header_img_", "level_", "status_"}) o.add(f, u.get(f));
        o.addProperty("login_", u.get("phone_").getAsString());
        o.addProperty("code_", u.get("invite_code_").getAsString());
        o.addProperty("wait_pay_", waitPay);
        o.addProperty("wait_send_", waitSend);
        o.addProperty("wait_take_", waitTake);
        o.addProperty("wait_evaluate_", waitEvaluate);
        o.addProperty("wait_group_", waitGroup);
        o.addProperty("notice_num_", notices);
        return ok(o);
    }

    /**
     * encrypted_ = {id_, fields_ (the field to change), nickname_, header_img_, show_price_,
     * distribute_scale_}; the user's own record, or only distribute_scale_ of a distribution member
     * under the user; answers the record changed (UserInformation).
     */
    private MockResponse updateUser(Req q) {
        JsonObject u = store.user(q.phone);
        JsonObject in = q.enc();
        JsonObject member = DistributionRoutes.memberUnder(store, q.encLong("id_", -1), u.get("id_").getAsLong());
        if (member == null && q.encLong("id_", -1) != u.get("id_").getAsLong()) return failed("只能修改自己的信息");
        if (member != null) u = member;
        String fields = q.encStr("fields_");
        if (fields == null || fields.isEmpty()) return failed("缺少要修改的字段");
        List<String> allowed = member != null ? Arrays.asList("distribute_scale_") : Arrays.asList("nickname_", "header_img_", "show_price_", "distribute_scale_");
        for (String f : fields.split(",")) {
            if (!allowed.contains(f.trim())) return failed("不能修改的字段：" + f);
            if (!in.has(f.trim()) || in.get(f.trim()).isJsonNull()) return failed("缺少" + f);
        }
        for (String f : fields.split(",")) u.add(f.trim(), in.get(f.trim()));
        return ok(userOut(u));
    }

    /** a small PNG in a colour taken from the path, so different images differ */
    private MockResponse image(Req q) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(q.path.hashCode() | 0x404040).getRGB();
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
    }
}
