// Stands in for the shop's backend (IHuiDengApi, IBaseApi, IAppInfoApi), which can't be had:
// an okhttp MockWebServer on 127.0.0.1 whose dispatcher answers from in-memory state (Store).
package com.elrolor.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

    private interface Handler {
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

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final MockWebServer server = new MockWebServer();
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, RecordedRequest> lastRequests = new HashMap<>();
    private Store store;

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
        // 图片
        route("GET", "/img/{*}", false, this::image);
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
            s.store = new Store(s.url());
        }
        return s;
    }

    /** base URL without trailing slash, e.g. http://127.0.0.1:40123 */
    public String url() {
        return "http://127.0.0.1:" + server.getPort();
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

    public synchronized Device device(String mac) {
        return store.devices.get(mac);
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
                return route.handler.handle(q);
            } catch (Exception e) {
                e.printStackTrace();
                return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
            }
        }
        return new MockResponse().setResponseCode(404).setBody("no route: " + q.method + " " + q.path);
    }

    private void route(String method, String path, boolean needsUser, Handler handler) {
        routes.add(new Route(method, path, needsUser, handler));
    }

    // ---- replies ----

    private static MockResponse ok(Object payload) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("message", "成功");
        if (payload != null) o.addProperty("data", Req.base64(GSON.toJson(payload)));
        return json(200, o);
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("message", message);
        return o;
    }

    private static MockResponse failed(String message) {
        return json(200, fail(message));
    }

    private static MockResponse json(int code, JsonObject body) {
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
    private List<JsonObject> banners(String position, String terminal) {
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

    private boolean inCategory(JsonObject goods, long category) {
        for (long id : Store.ids(goods.get("type_ids_").getAsString())) {
            if (store.categoryPath(id).contains(category)) return true;
        }
        return false;
    }

    /** PageDataBean: pdList, totalResult, totalPage */
    private static JsonObject page(List<JsonObject> all, int page, int size) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("pdList", list);
        o.addProperty("totalResult", all.size());
        o.addProperty("totalPage", (all.size() + size - 1) / size);
        return o;
    }

    /** a small PNG in a colour taken from the path, so different images differ */
    private MockResponse image(Req q) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(q.path.hashCode() | 0x404040).getRGB();
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
    }
}
