// Stands in for the shop's backend: the mine tab's routes (addresses, image upload, feedback, notices, price display).
package com.elrolor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Addresses (table "addresses": id_, user_, the AddressBean fields); upload tokens and the Qiniu form
 * upload (POST / with token, key and file, as the Qiniu SDK sends it), the files kept in memory and
 * served under /files/; feedback (table "feedbacks"); notices with each user's reads (table
 * "noticeReads": notice_, user_); the price display switch.
 */
final class MineRoutes {

    static final String UPLOAD_BUCKET = "hd-img";

    private final ShopServer s;

    MineRoutes(ShopServer s) {
        this.s = s;
        s.route("GET", "/api/v1/buyer/mine/address/listAll", true, this::addresses);
        s.route("POST", "/api/v1/buyer/mine/address/save", true, this::saveAddress);
        s.route("GET", "/api/v1/buyer/mine/address/getDefaultAddress", true, this::defaultAddress);
        s.route("DELETE", "/api/v1/buyer/mine/address/deleteById/{id_}", true, this::deleteAddress);
        s.route("POST", "/api/v1/buyer/mine/address/setDefaultAddress", true, this::setDefaultAddress);
        s.route("GET", "/api/v1/common/upload/getUploadToken", false, this::uploadToken);
        s.route("POST", "/", false, this::upload);
        s.route("GET", "/files/{*}", false, this::file);
        s.route("POST", "/api/v1/buyer/mine/noAuth/addFeedback", false, this::addFeedback);
        s.route("GET", "/api/v1/buyer/mine/searchNoticeList", true, this::notices);
        s.route("POST", "/api/v1/base/user/updateShowPrice", true, this::updateShowPrice);
    }

    // ---- 收货地址 ----

