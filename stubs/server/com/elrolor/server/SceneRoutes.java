// Stands in for the shop's backend: the scene lamp fitting routes (scenes, their areas and styles,
// lamp types, goods to place, what a user used lately, a goods' share link).
package com.elrolor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

final class SceneRoutes {
    private static final int PAGE = 10;
    private final ShopServer s;

    SceneRoutes(ShopServer s) {
        this.s = s;
        s.route("GET", "/api/v1/common/scene/listSceneArea", false, q -> ShopServer.ok(enabled("sceneAreas")));
        s.route("GET", "/api/v1/common/scene/listSceneStyle", false, q -> ShopServer.ok(enabled("sceneStyles")));
        s.route("POST", "/api/v1/common/scene/listScene", false, this::listScene);
        s.route("GET", "/api/v1/common/scene/listAllType", false, this::listAllType);
        s.route("GET", "/api/v1/common/scene/searchGoodsList", false, this::searchGoods);
        s.route("POST", "/api/v1/common/scene/addRecentlyUse", true, this::addRecentlyUse);
        s.route("GET", "/api/v1/common/scene/searchRecentlyUseGoodsList", true, q -> recent(q, 1));
        s.route("GET", "/api/v1/common/scene/searchRecentlyUseScene", true, q -> recent(q, 2));
        s.route("GET", "/api/v1/common/scene/getGoodsShareUrl/", false, this::shareUrl);
    }

    private JsonArray enabled(String table) {
        JsonArray list = new JsonArray();
        for (JsonObject o : s.store.table(table)) {
            if (o.get("status_").getAsInt() == 1) list.add(o);
        }
        return list;
    }

    /** encrypted_ = {style_, area_, currentPage}: enabled scenes of that style and area (0 or absent: any) */
    private MockResponse listScene(Req q) {
        long style = q.encLong("style_", 0), area = q.encLong("area_", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : enabled("scenes")) {
            JsonObject scene = e.getAsJsonObject();
            if (style != 0 && scene.get("style_").getAsLong() != style) continue;
            if (area != 0 && scene.get("area_").getAsLong() != area) continue;
            found.add(scene);
        }
        return ShopServer.ok(ShopServer.page(found, Math.max(1, q.encInt("currentPage", 1)), PAGE));
    }

    /**
     * ListAllTypeBean: each top category with its children (first "全部…" under the category's own id),
     * then the brands as the last entry, whose children are brand ids
     */
    private MockResponse listAllType(Req q) {
        JsonArray types = new JsonArray();
        for (JsonObject c : s.store.categories) {
            if (c.get("parent_").getAsLong() != 0) continue;
            JsonArray children = new JsonArray();
            children.add(type(c.get("id_").getAsLong(), "全部" + c.get("name_").getAsString(), null));
            for (JsonObject child : s.store.categories) {
                if (child.get("parent_").getAsLong() == c.get("id_").getAsLong()) {
                    children.add(type(child.get("id_").getAsLong(), child.get("name_").getAsString(), null));
                }
            }
            types.add(type(c.get("id_").getAsLong(), c.get("name_").getAsString(), children));
        }
        JsonArray brands = new JsonArray();
        brands.add(type(0, "全部品牌", null));
        for (JsonObject b : s.store.brands) brands.add(type(b.get("id_").getAsLong(), b.get("name_").getAsString(), null));
        types.add(type(0, "品牌", brands));
        return ShopServer.ok(types);
    }

    private static JsonObject type(long id, String name, JsonArray children) {
        JsonObject o = new JsonObject();
        o.addProperty("id_", id);
        o.addProperty("name_", name);
        if (children != null) o.add("tagList", children);
        return o;
    }

    /** a format of goods on sale as a lamp to place (GoodsBean with product_* and its parameters) */
    private JsonObject lamp(JsonObject goods, JsonObject product) {
        JsonObject o = s.formatRow(goods, product, System.currentTimeMillis());
        if (!o.has("propertyList")) o.add("propertyList", new JsonArray());
        return o;
    }

