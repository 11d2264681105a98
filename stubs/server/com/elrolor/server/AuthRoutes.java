// Stands in for the shop's backend: sign-up and sign-in routes (SMS codes, password and code login,
// registration, password reset, WeChat and QQ login with phone binding).
package com.elrolor.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/**
 * SMS codes go to store.codes (the last one per phone; a code is used up by the check that accepts
 * it). A phone whose quick-login code was checked while unregistered may register (table
 * "registVerified"). Third-party accounts are in table "thirdAccounts" (Store.account): type_
 * ("weixin", "qq"), openid_, user_ (0 until a phone is bound), nickname_, header_img_; the security
 * screen's bindings (WalletRoutes) change the same rows. WeChat's authorization codes are in table
 * "weixinCodes" (code_, openid_), issued by {@link ShopServer#weixinCode}, as WeChat's server would
 * for the user who authorized; each is good once.
 */
final class AuthRoutes {
    private final ShopServer s;
    private final SecureRandom random = new SecureRandom();

    AuthRoutes(ShopServer s) {
        this.s = s;
        s.route("GET", "/api/v1/account/checkPhone", false, this::checkPhone);
        s.route("GET", "/api/v1/account/registCode", false, this::registCode);
        s.route("GET", "/api/v1/account/resetCode", false, this::resetCode);
        s.route("GET", "/api/v1/account/bindingCode", false, this::bindingCode);
        s.route("POST", "/api/v1/account/login", false, this::login);
        s.route("POST", "/api/v1/account/checkRegistCode", false, this::checkRegistCode);
        s.route("POST", "/api/v1/account/buildUserInfo", false, this::buildUserInfo);
        s.route("POST", "/api/v1/account/resetPassword", false, this::resetPassword);
        s.route("POST", "/api/v1/account/weixinLogin", false, this::weixinLogin);
        s.route("POST", "/api/v1/account/qqLogin", false, this::qqLogin);
        s.route("POST", "/api/v1/account/checkBindingCode", false, this::checkBindingCode);
    }

    /** status 2 (signed in) and 1 (not yet) both carry data in these answers */
    private static MockResponse answer(int status, String message, Object payload) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        if (payload != null) o.addProperty("data", Req.base64(ShopServer.GSON.toJson(payload)));
        return ShopServer.json(200, o);
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** the user with a new token pair (UserInformation with token_ and refresh_token_), login counted */
    private JsonObject signedIn(JsonObject u) {
        ShopServer.Tokens t = s.store.issue(u.get("phone_").getAsString());
        u.addProperty("login_count_", (u.has("login_count_") ? u.get("login_count_").getAsInt() : 0) + 1);
        u.addProperty("last_login_", Store.format(System.currentTimeMillis()));
        JsonObject o = s.userOut(u);
        o.addProperty("token_", t.token);
        o.addProperty("refresh_token_", t.refreshToken);
        return o;
    }

    /** sends a new six-digit code to the phone: kept in store.codes */
    private MockResponse send(String phone) {
        s.store.codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return ShopServer.ok(null);
    }

    /** true when code is the one last sent to the phone; it is then used up */
    private boolean useCode(String phone, String code) {
        String sent = s.store.codes.get(phone);
        if (sent == null || !sent.equals(code)) return false;
        s.store.codes.remove(phone);
        return true;
    }

    /** phone_ = Base64 of the phone; a well-formed number of no disabled account may get codes */
    private MockResponse checkPhone(Req q) {
        String phone = q.b64Field("phone_");
        if (!isPhone(phone)) return ShopServer.failed("请输入有效的手机号码");
        JsonObject u = s.store.user(phone);
        if (u != null && u.get("status_").getAsInt() != 1) return ShopServer.failed("该账号已被禁用");
        return ShopServer.ok(u == null ? "0" : "1");
    }

    /** the quick-login (and sign-up) code; any well-formed phone */
    private MockResponse registCode(Req q) {
        String phone = q.b64Field("phone_");
        if (!isPhone(phone)) return ShopServer.failed("请输入有效的手机号码");
        return send(phone);
    }

