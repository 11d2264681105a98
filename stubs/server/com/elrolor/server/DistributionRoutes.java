// Stands in for the shop's backend: distribution routes (apply with an invite code, the centre's
// figures, members: distributors, partners, customers, and their orders and commission, the
// promotion's mini-program code).
package com.elrolor.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Members (distributionMembers, and users who applied: their superior_) are distributors (type_ 3),
 * partners (4) and customers (5) under a user. A distribution order (distributionOrders) pays
 * distribute_money_ to its distribute_ and service_money_ to its service_; distribute_status_ is
 * 1 待结算, 2 已结算, 3 已取消. The order tabs' type_ is 1 待付款, 2 已付款 (paid, not yet
 * completed), 3 已完成. A 服务商's codes and scales are in distributionAccounts.
 */
final class DistributionRoutes {
    private static final String BASE = "/api/v1/buyer/mine/distributor/";
    private final ShopServer s;

    DistributionRoutes(ShopServer s) {
        this.s = s;
        s.route("POST", BASE + "saveApply", true, this::apply);
        s.route("GET", BASE + "getDistributor", true, this::centre);
        s.route("GET", BASE + "getDistributeDetail", true, this::members);
        s.route("GET", BASE + "searchClientList", true, this::customers);
        s.route("GET", BASE + "getPartnerOrderListByUser", true, this::memberOrders);
        s.route("GET", BASE + "distributeOrderSearchList", true, this::orders);
        s.route("GET", "/api/v1/buyer/mine/order/getClientOrderById/{id_}", true, this::orderDetail);
        s.route("GET", "/platform/user/service/getByLoginUser", true, this::loginUser);
        s.route("POST", "/api/v1/wechat/mini/noDecode/getWxacode", false, this::wxacode);
        s.route("GET", "/wxacode/{id_}", false, this::wxacodeImage);
    }

    private List<JsonObject> members() {
        return s.store.table("distributionMembers");
    }

    private List<JsonObject> orders() {
        return s.store.table("distributionOrders");
    }

    private JsonObject account(long userId) {
        return Store.byId(s.store.table("distributionAccounts"), userId);
    }

    /** a member (seeded, or a user who applied) by id, null when none */
    private JsonObject member(long id) {
        return member(s.store, id);
    }

    static JsonObject member(Store store, long id) {
        JsonObject m = Store.byId(store.table("distributionMembers"), id);
        if (m != null) return m;
        JsonObject u = store.userById(id);
        return u != null && u.has("superior_") ? u : null;
    }

    /** a member under a user (whose distribute_scale_ the user sets), null when none */
    static JsonObject memberUnder(Store store, long id, long superior) {
        JsonObject m = member(store, id);
        return m != null && m.get("superior_").getAsLong() == superior ? m : null;
    }

    /** members of a type under a user, in the order they joined */
    private List<JsonObject> membersOf(long superior, int type) {
        List<JsonObject> found = new ArrayList<>();
        List<JsonObject> all = new ArrayList<>(members());
        for (JsonObject u : s.store.users) if (u.has("superior_")) all.add(u);
        for (JsonObject m : all) {
            if (m.get("superior_").getAsLong() == superior && m.get("type_").getAsInt() == type) found.add(m);
        }
        return found;
    }

