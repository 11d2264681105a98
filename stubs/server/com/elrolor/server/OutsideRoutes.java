// Stands in for the shop's backend: what follows from outside (points for a share that WeChat or QQ reported).
package com.elrolor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;

final class OutsideRoutes {
    private final ShopServer s;

    OutsideRoutes(ShopServer s) {
        this.s = s;
        s.route("GET", "/api/v1/buyer/goods/getScoreByShareGoods", true, this::scoreByShare);
        s.route("POST", "/api/v1/buyer/mine/cart/buildShareUrl", true, this::buildShareUrl);
    }

    /**
     * encrypted_ = {product_json_: JSON text of [{product_, count_}]}; keeps the shared list and answers
     * the ShareBean the share screens read: from_ (who shares), share_url_ (its page), main_img_
     */
    private MockResponse buildShareUrl(Req q) {
        String json = q.encStr("product_json_");
        JsonArray lines = json == null ? new JsonArray() : new JsonParser().parse(json).getAsJsonArray();
        if (lines.size() == 0) return ShopServer.failed("请选择要分享的商品");
        JsonObject first = s.store.product(lines.get(0).getAsJsonObject().get("product_").getAsLong());
        if (first == null) return ShopServer.failed("商品不存在");
        List<JsonObject> shares = s.store.table("shares");
        JsonObject share = new JsonObject();
        share.addProperty("id_", Store.nextId(shares));
        share.addProperty("user_", s.userId(q));
        share.add("products_", lines);
        shares.add(share);
        JsonObject o = new JsonObject();
        o.addProperty("from_", s.store.user(q.phone).get("nickname_").getAsString() + "的购物车分享");
        o.addProperty("share_url_", s.url() + "/ShareCart?id=" + share.get("id_").getAsLong());
        o.addProperty("main_img_", first.get("img_").getAsString());
        return ShopServer.ok(o);
    }

    /** the share rule's points (scoreRules, type_ share_goods) go to the user's score_ and a record */
    private MockResponse scoreByShare(Req q) {
        JsonObject rule = null;
        for (JsonObject r : s.store.table("scoreRules")) {
            if ("share_goods".equals(r.get("type_").getAsString())) rule = r;
        }
        if (rule == null) return ShopServer.failed("分享暂无积分");
        JsonObject u = s.store.user(q.phone);
        int score = rule.get("score_").getAsInt();
        u.addProperty("score_", (u.has("score_") ? u.get("score_").getAsInt() : 0) + score);
        JsonObject record = new JsonObject();
        record.addProperty("user_", u.get("id_").getAsLong());
        record.addProperty("type_", "share_goods");
        record.addProperty("score_", score);
        record.addProperty("create_time_", Store.format(System.currentTimeMillis()));
        s.store.table("scoreRecords").add(record);
        return ShopServer.ok(null);
    }
}