    /** encrypted_ = {type_ids_ (categories, any of them), brand_id_, keyword_, currentPage}: one row a format */
    private MockResponse searchGoods(Req q) {
        String typeIds = q.encStr("type_ids_"), keyword = q.encStr("keyword_");
        long brand = q.encLong("brand_id_", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : s.store.goods) {
            if (g.get("status_").getAsInt() != 1) continue;
            if (brand != 0 && g.get("brand_id_").getAsLong() != brand) continue;
            if (keyword != null && !keyword.isEmpty() && !g.get("name_").getAsString().contains(keyword)) continue;
            if (typeIds != null && !typeIds.isEmpty() && !anyCategory(g, typeIds)) continue;
            for (JsonElement p : g.getAsJsonArray("productList")) found.add(lamp(g, p.getAsJsonObject()));
        }
        return ShopServer.ok(ShopServer.page(found, Math.max(1, q.encInt("currentPage", 1)), PAGE));
    }

    private boolean anyCategory(JsonObject goods, String typeIds) {
        for (long id : Store.ids(typeIds)) {
            if (s.inCategory(goods, id)) return true;
        }
        return false;
    }

    /** encrypted_ = {type_ (1 a format of goods, 2 a scene), fk_}: the latest use moves to the front */
    private MockResponse addRecentlyUse(Req q) {
        int type = q.encInt("type_", 0);
        long fk = q.encLong("fk_", 0);
        if (type == 1 ? s.store.product(fk) == null : type != 2 || Store.byId(s.store.table("scenes"), fk) == null) {
            return ShopServer.failed("使用的商品或场景不存在");
        }
        long user = s.userId(q);
        List<JsonObject> uses = s.store.table("recentUses");
        uses.removeIf(u -> u.get("user_").getAsLong() == user && u.get("type_").getAsInt() == type && u.get("fk_").getAsLong() == fk);
        JsonObject use = new JsonObject();
        use.addProperty("user_", user);
        use.addProperty("type_", type);
        use.addProperty("fk_", fk);
        uses.add(0, use);
        return ShopServer.ok(null);
    }

    /** encrypted_ = {currentPage}: the user's recent goods formats (1) or scenes (2), latest first */
    private MockResponse recent(Req q, int type) {
        long user = s.userId(q);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : s.store.table("recentUses")) {
            if (u.get("user_").getAsLong() != user || u.get("type_").getAsInt() != type) continue;
            long fk = u.get("fk_").getAsLong();
            if (type == 2) {
                found.add(Store.byId(s.store.table("scenes"), fk));
            } else {
                JsonObject p = s.store.product(fk);
                found.add(lamp(Store.byId(s.store.goods, p.get("goods_id_").getAsLong()), p));
            }
        }
        return ShopServer.ok(ShopServer.page(found, Math.max(1, q.encInt("currentPage", 1)), PAGE));
    }

    /**
     * encrypted_ = {id_, product_id_}: the web app's page of that goods and format. The goods detail asks
     * for the goods' own page (no product_id_) as it opens, its one call naming the goods (the detail
     * itself is a web app page): a signed-in user's ask records the view. A share of a format (from the
     * detail or the scene fitting) names one and records nothing.
     */
    private MockResponse shareUrl(Req q) {
        long id = q.encLong("id_", 0);
        if (Store.byId(s.store.goods, id) == null) return ShopServer.failed("商品不存在");
        long product = q.encLong("product_id_", 0);
        if (product == 0 && q.phone != null) viewed(s.userId(q), id);
        return ShopServer.ok(s.url() + "/GoodsDetail?id=" + id + (product == 0 ? "" : "&product=" + product));
    }

    /** the user's view of a goods, latest last in "goodsViewLogs" (the browse history), once a goods */
    private void viewed(long user, long goods) {
        List<JsonObject> logs = s.store.table("goodsViewLogs");
        JsonObject log = new JsonObject();
        log.addProperty("id_", Store.nextId(logs));
        log.addProperty("user_", user);
        log.addProperty("goods_", goods);
        log.addProperty("create_time_", Store.format(System.currentTimeMillis()));
        logs.removeIf(l -> l.get("user_").getAsLong() == user && l.get("goods_").getAsLong() == goods);
        logs.add(log);
    }
}
