// Stands in for the shop's backend: home, goods browsing, collections, browse history, find by image, adding to the cart.
package com.elrolor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

final class GoodsRoutes {
    private final ShopServer s;

    GoodsRoutes(ShopServer s) {
        this.s = s;
        s.route("POST", "/api/v1/buyer/mine/cart/addCart", true, this::addCart);
        s.route("POST", "/api/v1/buyer/mine/goodsFavorite/addGoodsFavorite", true, this::addFavorite);
        s.route("DELETE", "/api/v1/buyer/mine/goodsFavorite/deleteByGoods/{id_}", true, this::deleteFavorite);
        s.route("GET", "/api/v1/buyer/mine/cart/getGoodsLight", true, this::goodsLight);
        s.route("GET", "/api/v1/buyer/goods/noDecode/searchListByImage", false, this::searchByImage);
        s.route("GET", "/api/v1/buyer/goods/getById/{id_}", false, this::goodsDetail);
        s.route("GET", "/dl/app/{name}", false, this::appPackage);
    }

    /** the path's id_ is Base64 of the goods id; a goods on sale with its formats (GoodsBean) */
    private MockResponse goodsDetail(Req q) {
        String id = Req.unBase64(q.pathParams.get(0));
        JsonObject g = id == null || !id.matches("\\d+") ? null : Store.byId(s.store.goods, Long.parseLong(id));
        if (g == null || g.get("status_").getAsInt() != 1) return ShopServer.failed("商品已下架");
        return ShopServer.ok(s.goodsOut(g));
    }

