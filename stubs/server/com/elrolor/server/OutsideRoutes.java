// Stands in for the shop's backend: the link of goods a user shares from the cart.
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
}