    /** the reset-password code; only a registered phone */
    private MockResponse resetCode(Req q) {
        String phone = q.b64Field("phone_");
        if (!isPhone(phone)) return ShopServer.failed("请输入有效的手机号码");
        if (s.store.user(phone) == null) return ShopServer.failed("该手机号未注册");
        return send(phone);
    }

    /** the code for binding a phone to a WeChat or QQ account */
    private MockResponse bindingCode(Req q) {
        String phone = q.b64Field("phone_");
        if (!isPhone(phone)) return ShopServer.failed("请输入有效的手机号码");
        return send(phone);
    }

    /** encrypted_ = {phone_, password_ (md5 lower-case), jpush_id_, device_} */
    private MockResponse login(Req q) {
        String phone = q.encStr("phone_");
        JsonObject u = s.store.user(phone);
        if (u == null) return ShopServer.failed("该手机号未注册");
        if (u.get("status_").getAsInt() != 1) return ShopServer.failed("该账号已被禁用");
        if (!u.get("password_").getAsString().equals(q.encStr("password_"))) return ShopServer.failed("账号或密码错误");
        if (q.encStr("jpush_id_") != null) u.addProperty("jpush_id_", q.encStr("jpush_id_"));
        if (q.encStr("device_") != null) u.addProperty("device_", q.encStr("device_"));
        return ShopServer.ok(signedIn(u));
    }

    /**
     * encrypted_ = {phone_, code_}: a wrong code fails (0); a registered phone is signed in (2, the
     * user); an unregistered one may now register (1, message only).
     */
    private MockResponse checkRegistCode(Req q) {
        String phone = q.encStr("phone_");
        if (!useCode(phone, q.encStr("code_"))) return ShopServer.failed("验证码错误");
        JsonObject u = s.store.user(phone);
        if (u != null) {
            if (u.get("status_").getAsInt() != 1) return ShopServer.failed("该账号已被禁用");
            return answer(2, "登录成功", signedIn(u));
        }
        List<JsonObject> verified = s.store.table("registVerified");
        verified.removeIf(v -> v.get("phone_").getAsString().equals(phone));
        JsonObject v = new JsonObject();
        v.addProperty("phone_", phone);
        verified.add(v);
        return answer(1, "手机号未注册，请完成注册", null);
    }

    /**
     * encrypted_ = {phone_, password_, nickname_, invite_code_ (optional, another user's), source_};
     * the phone's code must have been checked (checkRegistCode). Answers the new user, signed in.
     */
    private MockResponse buildUserInfo(Req q) {
        String phone = q.encStr("phone_");
        List<JsonObject> verified = s.store.table("registVerified");
        if (phone == null || verified.stream().noneMatch(v -> v.get("phone_").getAsString().equals(phone))) {
            return ShopServer.failed("请先验证手机号");
        }
        if (s.store.user(phone) != null) return ShopServer.failed("该手机号已注册");
        String password = q.encStr("password_");
        if (password == null || password.isEmpty()) return ShopServer.failed("请设置密码");
        JsonObject inviter = null;
        String invite = q.encStr("invite_code_");
        if (invite != null) {
            for (JsonObject o : s.store.users) {
                if (o.get("invite_code_").getAsString().equalsIgnoreCase(invite)) inviter = o;
            }
            if (inviter == null) return ShopServer.failed("推荐码不存在");
        }
        verified.removeIf(v -> v.get("phone_").getAsString().equals(phone));
        JsonObject u = newUser(phone, q.encStr("nickname_"), "");
        u.addProperty("password_", password);
        u.addProperty("source_", q.encStr("source_"));
        if (inviter != null) u.addProperty("inviter_", inviter.get("id_").getAsLong());
        return ShopServer.ok(signedIn(u));
    }

    private JsonObject newUser(String phone, String nickname, String headerImg) {
        JsonObject u = new JsonObject();
        long id = Store.nextId(s.store.users);
        u.addProperty("id_", id);
        u.addProperty("phone_", phone);
        u.addProperty("password_", "");
        u.addProperty("nickname_", nickname == null || nickname.isEmpty() ? phone.substring(0, 3) + "****" + phone.substring(7) : nickname);
        u.addProperty("header_img_", headerImg == null ? "" : headerImg);
        u.addProperty("type_", 5);
        u.addProperty("level_", 1);
        u.addProperty("status_", 1);
        u.addProperty("show_price_", true);
        u.addProperty("invite_code_", String.format("HD%04d", id));
        u.addProperty("create_time_", Store.format(System.currentTimeMillis()));
        s.store.users.add(u);
        return u;
    }