    /** the package of a published app version (an appInfo downLoadUrl): a zip naming its version */
    private MockResponse appPackage(Req q) throws IOException {
        for (Map.Entry<String, JsonElement> e : s.store.appInfo.entrySet()) {
            JsonObject info = e.getValue().getAsJsonObject();
            if (!info.get("downLoadUrl").getAsString().endsWith(q.path)) continue;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write((e.getKey() + " " + info.get("version").getAsString()).getBytes(StandardCharsets.UTF_8));
            }
            return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                    .setBody(new Buffer().write(bytes.toByteArray()));
        }
        return new MockResponse().setResponseCode(404).setBody("no such package: " + q.path);
    }

    /** the colour the stand-in draws an image of its own address in (as ShopServer's /img/ route) */
    private Color imageColour(String url) {
        String path = url.startsWith(s.url()) ? url.substring(s.url().length()) : url;
        return new Color(path.hashCode() | 0x404040);
    }

    /** how far apart two colours are: the sum of the channels' differences */
    private static int distance(Color a, Color b) {
        return Math.abs(a.getRed() - b.getRed()) + Math.abs(a.getGreen() - b.getGreen()) + Math.abs(a.getBlue() - b.getBlue());
    }

    /** the mean colour of a picture */
    private static Color mean(BufferedImage img) {
        long r = 0, g = 0, b = 0, n = (long) img.getWidth() * img.getHeight();
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                Color c = new Color(img.getRGB(x, y));
                r += c.getRed();
                g += c.getGreen();
                b += c.getBlue();
            }
        }
        return new Color((int) (r / n), (int) (g / n), (int) (b / n));
    }

    /**
     * base64_img_ = the photo (Base64 of a JPEG), currentPage: goods on sale whose pictures (main and
     * formats') look like the photo, by mean colour within SIMILAR, the most alike first, 10 a page.
     * Answered unencoded (ElroLorResultNoBase64).
     */
    private MockResponse searchByImage(Req q) throws IOException {
        String img = q.field("base64_img_");
        BufferedImage photo = null;
        try {
            if (img != null) photo = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(img)));
        } catch (IllegalArgumentException notBase64) {
            photo = null;
        }
        if (photo == null) return plain(0, "图片无法识别", null);
        Color colour = mean(photo);
        Map<JsonObject, Integer> near = new HashMap<>();
        for (JsonObject g : s.store.goods) {
            if (g.get("status_").getAsInt() != 1) continue;
            int best = distance(colour, imageColour(g.get("main_img_").getAsString()));
            for (JsonElement p : g.getAsJsonArray("productList")) {
                best = Math.min(best, distance(colour, imageColour(p.getAsJsonObject().get("img_").getAsString())));
            }
            if (best <= SIMILAR) near.put(g, best);
        }
        List<JsonObject> found = new ArrayList<>(near.keySet());
        found.sort(Comparator.comparingInt(near::get));
        int page = Math.max(1, parseInt(q.field("currentPage"), 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(found.size(), page * 10); i++) list.add(s.goodsOut(found.get(i)));
        return plain(1, "成功", list);
    }

    /** colours within this sum of channel differences count as alike */
    private static final int SIMILAR = 240;

    private static int parseInt(String text, int def) {
        return text != null && text.matches("\\d+") ? Integer.parseInt(text) : def;
    }

    /** an answer whose data is plain JSON, not Base64 */
    private static MockResponse plain(int status, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return ShopServer.json(200, o);
    }

    /** a format's light source data (seed "lightSources"), null when it has none */
    private JsonObject light(long productId) {
        for (JsonObject l : s.store.table("lightSources")) {
            if (l.get("product_").getAsLong() == productId) return l;
        }
        return null;
    }

    /** a row of a format with its light source fields: is_light_ when the format is a light source */
    private JsonObject withLight(JsonObject row, long productId) {
        JsonObject l = light(productId);
        if (l != null) {
            for (String f : new String[]{"is_light_source_", "light_type_", "light_num_"}) row.add(f, l.get(f));
            row.addProperty("is_light_", l.get("is_light_source_").getAsBoolean());
        }
        return row;
    }

    /**
     * GetLightResult: goods on sale whose formats are light sources (goodsList, formats with their
     * light fields) and the user's cart lines of light sources (itemList).
     */
    private MockResponse goodsLight(Req q) {
        JsonArray goods = new JsonArray();
        for (JsonObject g : s.store.goods) {
            if (g.get("status_").getAsInt() != 1) continue;
            JsonObject o = s.goodsOut(g);
            boolean source = false;
            for (JsonElement e : o.getAsJsonArray("productList")) {
                JsonObject p = withLight(e.getAsJsonObject(), e.getAsJsonObject().get("id_").getAsLong());
                source |= p.has("is_light_") && p.get("is_light_").getAsBoolean();
            }
            o.addProperty("is_light_", source);
            if (source) goods.add(o);
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : lines(s.userId(q))) {
            if (e.getAsJsonObject().has("is_light_") && e.getAsJsonObject().get("is_light_").getAsBoolean()) items.add(e);
        }
        JsonObject o = new JsonObject();
        o.add("goodsList", goods);
        o.add("itemList", items);
        return ShopServer.ok(o);
    }

    /** the user's favourite of a goods, null when none */
    private JsonObject favorite(long userId, long goodsId) {
        for (JsonObject f : s.store.table("goodsFavorites")) {
            if (f.get("user_").getAsLong() == userId && f.get("goods_").getAsLong() == goodsId) return f;
        }
        return null;
    }

    /** goods_ = Base64 of the goods id; a goods already collected stays collected once */
    private MockResponse addFavorite(Req q) {
        String id = q.b64Field("goods_");
        JsonObject goods = id == null || !id.matches("\\d+") ? null : Store.byId(s.store.goods, Long.parseLong(id));
        if (goods == null) return ShopServer.failed("商品不存在");
        s.store.collect(s.userId(q), goods.get("id_").getAsLong());
        return ShopServer.ok(null);
    }

    /** the path's id_ is Base64 of the goods id */
    private MockResponse deleteFavorite(Req q) {
        String id = Req.unBase64(q.pathParams.get(0));
        JsonObject f = id == null || !id.matches("\\d+") ? null : favorite(s.userId(q), Long.parseLong(id));
        if (f == null) return ShopServer.failed("您没有收藏该商品");
        s.store.table("goodsFavorites").remove(f);
        return ShopServer.ok(null);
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
        for (JsonObject c : s.store.cartOf(uid)) out.add(withLight(s.cartItemOut(c, now), c.get("product_").getAsLong()));
        return out;
    }
}