    /** DistributorOrPartnerBean */
    private static JsonObject memberOut(JsonObject m) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id_", "nickname_", "phone_", "header_img_", "distribute_scale_"}) o.add(f, m.get(f));
        return o;
    }

    /** an order paid to the user, to the 服务商 over it, or to a member under the user */
    private boolean visible(JsonObject order, long uid) {
        long dist = order.get("distribute_").getAsLong();
        JsonObject m = member(dist);
        return dist == uid || order.get("service_").getAsLong() == uid || order.get("user_").getAsLong() == uid
                || (m != null && m.get("superior_").getAsLong() == uid);
    }

    /** type_ 1 待付款, 2 已付款, 3 已完成; any other value: all */
    private static boolean ofTab(JsonObject order, int type) {
        int status = order.get("status_").getAsInt();
        switch (type) {
            case 1: return status == 1;
            case 2: return status > 1 && status < 51;
            case 3: return status == 51;
            default: return true;
        }
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        list.sort(Comparator.comparing((JsonObject o) -> o.get("create_time_").getAsString()).reversed());
        return list;
    }

    /** code_ = Base64 of a 服务商's distribute_code_ (become a distributor) or partner_code_ (a partner) */
    private MockResponse apply(Req q) {
        JsonObject u = s.store.user(q.phone);
        String code = q.b64Field("code_");
        if (code == null || code.trim().isEmpty()) return ShopServer.failed("请输入推荐码");
        if (u.get("type_").getAsInt() != 5) return ShopServer.failed("您已是分销成员，无需再申请");
        for (JsonObject a : s.store.table("distributionAccounts")) {
            boolean distributor = code.trim().equalsIgnoreCase(a.get("distribute_code_").getAsString());
            if (!distributor && !code.trim().equalsIgnoreCase(a.get("partner_code_").getAsString())) continue;
            u.addProperty("type_", distributor ? 3 : 4);
            u.addProperty("superior_", a.get("id_").getAsLong());
            u.addProperty("distribute_scale_", a.get(distributor ? "d_scale_" : "p_scale_").getAsDouble());
            List<JsonObject> applies = s.store.table("distributionApplies");
            JsonObject o = new JsonObject();
            o.addProperty("id_", Store.nextId(applies));
            o.addProperty("user_", u.get("id_").getAsLong());
            o.addProperty("code_", code.trim());
            o.addProperty("status_", 1);
            o.addProperty("create_time_", Store.format(System.currentTimeMillis()));
            applies.add(o);
            return ShopServer.ok(o);
        }
        return ShopServer.failed("推荐码不存在：" + code);
    }

    /** DistributorOrPartnerDetailBean: the user, its scales, and its commission settled (2) and waiting (1) */
    private MockResponse centre(Req q) {
        JsonObject u = s.store.user(q.phone);
        long uid = u.get("id_").getAsLong();
        double settled = 0, waiting = 0;
        for (JsonObject order : orders()) {
            double share = (order.get("distribute_").getAsLong() == uid ? order.get("distribute_money_").getAsDouble() : 0)
                    + (order.get("service_").getAsLong() == uid ? order.get("service_money_").getAsDouble() : 0);
            int status = order.get("distribute_status_").getAsInt();
            if (status == 2) settled += share;
            else if (status == 1) waiting += share;
        }
        JsonObject a = account(uid);
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id_", "nickname_", "header_img_", "type_"}) o.add(f, u.get(f));
        o.addProperty("settled_money_", Math.round(settled * 100) / 100.0);
        o.addProperty("waitpay_money_", Math.round(waiting * 100) / 100.0);
        o.addProperty("d_scale_", a == null ? 0 : a.get("d_scale_").getAsDouble());
        o.addProperty("p_scale_", a == null ? 0 : a.get("p_scale_").getAsDouble());
        return ShopServer.ok(o);
    }

    /** encrypted_ = {type_ (1 distributors, 2 partners), currentPage, showCount}; with the code they join by and their number */
    private MockResponse members(Req q) {
        long uid = s.userId(q);
        int type = q.encInt("type_", 0);
        if (type != 1 && type != 2) return ShopServer.failed("类型错误");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : membersOf(uid, type == 1 ? 3 : 4)) out.add(memberOut(m));
        JsonObject o = ShopServer.page(out, Math.max(1, q.encInt("currentPage", 1)), Math.max(1, q.encInt("showCount", 20)));
        JsonObject a = account(uid);
        o.addProperty("code_", a == null ? "" : a.get(type == 1 ? "distribute_code_" : "partner_code_").getAsString());
        o.addProperty("num_", out.size());
        return ShopServer.ok(o);
    }

    /** encrypted_ = {type_ (the user whose customers), currentPage}; ten a page */
    private MockResponse customers(Req q) {
        long uid = s.userId(q);
        if (q.encLong("type_", uid) != uid) return ShopServer.failed("只能查看自己的客户");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : membersOf(uid, 5)) out.add(memberOut(m));
        JsonObject o = ShopServer.page(out, Math.max(1, q.encInt("currentPage", 1)), 10);
        o.addProperty("code_", s.store.user(q.phone).get("invite_code_").getAsString());
        o.addProperty("num_", out.size());
        return ShopServer.ok(o);
    }

    /** encrypted_ = {user_, type_ (tab), currentPage, showCount}: a member under the user, with the orders it bought or is paid for */
    private MockResponse memberOrders(Req q) {
        long uid = s.userId(q);
        long id = q.encLong("user_", 0);
        JsonObject m = member(id);
        if (m == null || m.get("superior_").getAsLong() != uid) return ShopServer.failed("该用户不是您的下级");
        int type = q.encInt("type_", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : orders()) {
            if ((order.get("distribute_").getAsLong() == id || order.get("user_").getAsLong() == id) && ofTab(order, type)) found.add(order);
        }
        JsonObject o = ShopServer.page(newestFirst(found), Math.max(1, q.encInt("currentPage", 1)), Math.max(1, q.encInt("showCount", 20)));
        for (String f : new String[]{"header_img_", "nickname_", "phone_", "distribute_scale_"}) o.add(f, m.get(f));
        return ShopServer.ok(o);
    }

    /** encrypted_ = {type_ (tab), distribute_status_, currentPage, showCount}: orders the user is paid for or oversees */
    private MockResponse orders(Req q) {
        long uid = s.userId(q);
        int type = q.encInt("type_", 0);
        int status = q.encInt("distribute_status_", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : orders()) {
            if (!visible(order, uid) || !ofTab(order, type)) continue;
            if (status != 0 && order.get("distribute_status_").getAsInt() != status) continue;
            found.add(order);
        }
        return ShopServer.ok(ShopServer.page(newestFirst(found), Math.max(1, q.encInt("currentPage", 1)), Math.max(1, q.encInt("showCount", 20))));
    }

    /** the path's id_ is Base64 of the order id */
    private MockResponse orderDetail(Req q) throws IOException {
        String id = Req.unBase64(URLDecoder.decode(q.pathParams.get(0), "UTF-8"));
        JsonObject order = id == null || !id.matches("\\d+") ? null : Store.byId(orders(), Long.parseLong(id));
        // not a distribution order: a customer's order of the order area's
        if (order == null) return null;
        if (!visible(order, s.userId(q))) return ShopServer.failed("订单不存在");
        return ShopServer.ok(order);
    }

    /** the signed-in user (UserInformation) with its distribution codes */
    private MockResponse loginUser(Req q) {
        JsonObject u = s.store.user(q.phone);
        JsonObject o = s.userOut(u);
        JsonObject a = account(u.get("id_").getAsLong());
        if (a != null) {
            o.add("distribute_code_", a.get("distribute_code_"));
            o.add("partner_code_", a.get("partner_code_"));
        }
        return ShopServer.ok(o);
    }

    /** url_ = the mini-program page with its query; answers (plain, not Base64) the address of its code's image */
    private MockResponse wxacode(Req q) {
        String page = q.field("url_");
        if (page == null || page.isEmpty()) return ShopServer.failed("缺少页面路径");
        List<JsonObject> codes = s.store.table("wxacodes");
        JsonObject c = new JsonObject();
        c.addProperty("id_", Store.nextId(codes));
        c.addProperty("url_", page);
        codes.add(c);
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("message", "成功");
        o.add("data", new JsonPrimitive(s.url() + "/wxacode/" + c.get("id_").getAsLong() + ".png"));
        return ShopServer.json(200, o);
    }

    /** the code's image: a QR code of its page */
    private MockResponse wxacodeImage(Req q) throws IOException, WriterException {
        String id = q.pathParams.get(0).replace(".png", "");
        JsonObject c = id.matches("\\d+") ? Store.byId(s.store.table("wxacodes"), Long.parseLong(id)) : null;
        if (c == null) return new MockResponse().setResponseCode(404);
        BitMatrix matrix = new QRCodeWriter().encode(c.get("url_").getAsString(), BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) img.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
    }
}
