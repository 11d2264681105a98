// Stands in for the shop's backend: account security (QQ / WeChat bindings, login password reset),
// real-name authentication by bank card, pay password, the wallet, its account detail and withdrawals.
package com.elrolor.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import okhttp3.mockwebserver.MockResponse;

/**
 * Seed tables: bankAccounts (the banks' records of cards: bank_account_, bank_name_ and the holder's
 * name_, id_card_, reserved phone_), bankCards (a user's bound card, user_), funds (a user's one
 * wallet, Store.wallet: balance_, can_apply_, pay_password_, enable_crowd_; wallet payment in
 * OrderRoutes uses it too), fundDetails (account detail rows: type_ 1 in, else out), cashApplies
 * (withdrawal records, status_ 1 waiting, 2 paid, 3 refused, as ApplyRecordAdapter shows them),
 * thirdAccounts (QQ and WeChat accounts, Store.account; sign-in in AuthRoutes uses them too).
 * Kept here: bankChecks (a card whose holder, ID and phone were checked, waiting for the SMS code),
 * payCodeChecks (users whose SMS code for changing the pay password was checked), apiCalls.
 * A user's quality_status_ (1 real-name authenticated) lives on the user; password_status_ (1 pay
 * password set) is read off the wallet (ShopServer.userOut).
 */
final class WalletRoutes {

    /** calls a user may make per guarded API (invokeApply) in the server's life */
    static final int API_CALL_LIMIT = 10;
    static final int PAGE_SIZE = 10;

    private final ShopServer s;
    private final Random random = new Random();

    WalletRoutes(ShopServer s) {
        this.s = s;
        // 绑定
        s.route("POST", "/api/v1/buyer/mine/security/weixinBinding", true, this::weixinBind);
        s.route("POST", "/api/v1/buyer/mine/security/qqBinding", true, this::qqBind);
        s.route("POST", "/api/v1/buyer/mine/security/unBinding", true, this::unBind);
        // 实名认证、银行卡
        s.route("GET", "/api/v1/buyer/mine/security/invokeApply", true, this::invokeApply);
        s.route("POST", "/api/v1/buyer/mine/security/getBankNameByCart", true, this::bankName);
        s.route("POST", "/api/v1/buyer/mine/security/checkBankInfo", true, this::checkBankInfo);
        s.route("GET", "/api/v1/buyer/mine/security/sendBindingBankCode", true, this::sendBindingBankCode);
        s.route("POST", "/api/v1/buyer/mine/security/checkBindingBankCode", true, this::checkBindingBankCode);
        s.route("POST", "/api/v1/buyer/mine/security/cancelBankCart", true, this::cancelBankCard);
        // 支付密码
        s.route("GET", "/api/v1/buyer/mine/security/sendSetPasswordCode", true, this::sendSetPasswordCode);
        s.route("POST", "/api/v1/buyer/mine/security/checkSetPasswordCode", true, this::checkSetPasswordCode);
        s.route("POST", "/api/v1/buyer/mine/security/updatePassword", true, this::updatePayPassword);
        // 钱包、账户明细、提现
        s.route("GET", "/api/v1/buyer/mine/fund/getFundDetail", true, this::fundDetail);
        s.route("GET", "/api/v1/buyer/mine/fund/searchList", true, this::accountDetails);
        s.route("GET", "/api/v1/buyer/mine/fund/searchApplyList", true, this::applyList);
        s.route("POST", "/api/v1/buyer/mine/fund/checkCashApply", true, this::checkCashApply);
        s.route("GET", "/api/v1/buyer/mine/fund/sendCashApplyCode", true, this::sendCashApplyCode);
        s.route("POST", "/api/v1/buyer/mine/fund/checkCashApplyCode", true, this::checkCashApplyCode);
    }

    private Store store() {
        return s.store;
    }

    private JsonObject me(Req q) {
        return store().user(q.phone);
    }

