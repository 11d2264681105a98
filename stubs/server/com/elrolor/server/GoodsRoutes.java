// Stands in for the shop's backend: home, goods browsing, collections, browse history, find by image, adding to the cart.
package com.elrolor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;

final class GoodsRoutes {
    private final ShopServer s;

    GoodsRoutes(ShopServer s) {
        this.s = s;
        s.route("POST", "/api/v1/buyer/mine/cart/addCart", true, this::addCart);
    }

    /** the user's cart line of a format, null when none */
    private JsonObject cartLine(long userId, long productId) {
        for (JsonObject c : s.store.cartOf(userId)) {
            if (c.get("product_").getAsLong() == productId) return c;
        }
        return null;
    }

    /**
     * encrypted_ = {user_, goods_, pdListJson: [{product_, count_, price_}]}: adds the counts to the
     * user's lines (a new line per format not yet in the cart), within the format's sellable stock;
     * answers the user's lines (CartItemBean).
     */
    private MockResponse addCart(Req q) {
        long uid = s.userId(q);
        if (q.encLong("user_", -1) != uid) return ShopServer.failed("只能加入自己的购物车");
        JsonObject goods = Store.byId(s.store.goods, q.encLong("goods_", 0));
        if (goods == null || goods.get("status_").getAsInt() != 1) return ShopServer.failed("商品已下架");
        JsonElement formats = q.enc().get("pdListJson");
        if (formats == null || !formats.isJsonArray() || formats.getAsJsonArray().size() == 0) return ShopServer.failed("请选择规格");
        for (JsonElement e : formats.getAsJsonArray()) {
            JsonObject f = e.getAsJsonObject();
            JsonObject p = s.store.product(f.get("product_").getAsLong());
            if (p == null || p.get("goods_id_").getAsLong() != goods.get("id_").getAsLong()) return ShopServer.failed("规格不存在");
            JsonObject line = cartLine(uid, p.get("id_").getAsLong());
            int count = f.get("count_").getAsInt() + (line == null ? 0 : line.get("count_").getAsInt());
            if (f.get("count_").getAsInt() <= 0) return ShopServer.failed("请选择商品数量");
            if (count > p.get("enable_stock_").getAsInt()) return ShopServer.failed(p.get("format_").getAsString() + "库存不足");
        }
        for (JsonElement e : formats.getAsJsonArray()) {
            JsonObject f = e.getAsJsonObject();
            long productId = f.get("product_").getAsLong();
            JsonObject line = cartLine(uid, productId);
            if (line == null) {
                line = new JsonObject();
                line.addProperty("id_", Store.nextId(s.store.carts));
                line.addProperty("user_", uid);
                line.addProperty("goods_", goods.get("id_").getAsLong());
                line.addProperty("product_", productId);
                line.addProperty("count_", 0);
                line.addProperty("create_time_", Store.format(System.currentTimeMillis()));
                s.store.carts.add(line);
            }
            line.addProperty("count_", line.get("count_").getAsInt() + f.get("count_").getAsInt());
        }
        return ShopServer.ok(lines(uid));
    }

    private JsonArray lines(long uid) {
        long now = System.currentTimeMillis();
        JsonArray out = new JsonArray();
        for (JsonObject c : s.store.cartOf(uid)) out.add(s.cartItemOut(c, now));
        return out;
    }
}
