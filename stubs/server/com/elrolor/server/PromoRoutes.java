// Stands in for the shop's backend: promotions (seckill activities, special sales, subjects).
package com.elrolor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

final class PromoRoutes {
    private static final long HOUR = 3600 * 1000L;
    private final ShopServer s;

    PromoRoutes(ShopServer s) {
        this.s = s;
        s.route("GET", "/api/v1/buyer/seckill/limitActivityList", false, this::seckills);
        s.route("GET", "/api/v1/buyer/onsale/searchOnsaleGoodsList", false, this::onsales);
        s.route("GET", "/api/v1/buyer/home/getSubjectById/{id_}", false, this::subject);
    }

    /**
     * SeckillActivityBean by start: status_ 21 running (seckill_expired_ ms left), 11 to come, 31 over;
     * times from the seed's start_hours_ and hours_ counted from now; goodsList: its formats at the
     * seckill price, seckill_scale_ the share sold in percent, enable_stock_ what is left
     */
    private MockResponse seckills(Req q) {
        return ShopServer.ok(seckillActivities(s));
    }

    /** the seckill activities as limitActivityList and the home page's seckill floor give them */
    static JsonArray seckillActivities(ShopServer s) {
        long now = System.currentTimeMillis();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : s.store.table("seckills")) {
            long start = now + (long) (a.get("start_hours_").getAsDouble() * HOUR);
            long end = start + (long) (a.get("hours_").getAsDouble() * HOUR);
            JsonObject o = new JsonObject();
            o.add("id_", a.get("id_"));
            o.add("name_", a.get("name_"));
            o.addProperty("start_time_", Store.format(start));
            o.addProperty("end_time_", Store.format(end));
            o.addProperty("status_", now < start ? 11 : now < end ? 21 : 31);
            o.addProperty("seckill_expired_", now < end && now >= start ? end - now : 0);
            JsonArray goods = new JsonArray();
            for (JsonElement e : a.getAsJsonArray("products")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject p = s.store.product(item.get("product_").getAsLong());
                JsonObject row = s.formatRow(Store.byId(s.store.goods, p.get("goods_id_").getAsLong()), p, now);
                int stock = item.get("stock_").getAsInt(), sold = item.get("sold_").getAsInt();
                row.addProperty("type_", 5);
                row.addProperty("price_", p.get("price_").getAsDouble());
                row.add("act_price_", item.get("act_price_"));
                row.addProperty("enable_stock_", stock - sold);
                row.addProperty("seckill_scale_", stock == 0 ? 100 : 100.0 * sold / stock);
                goods.add(row);
            }
            o.add("goodsList", goods);
            o.addProperty("goods_count_", goods.size());
            list.add(o);
        }
        list.sort(Comparator.comparing((JsonObject o) -> o.get("start_time_").getAsString()));
        JsonArray out = new JsonArray();
        for (JsonObject o : list) out.add(o);
        return out;
    }

    /** encrypted_ = {currentPage}: goods with a running special sale, ending first, ten a page */
    private MockResponse onsales(Req q) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.onsaleGoods(System.currentTimeMillis())) found.add(e.getAsJsonObject());
        return ShopServer.ok(ShopServer.page(found, Math.max(1, q.encInt("currentPage", 1)), 10));
    }

    /** the path's id is Base64 of the id; SubjectBean with its formats on sale as goodsList */
    private MockResponse subject(Req q) {
        String id = Req.unBase64(q.pathParams.get(0));
        JsonObject subject = id == null || !id.matches("\\d+") ? null : ShopServer.enabled(s.store.subjects, Long.parseLong(id));
        if (subject == null) return ShopServer.failed("专题不存在或已下架");
        JsonObject o = subject.deepCopy();
        long now = System.currentTimeMillis();
        JsonArray goods = new JsonArray();
        for (long productId : Store.ids(o.remove("product_ids_").getAsString())) {
            JsonObject p = s.store.product(productId);
            JsonObject g = p == null ? null : Store.byId(s.store.goods, p.get("goods_id_").getAsLong());
            if (g != null && g.get("status_").getAsInt() == 1) goods.add(s.formatRow(g, p, now));
        }
        o.add("goodsList", goods);
        return ShopServer.ok(o);
    }
}