    /** encrypted_ = {phone_, password_ (md5 lower-case), verifyCode_}: the code sent by resetCode */
    private MockResponse resetPassword(Req q) {
        String phone = q.encStr("phone_");
        JsonObject u = s.store.user(phone);
        if (u == null) return ShopServer.failed("该手机号未注册");
        if (!useCode(phone, q.encStr("verifyCode_"))) return ShopServer.failed("验证码错误");
        String password = q.encStr("password_");
        if (password == null || password.isEmpty()) return ShopServer.failed("请设置密码");
        u.addProperty("password_", password);
        return ShopServer.ok(null);
    }

    /** a bound account signs its user in (2); an unbound one answers its openid under field (1) */
    private MockResponse thirdLogin(JsonObject account, String field) {
        long userId = account.get("user_").getAsLong();
        JsonObject u = userId == 0 ? null : s.store.userById(userId);
        if (u == null) {
            JsonObject o = new JsonObject();
            o.addProperty(field, account.get("openid_").getAsString());
            return answer(1, "请绑定手机号", o);
        }
        if (u.get("status_").getAsInt() != 1) return ShopServer.failed("该账号已被禁用");
        return answer(2, "登录成功", signedIn(u));
    }

    /** encrypted_ = {code_[, source_]}: WeChat's authorization code, exchanged for the openid */
    private MockResponse weixinLogin(Req q) {
        String openid = s.store.weixinOpenid(q.encStr("code_"));
        if (openid == null) return ShopServer.failed("微信授权失败，请重试");
        return thirdLogin(s.store.account("weixin", openid), "wx_openid_");
    }

    /** encrypted_ = {openid, nickname, figureurl_qq_1}: what QQ's sign-in answered */
    private MockResponse qqLogin(Req q) {
        String openid = q.encStr("openid");
        if (openid == null || openid.isEmpty()) return ShopServer.failed("QQ授权失败，请重试");
        JsonObject account = s.store.account("qq", openid);
        if (q.encStr("nickname") != null) account.addProperty("nickname_", q.encStr("nickname"));
        if (q.encStr("figureurl_qq_1") != null) account.addProperty("header_img_", q.encStr("figureurl_qq_1"));
        return thirdLogin(account, "qq_openid_");
    }

    /**
     * encrypted_ = {phone_, code_, wx_openid_ or qq_openid_}: binds the phone's user (made when the
     * phone has none) to an account that tried to sign in; answers the user, signed in (1).
     */
    private MockResponse checkBindingCode(Req q) {
        String phone = q.encStr("phone_");
        String type = q.encStr("wx_openid_") != null ? "weixin" : "qq";
        String openid = q.encStr("weixin".equals(type) ? "wx_openid_" : "qq_openid_");
        JsonObject account = null;
        for (JsonObject a : s.store.table("thirdAccounts")) {
            if (a.get("type_").getAsString().equals(type) && a.get("openid_").getAsString().equals(openid)) account = a;
        }
        if (account == null) return ShopServer.failed("授权已失效，请重新登录");
        if (account.get("user_").getAsLong() != 0) return ShopServer.failed("该账号已绑定手机号");
        if (!isPhone(phone)) return ShopServer.failed("请输入有效的手机号码");
        if (!useCode(phone, q.encStr("code_"))) return ShopServer.failed("验证码错误");
        JsonObject u = s.store.user(phone);
        if (u != null) {
            if (s.store.thirdAccount(u.get("id_").getAsLong(), type) != null) {
                return ShopServer.failed("weixin".equals(type) ? "该手机号已绑定其他微信" : "该手机号已绑定其他QQ");
            }
            if (u.get("status_").getAsInt() != 1) return ShopServer.failed("该账号已被禁用");
        } else {
            u = newUser(phone, account.has("nickname_") ? account.get("nickname_").getAsString() : null,
                    account.has("header_img_") ? account.get("header_img_").getAsString() : "");
        }
        account.addProperty("user_", u.get("id_").getAsLong());
        return ShopServer.ok(signedIn(u));
    }
}
