// Stands in for the shop's backend: the shop owner's and the offline stores' routes (my store, its
// exhibits and uploaded goods, the store application, offline stores by region, store comments).
package com.elrolor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stores ("experiences": user_, region ids and names, address_, phone_, start_time_, end_time_, imgs_
 * as JSON text, status_ 1 under review, 2 refused, 21 open); the goods a store shows ("experienceGoods":
 * experience_, goods_); goods a store uploaded ("exhibitGoods" with goodsImgList); store comments
 * ("experienceComments"); goods a user bought ("boughtGoods"), collected ("goodsFavorites") and viewed
 * ("goodsViewLogs"), from which a store owner picks exhibits.
 */
final class ShopOwnerRoutes {

    static final int OPEN = 21, REVIEWING = 1;

    private final ShopServer s;

    ShopOwnerRoutes(ShopServer s) {
        this.s = s;
        // 我的体验店
        s.route("GET", "/api/v1/buyer/myExperience/getExperienceByLogin", true, this::myStore);
        s.route("POST", "/api/v1/buyer/myExperience/saveApply", true, this::saveApply);
        s.route("GET", "/api/v1/buyer/myExperience/searchBuyList", true, this::boughtList);
        s.route("GET", "/api/v1/buyer/myExperience/addExperience/{id_}", true, q -> showGoods(q, true));
        s.route("GET", "/api/v1/buyer/myExperience/cancelExperience/{id_}", true, q -> showGoods(q, false));
        s.route("GET", "/api/v1/buyer/myExperience/searchExhibitGoodsList", true, this::myExhibits);
        s.route("POST", "/api/v1/buyer/myExperience/saveExhibitGoods", true, this::saveExhibit);
        s.route("DELETE", "/api/v1/buyer/myExperience/deleteExhibitGoodsById/{id_}", true, this::deleteExhibit);
        s.route("POST", "/api/v1/buyer/myExperience/saveEvaluate", true, this::saveComment);
        s.route("GET", "/api/v1/buyer/mine/goodsFavorite/searchList", true, q -> userGoods(q, "goodsFavorites"));
        s.route("GET", "/api/v1/buyer/mine/getMyGoodsViewLog", true, q -> userGoods(q, "goodsViewLogs"));
        s.route("DELETE", "/api/v1/buyer/mine/deleteMyGoodsViewLog", true, this::clearViewLog);
        // 线下体验店
        s.route("GET", "/api/v1/buyer/offlineExperience/getExperienceRegion", false, this::regions);
        s.route("GET", "/api/v1/buyer/offlineExperience/searchList", false, this::stores);
        s.route("GET", "/api/v1/buyer/offlineExperience/searchGoodsList", false, this::storeGoods);
        s.route("GET", "/api/v1/buyer/offlineExperience/searchExhibitGoodsList", false, this::storeExhibits);
        s.route("GET", "/api/v1/buyer/offlineExperience/searchEvaluateList", false, this::comments);
    }

    private List<JsonObject> stores() {
        return s.store.table("experiences");
    }

    /** the signed-in user's store (the latest application), null when none */
    private JsonObject ownStore(Req q) {
        long uid = s.userId(q);
        JsonObject found = null;
        for (JsonObject e : stores()) {
            if (e.get("user_").getAsLong() == uid) found = e;
        }
        return found;
    }

    /** the user's own open store with the given id, null when it is not theirs or not open */
    private JsonObject ownOpenStore(Req q, long id) {
        JsonObject e = ownStore(q);
        return e != null && e.get("id_").getAsLong() == id && e.get("status_").getAsInt() == OPEN ? e : null;
    }

    private static JsonObject storeOut(JsonObject e) {
        JsonObject o = e.deepCopy();
        o.addProperty("creator_", e.get("user_").getAsLong());
        return o;
    }

    private static long id(JsonObject o) {
        return o.get("id_").getAsLong();
    }

    private static int page(Req q) {
        return Math.max(1, q.encInt("currentPage", 1));
    }

    private static int size(Req q) {
        return Math.max(1, q.encInt("showCount", 10));
    }