    private List<JsonObject> rowsOf(String table, long userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : store().table(table)) {
            if (o.get("user_").getAsLong() == userId) rows.add(o);
        }
        rows.sort(Comparator.comparing((JsonObject o) -> o.get("create_time_").getAsString()).reversed()
                .thenComparing(o -> -o.get("id_").getAsLong()));
        return rows;
    }

    /** "sends" a six-digit code by SMS: kept as the phone's last code */
    private MockResponse sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        store().codes.put(phone, code);
        return ShopServer.ok(null);
    }

    /** true when code is the phone's last code; a matched code is used up */
    private boolean useCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(store().codes.get(phone))) return false;
        store().codes.remove(phone);
        return true;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // ---- 绑定 ----

    /** binds the account (type, openid) to the user; the same account again is no change */
    private MockResponse bind(Req q, String type, String openId, String name) {
        JsonObject u = me(q);
        long userId = u.get("id_").getAsLong();
        JsonObject mine = store().thirdAccount(userId, type);
        if (mine != null && !openId.equals(str(mine, "openid_"))) return ShopServer.failed("您已绑定了" + name);
        JsonObject account = store().account(type, openId);
        long owner = account.get("user_").getAsLong();
        if (owner != 0 && owner != userId) return ShopServer.failed("该" + name + "已绑定其他账号");
        account.addProperty("user_", userId);
        return ShopServer.ok(s.userOut(u));
    }

    /** code_ = Base64 of WeChat's auth code, exchanged for the openid as sign-in does */
    private MockResponse weixinBind(Req q) {
        String openId = store().weixinOpenid(q.b64Field("code_"));
        if (openId == null) return ShopServer.failed("微信授权失败");
        return bind(q, "weixin", openId, "微信");
    }

    /** encrypted_ = {openid} from QQ's sign-in */
    private MockResponse qqBind(Req q) {
        String openId = q.encStr("openid");
        if (openId == null || openId.isEmpty()) return ShopServer.failed("QQ授权失败");
        return bind(q, "qq", openId, "QQ");
    }

    /** type_ = Base64 of "1" (WeChat) or "2" (QQ); the account stays, bound to no one */
    private MockResponse unBind(Req q) {
        String type = q.b64Field("type_");
        String kind = "1".equals(type) ? "weixin" : "2".equals(type) ? "qq" : null;
        if (kind == null) return ShopServer.failed("未知的绑定类型");
        JsonObject u = me(q);
        JsonObject account = store().thirdAccount(u.get("id_").getAsLong(), kind);
        if (account == null) return ShopServer.failed("1".equals(type) ? "您还没有绑定微信" : "您还没有绑定QQ");
        account.addProperty("user_", 0);
        return ShopServer.ok(s.userOut(u));
    }

    // ---- 实名认证、银行卡 ----

    /** api_ = Base64 of the API name about to be called (getBankNameByCart, checkBankInfo); counted per user */
    private MockResponse invokeApply(Req q) {
        String api = q.b64Field("api_");
        if (!"getBankNameByCart".equals(api) && !"checkBankInfo".equals(api)) return ShopServer.failed("未知的接口");
        long userId = s.userId(q);
        JsonObject calls = null;
        for (JsonObject o : store().table("apiCalls")) {
            if (o.get("user_").getAsLong() == userId && api.equals(o.get("api_").getAsString())) calls = o;
        }
        if (calls == null) {
            calls = new JsonObject();
            calls.addProperty("user_", userId);
            calls.addProperty("api_", api);
            calls.addProperty("count_", 0);
            store().table("apiCalls").add(calls);
        }
        if (calls.get("count_").getAsInt() >= API_CALL_LIMIT) return ShopServer.failed("验证次数过多，请明天再试");
        calls.addProperty("count_", calls.get("count_").getAsInt() + 1);
        return ShopServer.ok(null);
    }

    private JsonObject bankAccount(String account) {
        for (JsonObject a : store().table("bankAccounts")) {
            if (a.get("bank_account_").getAsString().equals(account)) return a;
        }
        return null;
    }

    /** bank_account_ = Base64 of the card number; answers BankBean (bank_account_, bank_name_) */
    private MockResponse bankName(Req q) {
        String account = q.b64Field("bank_account_");
        JsonObject a = account == null ? null : bankAccount(account.replace(" ", ""));
        if (a == null) return ShopServer.failed("未能识别该银行卡，请核对卡号");
        JsonObject o = new JsonObject();
        o.addProperty("bank_account_", a.get("bank_account_").getAsString());
        o.addProperty("bank_name_", a.get("bank_name_").getAsString());
        return ShopServer.ok(o);
    }

    /** encrypted_ = {bank_account_, bank_name_, name_, phone_, id_card_}: the bank's record must agree */
    private MockResponse checkBankInfo(Req q) {
        JsonObject u = me(q);
        if (u.has("quality_status_") && u.get("quality_status_").getAsInt() == 1) return ShopServer.failed("您已完成实名认证");
        JsonObject in = q.enc();
        JsonObject a = bankAccount(str(in, "bank_account_"));
        if (a == null) return ShopServer.failed("未能识别该银行卡，请核对卡号");
        if (!str(a, "name_").equals(str(in, "name_")) || !str(a, "id_card_").equalsIgnoreCase(str(in, "id_card_"))) {
            return ShopServer.failed("持卡人姓名或身份证号码与银行预留信息不一致");
        }
        if (!str(a, "phone_").equals(str(in, "phone_"))) return ShopServer.failed("手机号码与银行预留手机号不一致");
        long userId = u.get("id_").getAsLong();
        store().table("bankChecks").removeIf(c -> c.get("user_").getAsLong() == userId);
        JsonObject check = a.deepCopy();
        check.addProperty("user_", userId);
        store().table("bankChecks").add(check);
        return ShopServer.ok(null);
    }

    /** phone_ = Base64 of the card's reserved phone, which a checked card must have */
    private MockResponse sendBindingBankCode(Req q) {
        String phone = q.b64Field("phone_");
        JsonObject check = store().rowOf("bankChecks", s.userId(q));
        if (check == null || !str(check, "phone_").equals(phone)) return ShopServer.failed("请先验证银行卡信息");
        return sendCode(phone);
    }

    /** encrypted_ = {code_, bank_account_, bank_name_, name_, phone_, id_card_}: binds the checked card */
    private MockResponse checkBindingBankCode(Req q) {
        JsonObject u = me(q);
        long userId = u.get("id_").getAsLong();
        JsonObject check = store().rowOf("bankChecks", userId);
        if (check == null || !str(check, "bank_account_").equals(q.encStr("bank_account_"))) return ShopServer.failed("请先验证银行卡信息");
        if (!useCode(str(check, "phone_"), q.encStr("code_"))) return ShopServer.failed("验证码错误");
        store().table("bankChecks").remove(check);
        JsonObject card = new JsonObject();
        card.addProperty("id_", Store.nextId(store().table("bankCards")));
        card.addProperty("user_", userId);
        for (String f : new String[]{"name_", "id_card_", "bank_account_", "bank_name_", "phone_"}) card.addProperty(f, str(check, f));
        card.addProperty("create_time_", Store.format(System.currentTimeMillis()));
        store().table("bankCards").add(card);
        u.addProperty("quality_status_", 1);
        return ShopServer.ok(null);
    }

    /** cancels the real-name authentication: the bound card goes */
    private MockResponse cancelBankCard(Req q) {
        JsonObject u = me(q);
        JsonObject card = store().rowOf("bankCards", u.get("id_").getAsLong());
        if (card == null) return ShopServer.failed("您还没有实名认证");
        store().table("bankCards").remove(card);
        u.addProperty("quality_status_", 0);
        return ShopServer.ok(null);
    }

    // ---- 支付密码 ----

    /** phone_ = Base64 of the signed-in user's phone */
    private MockResponse sendSetPasswordCode(Req q) {
        String phone = q.b64Field("phone_");
        if (!q.phone.equals(phone)) return ShopServer.failed("只能向绑定的手机发送验证码");
        return sendCode(phone);
    }

    /** encrypted_ = {phone_, code_}: allows the user to change the pay password once */
    private MockResponse checkSetPasswordCode(Req q) {
        String phone = q.encStr("phone_");
        if (!q.phone.equals(phone)) return ShopServer.failed("只能验证绑定的手机");
        if (!useCode(phone, q.encStr("code_"))) return ShopServer.failed("验证码错误");
        long userId = s.userId(q);
        if (store().rowOf("payCodeChecks", userId) == null) {
            JsonObject o = new JsonObject();
            o.addProperty("user_", userId);
            store().table("payCodeChecks").add(o);
        }
        return ShopServer.ok(null);
    }

    /** password_ = Base64 of md5 of the six digits; changing a set one needs a checked SMS code */
    private MockResponse updatePayPassword(Req q) {
        String password = q.b64Field("password_");
        if (password == null || !password.matches("[0-9a-f]{32}")) return ShopServer.failed("支付密码格式不正确");
        long userId = s.userId(q);
        JsonObject wallet = store().wallet(userId);
        if (!str(wallet, "pay_password_").isEmpty()) {
            JsonObject checked = store().rowOf("payCodeChecks", userId);
            if (checked == null) return ShopServer.failed("请先验证手机号码");
            store().table("payCodeChecks").remove(checked);
        }
        wallet.addProperty("pay_password_", password);
        return ShopServer.ok(null);
    }

    // ---- 钱包 ----

    /** WalletBean: balance_, can_apply_, enable_crowd_, status_ (1 authenticated) and the bound card's holder and phone */
    private MockResponse fundDetail(Req q) {
        JsonObject u = me(q);
        long userId = u.get("id_").getAsLong();
        JsonObject o = store().wallet(userId).deepCopy();
        o.remove("pay_password_");
        o.addProperty("fund_", o.get("id_").getAsLong());
        JsonObject card = store().rowOf("bankCards", userId);
        o.addProperty("status_", card == null ? 0 : 1);
        o.addProperty("phone_", card == null ? q.phone : str(card, "phone_"));
        if (card != null) {
            for (String f : new String[]{"name_", "id_card_", "bank_account_", "bank_name_"}) o.addProperty(f, str(card, f));
        }
        return ShopServer.ok(o);
    }

    /** encrypted_ = {currentPage}: the user's account detail, newest first */
    private MockResponse accountDetails(Req q) {
        int page = Math.max(1, q.encInt("currentPage", 1));
        return ShopServer.ok(ShopServer.page(rowsOf("fundDetails", s.userId(q)), page, PAGE_SIZE));
    }

    /** encrypted_ = {currentPage}: the user's withdrawals, newest first */
    private MockResponse applyList(Req q) {
        int page = Math.max(1, q.encInt("currentPage", 1));
        return ShopServer.ok(ShopServer.page(rowsOf("cashApplies", s.userId(q)), page, PAGE_SIZE));
    }

    /** null when the user may withdraw money, else why not */
    private String cashRefusal(long userId, double money) {
        if (store().rowOf("bankCards", userId) == null) return "请先完成实名认证";
        if (money <= 0) return "请输入正确的提现金额";
        if (money > store().wallet(userId).get("can_apply_").getAsDouble()) return "提现金额不能大于可提现金额";
        return null;
    }

    /** encrypted_ = {money_} */
    private MockResponse checkCashApply(Req q) {
        String refusal = cashRefusal(s.userId(q), q.enc().has("money_") ? q.enc().get("money_").getAsDouble() : 0);
        return refusal == null ? ShopServer.ok(null) : ShopServer.failed(refusal);
    }

    /** phone_ = Base64 of the bound card's phone */
    private MockResponse sendCashApplyCode(Req q) {
        JsonObject card = store().rowOf("bankCards", s.userId(q));
        if (card == null) return ShopServer.failed("请先完成实名认证");
        String phone = q.b64Field("phone_");
        if (!str(card, "phone_").equals(phone)) return ShopServer.failed("手机号码与银行预留手机号不一致");
        return sendCode(phone);
    }

    /**
     * encrypted_ = {phone_, code_, money_}: records the withdrawal (waiting) and takes the money from
     * the wallet, with its row (out) in the account detail
     */
    private MockResponse checkCashApplyCode(Req q) {
        long userId = s.userId(q);
        double money = q.enc().has("money_") ? q.enc().get("money_").getAsDouble() : 0;
        String refusal = cashRefusal(userId, money);
        if (refusal != null) return ShopServer.failed(refusal);
        JsonObject card = store().rowOf("bankCards", userId);
        String phone = q.encStr("phone_");
        if (!str(card, "phone_").equals(phone)) return ShopServer.failed("手机号码与银行预留手机号不一致");
        if (!useCode(phone, q.encStr("code_"))) return ShopServer.failed("验证码错误");
        JsonObject f = store().wallet(userId);
        f.addProperty("can_apply_", Math.round((f.get("can_apply_").getAsDouble() - money) * 100) / 100.0);
        store().walletOut(userId, money, "提现", "提现到" + str(card, "bank_name_"));
        List<JsonObject> applies = store().table("cashApplies");
        JsonObject a = new JsonObject();
        a.addProperty("id_", Store.nextId(applies));
        a.addProperty("user_", userId);
        a.addProperty("money_", money);
        a.addProperty("name_", str(card, "name_"));
        a.addProperty("account_", str(card, "bank_account_"));
        a.addProperty("bank_", str(card, "bank_name_"));
        a.addProperty("phone_", phone);
        a.addProperty("status_", 1);
        a.addProperty("type_", 1);
        a.addProperty("create_time_", Store.format(System.currentTimeMillis()));
        applies.add(a);
        return ShopServer.ok(a);
    }
}