    /** the user's addresses, the default first, then newest first */
    private List<JsonObject> addressesOf(long uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : s.store.table("addresses")) {
            if (a.get("user_").getAsLong() == uid) list.add(a);
        }
        list.sort(Comparator.comparing((JsonObject a) -> !a.get("is_default_").getAsBoolean())
                .thenComparing(Comparator.comparing((JsonObject a) -> a.get("create_time_").getAsString()).reversed()));
        return list;
    }

    private JsonArray addressList(long uid) {
        JsonArray array = new JsonArray();
        for (JsonObject a : addressesOf(uid)) array.add(a);
        return array;
    }

    /** only one default per user */
    private void makeDefault(JsonObject address) {
        for (JsonObject a : addressesOf(address.get("user_").getAsLong())) a.addProperty("is_default_", a == address);
    }

    private MockResponse addresses(Req q) {
        return ShopServer.ok(addressList(s.userId(q)));
    }

    /**
     * encrypted_ = {[id_, create_time_,] name_, phone_, address_, detail_, is_default_, taker_province_,
     * taker_city_, taker_district_, province_id_, city_id_, district_id_, tel_}; without id_ a new address.
     */
    private MockResponse saveAddress(Req q) {
        long uid = s.userId(q);
        JsonObject in = q.enc();
        for (String f : new String[]{"name_", "phone_", "address_", "detail_"}) {
            if (q.encStr(f) == null || q.encStr(f).trim().isEmpty()) return ShopServer.failed("缺少" + f);
        }
        List<JsonObject> table = s.store.table("addresses");
        JsonObject a;
        if (in.has("id_") && !in.get("id_").isJsonNull()) {
            a = Store.byId(table, q.encLong("id_", 0));
            if (a == null || a.get("user_").getAsLong() != uid) return ShopServer.failed("地址不存在");
        } else {
            a = new JsonObject();
            a.addProperty("id_", Store.nextId(table));
            a.addProperty("user_", uid);
            a.addProperty("create_time_", Store.format(System.currentTimeMillis()));
            table.add(a);
        }
        for (String f : new String[]{"name_", "phone_", "address_", "detail_", "tel_", "taker_province_", "taker_city_", "taker_district_"}) {
            a.addProperty(f, q.encStr(f) == null ? "" : q.encStr(f));
        }
        for (String f : new String[]{"province_id_", "city_id_", "district_id_"}) a.addProperty(f, q.encLong(f, 0));
        boolean isDefault = in.has("is_default_") && !in.get("is_default_").isJsonNull() && in.get("is_default_").getAsBoolean();
        a.addProperty("is_default_", isDefault);
        if (isDefault) makeDefault(a);
        return ShopServer.ok(a);
    }

    private MockResponse defaultAddress(Req q) {
        for (JsonObject a : addressesOf(s.userId(q))) {
            if (a.get("is_default_").getAsBoolean()) return ShopServer.ok(a);
        }
        return ShopServer.failed("没有默认地址");
    }

    /** the path's id_ is Base64 of the id; answers the user's remaining addresses */
    private MockResponse deleteAddress(Req q) throws UnsupportedEncodingException {
        String id = Req.unBase64(URLDecoder.decode(q.pathParams.get(0), "UTF-8"));
        JsonObject a = id == null || !id.matches("\\d+") ? null : Store.byId(s.store.table("addresses"), Long.parseLong(id));
        long uid = s.userId(q);
        if (a == null || a.get("user_").getAsLong() != uid) return ShopServer.failed("地址不存在");
        s.store.table("addresses").remove(a);
        return ShopServer.ok(addressList(uid));
    }

    /** encrypted_ = {id_, is_default_}; answers the user's addresses */
    private MockResponse setDefaultAddress(Req q) {
        long uid = s.userId(q);
        JsonObject a = Store.byId(s.store.table("addresses"), q.encLong("id_", 0));
        if (a == null || a.get("user_").getAsLong() != uid) return ShopServer.failed("地址不存在");
        boolean isDefault = q.enc().has("is_default_") && q.enc().get("is_default_").getAsBoolean();
        a.addProperty("is_default_", isDefault);
        if (isDefault) makeDefault(a);
        return ShopServer.ok(addressList(uid));
    }

    // ---- 图片上传（七牛表单上传的替身） ----

    /** ConfigBean: token (Qiniu's form: ak:sign:urlsafe Base64 of the put policy) and url, the files' base */
    private MockResponse uploadToken(Req q) {
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        String policy = "{\"scope\":\"" + UPLOAD_BUCKET + "\",\"deadline\":" + deadline + "}";
        // The token's middle part is a random UUID, unlike Qiniu, where it is the URL-safe Base64
        // HMAC-SHA1 signature of the encoded put policy. Here an upload passes only if its token
        // is one of those recorded in uploadTokens.
        String token = "hd-ak:" + UUID.randomUUID() + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        JsonObject t = new JsonObject();
        t.addProperty("token_", token);
        t.addProperty("deadline_", deadline);
        s.store.table("uploadTokens").add(t);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("url", s.url() + "/files");
        return ShopServer.ok(o);
    }

    /** Qiniu's form upload: multipart token, key, file; answers {key, hash} with an X-Reqid header */
    private MockResponse upload(Req q) {
        RecordedRequest r = s.lastRequest("/");
        String type = r.getHeader("Content-Type");
        if (type == null || !type.contains("boundary=")) return qiniu(400, "{\"error\":\"no multipart\"}");
        byte[] body = r.getBody().clone().readByteArray();
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String token = null, key = null;
        byte[] file = null;
        for (byte[] part : split(body, boundary.getBytes(StandardCharsets.ISO_8859_1))) {
            int headEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (headEnd < 0) continue;
            String head = new String(part, 0, headEnd, StandardCharsets.UTF_8);
            byte[] value = java.util.Arrays.copyOfRange(part, headEnd + 4, Math.max(headEnd + 4, part.length - 2));
            if (head.contains("name=\"token\"")) token = new String(value, StandardCharsets.UTF_8);
            else if (head.contains("name=\"key\"")) key = new String(value, StandardCharsets.UTF_8);
            else if (head.contains("name=\"file\"")) file = value;
        }
        JsonObject issued = null;
        for (JsonObject t : s.store.table("uploadTokens")) {
            if (t.get("token_").getAsString().equals(token)) issued = t;
        }
        if (issued == null || issued.get("deadline_").getAsLong() < System.currentTimeMillis() / 1000) {
            return qiniu(401, "{\"error\":\"bad token\"}");
        }
        if (key == null || file == null || file.length == 0) return qiniu(400, "{\"error\":\"no file\"}");
        JsonObject f = new JsonObject();
        f.addProperty("key_", key);
        f.addProperty("data_", Base64.getEncoder().encodeToString(file));
        s.store.table("uploads").add(f);
        // Here hash is the hex of Java's Arrays.hashCode of the file's bytes, unlike Qiniu, whose
        // default answer gives the file's etag, a SHA-1-based hash.
        return qiniu(200, "{\"key\":\"" + key + "\",\"hash\":\"" + Integer.toHexString(java.util.Arrays.hashCode(file)) + "\"}");
    }

    private static MockResponse qiniu(int code, String json) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
                .setHeader("X-Reqid", UUID.randomUUID().toString()).setBody(json);
    }

    /** an upload by its key; a sized address (ImageUtil's key_200, _400, _800) serves the upload's picture */
    private MockResponse file(Req q) {
        String key = q.pathParams.get(0), unsized = key.replaceFirst("_(200|400|800)$", "");
        for (JsonObject f : s.store.table("uploads")) {
            if (f.get("key_").getAsString().equals(key) || f.get("key_").getAsString().equals(unsized)) {
                return new MockResponse().setHeader("Content-Type", "application/octet-stream")
                        .setBody(new Buffer().write(Base64.getDecoder().decode(f.get("data_").getAsString())));
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    private static List<byte[]> split(byte[] body, byte[] boundary) {
        List<byte[]> parts = new ArrayList<>();
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0) break;
            parts.add(java.util.Arrays.copyOfRange(body, start, next));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- 意见反馈 ----

    /** encrypted_ = {name_, contact_, content_, attachment_ (one URL, a JSON array of URLs, or null)} */
    private MockResponse addFeedback(Req q) {
        String content = q.encStr("content_");
        if (content == null || content.trim().isEmpty()) return ShopServer.failed("请输入反馈意见");
        JsonObject f = new JsonObject();
        List<JsonObject> table = s.store.table("feedbacks");
        f.addProperty("id_", Store.nextId(table));
        if (q.phone != null) f.addProperty("user_", s.userId(q));
        f.addProperty("name_", q.encStr("name_"));
        f.addProperty("contact_", q.encStr("contact_"));
        f.addProperty("content_", content);
        f.addProperty("attachment_", q.encStr("attachment_"));
        f.addProperty("create_time_", Store.format(System.currentTimeMillis()));
        table.add(f);
        return ShopServer.ok(null);
    }

    // ---- 通知公告 ----

    boolean noticeRead(long noticeId, long uid) {
        for (JsonObject r : s.store.table("noticeReads")) {
            if (r.get("notice_").getAsLong() == noticeId && r.get("user_").getAsLong() == uid) return true;
        }
        return false;
    }

    /** encrypted_ = {currentPage}; enabled notices, newest first, 10 a page, with is_read_ for the user */
    private MockResponse notices(Req q) {
        int page = Math.max(1, q.encInt("currentPage", 1));
        long uid = s.userId(q);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : s.store.notices) {
            if (n.get("status_").getAsInt() != 1) continue;
            JsonObject o = n.deepCopy();
            o.addProperty("time_", n.get("create_time_").getAsString());
            o.addProperty("is_read_", noticeRead(n.get("id_").getAsLong(), uid));
            found.add(o);
        }
        found.sort(Comparator.comparing((JsonObject n) -> n.get("create_time_").getAsString()).reversed());
        return ShopServer.ok(ShopServer.page(found, page, 10));
    }

    // ---- 价格显示 ----

    /** encrypted_ = {show_price_, password_ (md5 lower-case)}; service providers (type_ 2, 3) only */
    private MockResponse updateShowPrice(Req q) {
        JsonObject u = s.store.user(q.phone);
        int type = u.get("type_").getAsInt();
        if (type != 2 && type != 3) return ShopServer.failed("您不能设置价格显示");
        if (!u.get("password_").getAsString().equals(q.encStr("password_"))) return ShopServer.failed("密码错误");
        u.addProperty("show_price_", q.enc().get("show_price_").getAsBoolean());
        return ShopServer.ok(s.userOut(u));
    }
}