    /** a path parameter the app sends as Base64 of a number, -1 when it is not one */
    private static long b64PathId(Req q) {
        try {
            String id = Req.unBase64(URLDecoder.decode(q.pathParams.get(0), "UTF-8"));
            return id != null && id.matches("\\d+") ? Long.parseLong(id) : -1;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** ExperienceStoreBean of the user's store; no data when the user never applied */
    private MockResponse myStore(Req q) {
        JsonObject e = ownStore(q);
        return ShopServer.ok(e == null ? null : storeOut(e));
    }

    /**
     * encrypted_ = the store's region ids and names, address_, phone_, start_time_, end_time_, imgs_
     * (JSON text of picture URLs), longitude_, latitude_[, id_ of the user's application to change].
     * A new application or a changed one waits for review (status_ 1).
     */
    private MockResponse saveApply(Req q) {
        JsonObject in = q.enc();
        if (q.encLong("province_", 0) == 0 || q.encLong("city_", 0) == 0) return ShopServer.failed("请选择地区");
        for (String f : new String[]{"address_", "phone_", "start_time_", "end_time_", "imgs_"}) {
            if (q.encStr(f) == null || q.encStr(f).isEmpty()) return ShopServer.failed("缺少" + f);
        }
        JsonArray imgs;
        try {
            imgs = new JsonParser().parse(q.encStr("imgs_")).getAsJsonArray();
        } catch (RuntimeException e) {
            return ShopServer.failed("店铺图片格式不对");
        }
        if (imgs.size() == 0) return ShopServer.failed("请添加店铺图片");
        JsonObject mine = ownStore(q);
        long id = q.encLong("id_", 0);
        JsonObject e;
        if (id != 0) {
            if (mine == null || id(mine) != id) return ShopServer.failed("申请不存在");
            if (mine.get("status_").getAsInt() == REVIEWING) return ShopServer.failed("申请正在审核中");
            e = mine;
        } else {
            if (mine != null) return ShopServer.failed("您已提交过申请");
            e = new JsonObject();
            e.addProperty("id_", Store.nextId(stores()));
            e.addProperty("user_", s.userId(q));
            e.addProperty("name_", s.store.user(q.phone).get("nickname_").getAsString() + "的体验店");
            e.addProperty("create_time_", Store.format(System.currentTimeMillis()));
            stores().add(e);
        }
        for (String f : new String[]{"province_", "province_name_", "city_", "city_name_", "county_", "county_name_",
                "address_", "phone_", "start_time_", "end_time_", "imgs_", "longitude_", "latitude_"}) {
            if (in.has(f)) e.add(f, in.get(f));
        }
        e.addProperty("status_", REVIEWING);
        e.addProperty("mod_time_", Store.format(System.currentTimeMillis()));
        return ShopServer.ok("申请成功");
    }

    private boolean shows(long store, long goods) {
        for (JsonObject r : s.store.table("experienceGoods")) {
            if (r.get("experience_").getAsLong() == store && r.get("goods_").getAsLong() == goods) return true;
        }
        return false;
    }

    /** goods rows of a user's list (bought, collected, viewed), latest first, marked when the user's open store shows them */
    private List<JsonObject> goodsOf(long uid, String table, long store) {
        List<JsonObject> found = new ArrayList<>();
        List<JsonObject> rows = s.store.table(table);
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject r = rows.get(i);
            if (r.get("user_").getAsLong() != uid) continue;
            JsonObject g = Store.byId(s.store.goods, r.get("goods_").getAsLong());
            if (g == null) continue;
            JsonObject o = s.goodsOut(g);
            o.addProperty("is_experience_", store > 0 && shows(store, id(g)));
            if (table.equals("goodsFavorites")) o.addProperty("is_subscribe_", true);
            found.add(o);
        }
        return found;
    }

    /** encrypted_ = {id_ (the user's open store), currentPage}: goods the user bought */
    private MockResponse boughtList(Req q) {
        JsonObject e = ownOpenStore(q, q.encLong("id_", 0));
        if (e == null) return ShopServer.failed("体验店未开通");
        return ShopServer.ok(ShopServer.page(goodsOf(s.userId(q), "boughtGoods", id(e)), page(q), size(q)));
    }

    /**
     * encrypted_ = {currentPage[, showCount]}: the user's collected (is_subscribe_) or viewed goods, latest
     * first; the same answer as the goods area's collections with is_experience_ for the user's open store
     */
    private MockResponse userGoods(Req q, String table) {
        JsonObject e = ownStore(q);
        long store = e != null && e.get("status_").getAsInt() == OPEN ? id(e) : 0;
        return ShopServer.ok(ShopServer.page(goodsOf(s.userId(q), table, store), page(q), size(q)));
    }

    /** the signed-in user's browse history is emptied */
    private MockResponse clearViewLog(Req q) {
        long uid = s.userId(q);
        s.store.table("goodsViewLogs").removeIf(l -> l.get("user_").getAsLong() == uid);
        return ShopServer.ok(null);
    }

    /** the path's id_ = Base64 of a goods id: the user's open store shows it (or no longer does); answers the goods */
    private MockResponse showGoods(Req q, boolean show) {
        JsonObject e = ownStore(q);
        if (e == null || e.get("status_").getAsInt() != OPEN) return ShopServer.failed("体验店未开通");
        JsonObject g = Store.byId(s.store.goods, b64PathId(q));
        if (g == null) return ShopServer.failed("商品不存在");
        List<JsonObject> rows = s.store.table("experienceGoods");
        boolean had = shows(id(e), id(g));
        if (show && had) return ShopServer.failed("该商品已是展品");
        if (!show && !had) return ShopServer.failed("该商品不是展品");
        if (show) {
            JsonObject r = new JsonObject();
            r.addProperty("experience_", id(e));
            r.addProperty("goods_", id(g));
            rows.add(r);
        } else {
            rows.removeIf(r -> r.get("experience_").getAsLong() == id(e) && r.get("goods_").getAsLong() == id(g));
        }
        JsonObject o = s.goodsOut(g);
        o.addProperty("is_experience_", show);
        return ShopServer.ok(o);
    }

    /** an uploaded goods as ExhibitsGoodsBean reads it: main_img_ its first picture */
    private static JsonObject exhibitOut(JsonObject x) {
        JsonObject o = x.deepCopy();
        JsonArray imgs = x.getAsJsonArray("goodsImgList");
        o.addProperty("main_img_", imgs.size() == 0 ? "" : imgs.get(0).getAsJsonObject().get("url_").getAsString());
        return o;
    }

    private MockResponse exhibitsOf(long store, Req q) {
        List<JsonObject> found = new ArrayList<>();
        List<JsonObject> rows = s.store.table("exhibitGoods");
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject x = rows.get(i);
            if (x.get("experience_").getAsLong() == store && x.get("status_").getAsInt() == 1) found.add(exhibitOut(x));
        }
        return ShopServer.ok(ShopServer.page(found, page(q), size(q)));
    }

