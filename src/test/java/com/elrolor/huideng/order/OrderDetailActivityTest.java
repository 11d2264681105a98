/*
 * Walks the order detail screen through its status changes, with a signed-in user and a fresh
 * local ShopServer. open() starts the detail in normal or customer mode from a bare host and waits
 * for the status line. button() reads an action button's label, or an empty string when the button
 * is hidden. tapDialog() confirms prompts, waitToast() waits for results, and atServer() re-reads
 * the order through OrderService. The other order tests reuse several of these helpers.
 */
package com.elrolor.huideng.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.order.OrderService;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800000001");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    static String status(Activity detail) {
        // getContent can be null before the order loads, which open() guards against.
        return ((NormalNameValueItem) detail.findViewById(R.id.nnvi_order_statu)).getContent();
    }

    static String button(Activity detail, int id) {
        View b = detail.findViewById(id);
        // Hidden buttons read as an empty string, so assertions can expect "" instead of checking
        // visibility separately.
        return b.getVisibility() == View.VISIBLE ? ((TextView) b).getText().toString() : "";
    }

    /** opens the detail and waits for the order's status to show */
    static Activity open(boolean customer, long id, String status) throws Exception {
        if (customer) {
            OrderDetailActivity.startCustomer(MineOrderActivityTest.host(), id);
        } else {
            OrderDetailActivity.start(MineOrderActivityTest.host(), id);
        }
        Activity detail = TestSupport.nextScreen();
        // endsWith lets the status line carry a prefix before the status text, and the status
        // string also serves as the wait's label.
        TestSupport.waitUntil(status, () -> status(detail) != null && status(detail).endsWith(status), 5000);
        return detail;
    }

    /** taps a button of the latest dialog (the confirm dialogs' right button is 确定) */
    static void tapDialog(int buttonId) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is searched, so the prompt must be the last one opened.
        d.findViewById(buttonId).performClick();
    }

    static void waitToast(String text) {
        TestSupport.waitUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    static OrderItemBean atServer(int type, long id) {
        // Result is filled by the callback and await blocks until it is; data is null when the
        // server has no such order, as after a delete.
        TestSupport.Result<OrderItemBean> r = new TestSupport.Result<>();
        HDSDK.getService(OrderService.class).getOrderDetail(type, id, r);
        return r.await().data;
    }

    @Test
    public void unpaidOrderPaysByAlipayUnpaidThenIsCancelledAndDeleted() throws Exception {
        Activity detail = open(false, 9001, "待付款");
        assertEquals("取消订单", button(detail, R.id.btn_center));
        assertEquals("去付款", button(detail, R.id.btn_right));
        // This order leaves 1 h 30 min to pay, while a freshly made order later shows 29 or 30
        // minutes.
        assertEquals("订单将在1小时30分钟后自动关闭，请尽快付款", ((TextView) detail.findViewById(R.id.tv_not_pay_tip)).getText().toString());

        detail.findViewById(R.id.btn_right).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("HD2026009001", ((TextView) pay.findViewById(R.id.tv_order_code)).getText().toString());
        // ll_ali picks the pay way and tv_pay submits; the answer is unpaid, so the server still
        // holds status 1.
        pay.findViewById(R.id.ll_ali).performClick();
        pay.findViewById(R.id.tv_pay).performClick();
        waitToast("支付已取消");
        assertEquals(1, atServer(0, 9001).getStatus_());

        // WeChat while the shop can't be reached: its loading closes again
        detail.findViewById(R.id.btn_right).performClick();
        pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.ll_wechat).performClick();
        // Port 1 refuses connections, so the WeChat request fails and only the loading dialog's
        // closing is required; the app is then pointed back at the server for the later steps.
        TestSupport.pointAppAt("http://127.0.0.1:1");
        pay.findViewById(R.id.tv_pay).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.waitUntil("the loading closed", () -> !loading.isShowing(), 5000);
        TestSupport.pointAppAt(server.url());

        // Once the order is closed, the right button turns into delete and the center one hides;
        // deleting finishes the screen, and the server no longer returns the order.
        detail.findViewById(R.id.btn_center).performClick();
        tapDialog(R.id.tv_yun_dialog_right);
        TestSupport.waitUntil("closed", () -> "已关闭".equals(status(detail)), 5000);
        assertEquals("删除订单", button(detail, R.id.btn_right));
        assertEquals("", button(detail, R.id.btn_center));

        detail.findViewById(R.id.btn_right).performClick();
        tapDialog(R.id.tv_yun_dialog_right);
        TestSupport.waitUntil("deleted", detail::isFinishing, 5000);
        assertEquals(null, atServer(0, 9001));
    }

    @Test
    public void orderOnTheWayShowsLogisticsProlongsOnceAndIsReceived() throws Exception {
        Activity detail = open(false, 9003, "待收货");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_logistics_area).getVisibility());
        assertEquals("超过7天未确认收货，系统将自动确认", ((TextView) detail.findViewById(R.id.tv_not_pay_tip)).getText().toString());
        assertEquals("延长收货", button(detail, R.id.btn_left_1));
        detail.findViewById(R.id.btn_left_1).performClick();
        tapDialog(R.id.tv_yun_dialog_right);
        // A successful prolong finishes the detail, so a new one is opened for the next steps.
        TestSupport.waitUntil("prolonged", detail::isFinishing, 5000);

        // a second time the stand-in refuses, and the screen says why
        Activity again = open(false, 9003, "待收货");
        again.findViewById(R.id.btn_left_1).performClick();
        tapDialog(R.id.tv_yun_dialog_right);
        // The second prolong is refused with a toast, and the screen stays open.
        waitToast("已延长过收货时间");
        assertFalse(again.isFinishing());

        assertEquals("确认收货", button(again, R.id.btn_right));
        again.findViewById(R.id.btn_right).performClick();
        tapDialog(R.id.tv_yun_dialog_right);
        // After receipt the status ends with 已完成, and three further buttons appear with the labels
        // checked below.
        TestSupport.waitUntil("received", () -> status(again).endsWith("已完成"), 5000);
        assertEquals("评价", button(again, R.id.btn_left_1));
        assertEquals("申请退款", button(again, R.id.btn_left));
        assertEquals("申请售后", button(again, R.id.btn_center));
    }

    @Test
    public void customerOrderIsTakenByTheServiceThenDelivered() throws Exception {
        // Customer mode hides btn_center, and btn_right opens CompleteOrConfirmReceivingActivity
        // for taking the goods.
        Activity detail = open(true, 9007, "待服务商收货");
        assertEquals(View.GONE, detail.findViewById(R.id.btn_center).getVisibility());
        assertEquals("收货", button(detail, R.id.btn_right));
        detail.findViewById(R.id.btn_right).performClick();
        Activity receive = TestSupport.nextScreen();
        assertTrue(receive instanceof CompleteOrConfirmReceivingActivity);
        TestSupport.waitUntil("order", () -> ((TextView) receive.findViewById(R.id.tv_order_id)).getText().toString().contains("HD2026009007"), 5000);
        // Submitting without ticking hd_wysdsy is refused with a toast; ticking it and submitting
        // completes receipt, finishes the screen and leaves status 39 at the server.
        receive.findViewById(R.id.btn_subimt).performClick();
        waitToast("您没有勾选");
        receive.findViewById(R.id.hd_wysdsy).performClick();
        receive.findViewById(R.id.btn_subimt).performClick();
        waitToast("完成收货成功");
        assertTrue(receive.isFinishing());
        assertEquals(39, atServer(1, 9007).getStatus_());

        // The same order now opens at the next stage, where delivery records sender_time_ and
        // status 41.
        Activity second = open(true, 9007, "待服务商送货");
        assertEquals("发货", button(second, R.id.btn_right));
        second.findViewById(R.id.btn_right).performClick();
        Activity deliver = TestSupport.nextScreen();
        deliver.findViewById(R.id.hd_wcsh).performClick();
        deliver.findViewById(R.id.btn_subimt).performClick();
        waitToast("完成送货成功");
        OrderItemBean delivered = atServer(1, 9007);
        assertEquals(41, delivered.getStatus_());
        assertTrue(delivered.getSender_time_() != null);
    }

    @Test
    public void anOrderJustMadeCountsDownItsHalfHourToPayAndNumbersItsFormat() throws Exception {
        // Makes a fresh order through the buy-now path with one format at count 2.
        OrderCreateActivity order = OrderCreateActivityTest.buyNow(MineOrderActivityTest.host(),
                "[{\"id_\": 10402, \"goods_id_\": 104, \"format_\": \"正白 6500K\", \"price_\": 12.9, \"type_\": 1}]", 2, "E27 LED灯泡 9W");
        TestSupport.waitUntil("default address", () -> order.findViewById(R.id.ll_address).getVisibility() == View.VISIBLE, 5000);
        order.findViewById(R.id.ll_pay_with_alipay).performClick();
        order.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitUntil("the order", () -> OrderCreateActivityTest.orders(server, "13800000001").length == 1, 5000);
        // Clears the started activities left by the order flow, so the next screen taken in open()
        // is the detail.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        Activity detail = open(false, OrderCreateActivityTest.orders(server, "13800000001")[0].getId_(), "待付款");
        // seconds left since it was made: the tip shows whole minutes
        String tip = ((TextView) detail.findViewById(R.id.tv_not_pay_tip)).getText().toString();
        // Whole minutes are shown and time passes between creation and loading, so both 29 and 30
        // are accepted.
        assertTrue(tip, tip.matches("订单将在(29|30)分钟后自动关闭，请尽快付款"));
        ListView goods = detail.findViewById(R.id.lv_goods);
        // HD, the goods id 104, and 02, matching the tail of format id 10402.
        assertEquals("编号：HD104-02", ((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_bianhao)).getText().toString());
    }
}
