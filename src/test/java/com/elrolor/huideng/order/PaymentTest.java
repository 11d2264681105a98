/*
 * Exercises the ways an order gets paid: crowdfunding, WeChat and the wallet, each against a fresh
 * local ShopServer. wechatAnswers plays the WeChat SDK's pay response into WXPayEntryActivity and
 * then advances the main looper so PayManager's delayed report fires. payResults records every
 * later report as a string, so a test registers it before the action it checks. Orders are read
 * back from the server through OrderCreateActivityTest.orders, whose first element each test
 * treats as the order just made. Status 1 is checked before payment and 21 after. Pay way is 4 for
 * e筹, 1 for the WeChat order and 3 for the wallet.
 */
package com.elrolor.huideng.order;

import static com.elrolor.huideng.order.OrderCreateActivityTest.buyNow;
import static com.elrolor.huideng.order.OrderCreateActivityTest.open;
import static com.elrolor.huideng.order.OrderCreateActivityTest.orders;
import static com.elrolor.huideng.order.OrderCreateActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.dengwy.wxapi.WXPayEntryActivity;
import com.elrolor.huideng.R;
import com.elrolor.huideng.crowdfunding.CrowdfundingDetailActivity;
import com.elrolor.huideng.mine.account.security.SetPayCodeActivityTest;
import com.elrolor.huideng.mine.myWallet.MyWalletActivityTest;
import com.elrolor.huidenglibrary.goods.format.GoodsFormatBean;
import com.elrolor.huidenglibrary.order.entity.OrderCreateParamsBean;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.huidenglibrary.order.pay.PayManager;
import com.elrolor.server.ShopServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * One goods format (id 10201 of goods 102, listed at 459.0) in the JSON shape that buyNow
     * parses.
     */
    private static final String LAMP = "[{\"id_\": 10201, \"goods_id_\": 102, \"format_\": \"单头\", \"price_\": 459.0, \"type_\": 1}]";

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** WeChat answering the app with a pay result, as it sends one to WXPayEntryActivity */
    private static void wechatAnswers(int errCode, String prepayId) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = prepayId;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        WXPayEntryActivity entry = open(WXPayEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(entry.isFinishing());
        // it reports to PayManager 300 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** what PayManager reports to its listeners from now on: "paid id", or "status message" */
    private static List<String> payResults() {
        // Only reports made after this call land in the list, because the listener is added to the
        // PayManager singleton here.
        final List<String> results = new ArrayList<>();
        PayManager.getInstance().addPayResultListener(new PayManager.PayResultListener() {
            @Override
            public void paySuccess(long id) {
                results.add("paid " + id);
            }

            @Override
            public void payFail(int status, String msg) {
                results.add(status + " " + msg);
            }
        });
        return results;
    }

    private static TextView dialogView(int id) {
        // The newest dialog shown. findViewById returns null if that dialog has no such view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(id);
    }

    /**
     * 13800000001 buys 8头 暖光 x1 and 暖白 3000K x10 at once and pays by e筹, which only shows for
     * a wallet allowed it; answers the crowdfunding screen the order screen opens as it closes
     */
    public static Intent orderByCrowd(ShopServer server) {
        TestSupport.signIn(server, "13800000001");
        // Counts 1 and 10 give 1299.0 + 10 × 12.9 = 1428.0, the "￥1428.00" checked below and the
        // crowdfunding target of 1428元.
        List<GoodsFormatBean> formats = new Gson().fromJson("[{\"id_\": 10101, \"goods_id_\": 101, \"format_\": \"8头 暖光\", \"price_\": 1299.0, \"type_\": 1},"
                + "{\"id_\": 10401, \"goods_id_\": 104, \"format_\": \"暖白 3000K\", \"price_\": 12.9, \"type_\": 1}]", new TypeToken<List<GoodsFormatBean>>() {
        }.getType());
        formats.get(0).setCount(1);
        formats.get(1).setCount(10);
        // A throwaway host activity only records the start intent; open then builds the order
        // screen from it.
        OrderCreateActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), OrderCreateParamsBean.createFromGoodsFormat(1, formats, "法式水晶吊灯", "", false), false);
        OrderCreateActivity order = open(OrderCreateActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // e筹 only appears for a wallet allowed it, and submitting needs an address. The three ship
        // ways come from the server, so all three conditions are awaited together.
        TestSupport.waitUntil("e筹, the address and ship ways", () -> order.findViewById(R.id.ll_pay_by_crowd).getVisibility() == View.VISIBLE
                && order.findViewById(R.id.ll_address).getVisibility() == View.VISIBLE
                && ((ListView) order.findViewById(R.id.lv_ship_way)).getAdapter().getCount() == 3, 5000);
        assertEquals("￥1428.00", text(order, R.id.tv_price));
        order.findViewById(R.id.ll_pay_by_crowd).performClick();
        order.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitUntil("the order", order::isFinishing, 5000);
        // Submitting closes the order screen, and the next intent it started is the crowdfunding
        // screen that callers open.
        return shadowOf(order).getNextStartedActivity();
    }

    @Test
    public void payingByCrowdStartsTheOrdersCrowdfundingAndTagsTheOrder() throws Exception {
        Intent crowd = orderByCrowd(server);
        CrowdfundingDetailActivity detail = open(CrowdfundingDetailActivity.class, crowd);
        TestSupport.waitUntil("the new crowdfunding", () -> "1428元".equals(text(detail, R.id.tv_target_money)), 5000);
        assertEquals("0人", text(detail, R.id.tv_support_count));
        OrderItemBean made = orders(server, "13800000001")[0];
        // The order carries the new crowdfunding's id, taken from the "id" extra of the
        // crowdfunding intent, and stays unpaid (status 1) with pay way 4.
        assertEquals(crowd.getLongExtra("id", 0), made.getCrowd_());
        assertEquals(4, made.getPay_way_());
        assertEquals(1, made.getStatus_());

        MineOrderActivity.start(detail, 0);
        SuperRecyclerView srv = MineOrderActivityTest.list((MineOrderActivity) TestSupport.nextScreen());
        // The list loads from the server in pages, so runUntil polls until the new order's id is
        // among the rows before its row is read.
        MineOrderActivityTest.runUntil("the orders", () -> MineOrderActivityTest.ids(srv).contains(made.getId_()));
        View row = AfterSaleTest.row(srv.getRecyclerView(), MineOrderActivityTest.ids(srv).indexOf(made.getId_()));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_tag_one).getVisibility());
    }

    @Test
    public void wechatFindsNoAppSoTheOrderStaysUnpaidUntilThePaymentSettles() {
        TestSupport.signIn(server, "13800000001");
        // Two lamps, bought at once from a throwaway host activity.
        OrderCreateActivity order = buyNow(Robolectric.buildActivity(Activity.class).setup().get(), LAMP, 2, "北欧木艺吊灯");
        TestSupport.waitUntil("address", () -> order.findViewById(R.id.ll_address).getVisibility() == android.view.View.VISIBLE, 5000);
        order.findViewById(R.id.btn_submit).performClick();
        // With no WeChat app to launch, the launch fails, a toast reports it and the dialog offers
        // 重新支付.
        TestSupport.waitUntil("WeChat can't start", () -> "调起微信支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("重新支付", dialogView(R.id.tv_yun_dialog_right).getText().toString());
        OrderItemBean made = orders(server, "13800000001")[0];
        assertEquals(1, made.getStatus_());
        assertEquals(1, made.getPay_way_());
        // the special sale's price, as the stand-in charges it
        assertEquals(798.0, made.getOrder_total_(), 0.001);

        // paying again reuses the order: WeChat still can't start, no second order is made
        dialogView(R.id.tv_yun_dialog_right).performClick();
        TestSupport.waitUntil("asked again", () -> ShadowDialog.getLatestDialog().isShowing(), 5000);
        // Two toasts in total, the first failure and the retry's failure. Together with a single
        // order on the server, this shows the retry reused the order.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(1, orders(server, "13800000001").length);

        // the buyer paid in WeChat: the payment settles and WeChat reports success
        server.settlePayment(made.getId_(), 1);
        // errCode 0 is success, and the prepay id is built from the order's code.
        wechatAnswers(0, "wx" + made.getCode_());
        TestSupport.waitUntil("paid", () -> "查看订单".equals(dialogView(R.id.tv_yun_dialog_right).getText().toString()), 5000);
        dialogView(R.id.tv_yun_dialog_right).performClick();
        Intent detail = shadowOf(order).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(made.getId_(), detail.getLongExtra("orderId", 0));
        // After the WeChat success the order moves from status 1 to 21.
        assertEquals(21, orders(server, "13800000001")[0].getStatus_());
    }

    @Test
    public void wechatCancelAndFailureReachThePayListener() {
        final List<String> results = payResults();
        wechatAnswers(-2, "wx1");
        TestSupport.waitUntil("cancel", () -> results.size() == 1, 2000);
        wechatAnswers(-1, "wx1");
        TestSupport.waitUntil("failure", () -> results.size() == 2, 2000);
        // WeChat's -2 reaches listeners as status -100 支付取消, and -1 as status 0 支付失败.
        assertEquals("[-100 支付取消, 0 支付失败]", results.toString());
    }

    @Test
    public void walletWithoutBalanceOrPayPasswordPaysNothing() {
        TestSupport.signIn(server, "13800000001");
        OrderCreateActivity order = buyNow(Robolectric.buildActivity(Activity.class).setup().get(), LAMP, 1, "北欧木艺吊灯");
        // Balance 0.00 and an address, so the only blocker left is the balance.
        TestSupport.waitUntil("balance and address", () -> "(余额:0.00)".equals(text(order, R.id.tv_wallet_money))
                && order.findViewById(R.id.ll_address).getVisibility() == android.view.View.VISIBLE, 5000);
        order.findViewById(R.id.ll_pay_wallet).performClick();
        order.findViewById(R.id.btn_submit).performClick();
        assertEquals("余额不足，请选择其它支付方式", ShadowToast.getTextOfLatestToast());
        // The refusal happens on the device, before any order-creating request reaches the server.
        assertNull(server.lastRequest("/api/v1/buyer/mine/order/createTypeOrder"));

        // an unpaid order (Alipay answered unpaid) paid from the wallet, as its callers open the wallet screen
        // a second tap later on (xUtils' @Event handler drops a tap within 300 ms of the last, by the wall clock)
        long tapped = System.currentTimeMillis();
        // Real time must pass for the throttle, so the test waits on the wall clock for over 300
        // ms and then idles the looper a second for anything delayed on it.
        TestSupport.waitUntil("a while", () -> System.currentTimeMillis() - tapped > 300, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        order.findViewById(R.id.ll_pay_with_alipay).performClick();
        order.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitUntil("the order", () -> orders(server, "13800000001").length == 1, 5000);
        long id = orders(server, "13800000001")[0].getId_();
        // Registered after the order exists, so only the wallet's report is recorded.
        final List<String> results = payResults();
        // the app says 13800000001 has no pay password, and so does the wallet
        PayByWalletActivity wallet = open(PayByWalletActivity.class, new Intent(order, PayByWalletActivity.class).putExtra("orderId", id));
        ((EditText) wallet.findViewById(R.id.pswView)).setText("246810");
        TestSupport.waitUntil("wallet answer", wallet::isFinishing, 5000);
        // The default is true, so a missing "result" extra would fail this check, just as a true
        // one would.
        assertFalse(shadowOf(wallet).getResultIntent().getBooleanExtra("result", true));
        assertEquals("[0 请先设置支付密码]", results.toString());
        assertEquals(1, orders(server, "13800000001")[0].getStatus_());
        // The failure comes back from the server's walletPay call, not from a check on the device.
        assertTrue(server.lastRequest("/api/v1/buyer/mine/pay/walletPay") != null);
    }

    @Test
    public void walletPaysWithThePayPasswordChangedOnTheSecurityScreen() throws Exception {
        TestSupport.signIn(server, "13800000002");
        SetPayCodeActivityTest.changePayPassword(server, "582046");
        TestSupport.newTap();
        OrderCreateActivity order = buyNow(Robolectric.buildActivity(Activity.class).setup().get(), LAMP, 1, "北欧木艺吊灯");
        // The starting balance of 13800000002, 1280.50, is needed to check the deduction at the
        // end.
        TestSupport.waitUntil("balance", () -> "(余额:1280.50)".equals(text(order, R.id.tv_wallet_money)), 5000);
        OrderCreateActivityTest.pickAddress(order, 1, 0);
        order.findViewById(R.id.ll_pay_wallet).performClick();
        order.findViewById(R.id.btn_submit).performClick();
        // The wallet pay screen starts only after the server answers, so the test waits for it to
        // be recorded.
        TestSupport.waitUntil("the wallet's pay screen", () -> shadowOf(order).peekNextStartedActivity() != null, 5000);
        Intent pay = shadowOf(order).getNextStartedActivity();
        final List<String> results = payResults();
        // The same intent opens a fresh pay screen for each attempt: a wrong code first, then the
        // one set above.
        for (String code : new String[]{"111111", "582046"}) {
            PayByWalletActivity wallet = open(PayByWalletActivity.class, pay);
            ((EditText) wallet.findViewById(R.id.pswView)).setText(code);
            TestSupport.waitUntil("wallet answer", wallet::isFinishing, 5000);
        }
        OrderItemBean paid = orders(server, "13800000002")[0];
        assertEquals("[0 支付密码错误, paid " + paid.getId_() + "]", results.toString());
        assertEquals(21, paid.getStatus_());
        assertEquals(3, paid.getPay_way_());
        // 1280.50 − 881.50 = 399.00, the lamp's charged price, so exactly one lamp was deducted.
        assertEquals("881.50", ((TextView) MyWalletActivityTest.openWallet().get().findViewById(R.id.tv_wellat_Balance)).getText().toString());
    }
}