    /** encrypted_ = {id_ (the user's open store), currentPage}: goods the store uploaded, latest first */
    private MockResponse myExhibits(Req q) {
        JsonObject e = ownOpenStore(q, q.encLong("id_", 0));
        return e == null ? ShopServer.failed("体验店未开通") : exhibitsOf(id(e), q);
    }

    /**
     * jsonStr = Base64 of ExhibitsGoodsBean's JSON: experience_ (the user's open store), name_, price_,
     * stock_, introduce_, goodsImgList (url_ each)[, id_ of the store's goods to change]; answers the goods.
     */
    private MockResponse saveExhibit(Req q) {
        String json = q.b64Field("jsonStr");
        if (json == null) return ShopServer.failed("缺少商品");
        JsonObject in = new JsonParser().parse(json).getAsJsonObject();
        JsonObject e = ownOpenStore(q, in.has("experience_") ? in.get("experience_").getAsLong() : 0);
        if (e == null) return ShopServer.failed("体验店未开通");
        if (!in.has("name_") || in.get("name_").getAsString().trim().isEmpty()) return ShopServer.failed("请输入商品名称");
        JsonArray imgsIn = in.has("goodsImgList") ? in.getAsJsonArray("goodsImgList") : new JsonArray();
        if (imgsIn.size() == 0) return ShopServer.failed("请上传主图");
        List<JsonObject> rows = s.store.table("exhibitGoods");
        JsonObject x;
        if (in.has("id_") && !in.get("id_").isJsonNull()) {
            x = Store.byId(rows, in.get("id_").getAsLong());
            if (x == null || x.get("experience_").getAsLong() != id(e)) return ShopServer.failed("商品不存在");
        } else {
            x = new JsonObject();
            x.addProperty("id_", Store.nextId(rows));
            x.addProperty("experience_", id(e));
            x.addProperty("status_", 1);
            rows.add(x);
        }
        x.add("name_", in.get("name_"));
        x.addProperty("price_", in.has("price_") ? in.get("price_").getAsDouble() : 0);
        x.addProperty("stock_", in.has("stock_") ? in.get("stock_").getAsInt() : 0);
        x.addProperty("introduce_", in.has("introduce_") && !in.get("introduce_").isJsonNull() ? in.get("introduce_").getAsString() : "");
        JsonArray imgs = new JsonArray();
        for (int i = 0; i < imgsIn.size(); i++) {
            JsonObject img = new JsonObject();
            img.addProperty("id_", id(x) * 10 + i + 1);
            img.addProperty("exhibit_id_", id(x));
            img.addProperty("seq_", i);
            img.add("url_", imgsIn.get(i).getAsJsonObject().get("url_"));
            imgs.add(img);
        }
        x.add("goodsImgList", imgs);
        return ShopServer.ok(exhibitOut(x));
    }

    /** the path's id_ = Base64 of the id of a goods the user's store uploaded */
    private MockResponse deleteExhibit(Req q) {
        JsonObject e = ownStore(q);
        JsonObject x = Store.byId(s.store.table("exhibitGoods"), b64PathId(q));
        if (e == null || x == null || x.get("experience_").getAsLong() != id(e)) return ShopServer.failed("商品不存在");
        s.store.table("exhibitGoods").remove(x);
        return ShopServer.ok(null);
    }

    /** encrypted_ = {experience_, star_ (1 to 5), comment_}: the user's comment on an open store */
    private MockResponse saveComment(Req q) {
        JsonObject e = Store.byId(stores(), q.encLong("experience_", 0));
        if (e == null || e.get("status_").getAsInt() != OPEN) return ShopServer.failed("体验店不存在");
        int star = q.encInt("star_", 0);
        String text = q.encStr("comment_");
        if (star < 1 || star > 5) return ShopServer.failed("请选择评分");
        if (text == null || text.trim().isEmpty()) return ShopServer.failed("请输入评论内容");
        JsonObject u = s.store.user(q.phone);
        List<JsonObject> rows = s.store.table("experienceComments");
        JsonObject c = new JsonObject();
        c.addProperty("id_", Store.nextId(rows));
        c.addProperty("experience_", id(e));
        c.addProperty("user_", id(u));
        c.addProperty("user_name_", u.get("nickname_").getAsString());
        c.add("header_img_", u.get("header_img_"));
        c.addProperty("star_", star);
        c.addProperty("comment_", text);
        c.addProperty("status_", 1);
        c.addProperty("create_time_", Store.format(System.currentTimeMillis()));
        rows.add(c);
        return ShopServer.ok(c);
    }

    /** ExperienceRegionBean: the provinces, and in them the cities, that have an open store */
    private MockResponse regions(Req q) {
        JsonArray provinces = new JsonArray();
        for (JsonElement pe : s.store.regions) {
            JsonObject p = pe.getAsJsonObject();
            JsonArray cities = new JsonArray();
            for (JsonElement ce : p.getAsJsonArray("cityList")) {
                for (JsonObject e : stores()) {
                    if (e.get("status_").getAsInt() == OPEN && e.get("city_").getAsLong() == id(ce.getAsJsonObject())) {
                        cities.add(ce);
                        break;
                    }
                }
            }
            if (cities.size() == 0) continue;
            JsonObject o = p.deepCopy();
            o.add("cityList", cities);
            provinces.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("verion", "1");
        o.add("data", provinces);
        return ShopServer.ok(o);
    }

    /** encrypted_ = {currentPage[, showCount, province_, city_]}: open stores, the oldest first */
    private MockResponse stores(Req q) {
        long province = q.encLong("province_", 0), city = q.encLong("city_", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : stores()) {
            if (e.get("status_").getAsInt() != OPEN) continue;
            if (province != 0 && e.get("province_").getAsLong() != province) continue;
            if (city != 0 && e.get("city_").getAsLong() != city) continue;
            found.add(storeOut(e));
        }
        return ShopServer.ok(ShopServer.page(found, page(q), size(q)));
    }

    private JsonObject openStore(long id) {
        JsonObject e = Store.byId(stores(), id);
        return e != null && e.get("status_").getAsInt() == OPEN ? e : null;
    }

    /** encrypted_ = {id_ (an open store), showCount, currentPage}: the goods on sale the store shows */
    private MockResponse storeGoods(Req q) {
        JsonObject e = openStore(q.encLong("id_", 0));
        if (e == null) return ShopServer.failed("体验店不存在");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : s.store.table("experienceGoods")) {
            JsonObject g = r.get("experience_").getAsLong() == id(e) ? Store.byId(s.store.goods, r.get("goods_").getAsLong()) : null;
            if (g == null || g.get("status_").getAsInt() != 1) continue;
            JsonObject o = s.goodsOut(g);
            o.addProperty("is_experience_", true);
            found.add(o);
        }
        return ShopServer.ok(ShopServer.page(found, page(q), size(q)));
    }

    /** encrypted_ = {id_ (an open store), currentPage}: the goods the store uploaded */
    private MockResponse storeExhibits(Req q) {
        JsonObject e = openStore(q.encLong("id_", 0));
        return e == null ? ShopServer.failed("体验店不存在") : exhibitsOf(id(e), q);
    }

    /** encrypted_ = {experience_id_, currentPage, showCount}: the store's comments, latest first */
    private MockResponse comments(Req q) {
        long store = q.encLong("experience_id_", 0);
        List<JsonObject> found = new ArrayList<>();
        List<JsonObject> rows = s.store.table("experienceComments");
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.get(i).get("experience_").getAsLong() == store && rows.get(i).get("status_").getAsInt() == 1) found.add(rows.get(i));
        }
        return ShopServer.ok(ShopServer.page(found, page(q), size(q)));
    }
}
