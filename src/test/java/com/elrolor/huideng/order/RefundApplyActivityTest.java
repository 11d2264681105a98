/*
 * Walks a refund application for order 9002 in its 待发货 state, from the detail's 申请退款 button,
 * through the amount and reason checks, to the confirm and result dialogs. It then reads back what
 * the screen sent to the refund endpoint. Closing the result dialog reopens the order detail,
 * which now shows the order waiting for the refund.
 */
package com.elrolor.huideng.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.server.ShopServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RefundApplyActivityTest {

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

    @Test
    public void refundOfPickedGoodsUpToTheirPriceThenTheOrderWaitsForIt() throws Exception {
        Activity detail = OrderDetailActivityTest.open(false, 9002, "待发货");
        assertEquals("申请退款", OrderDetailActivityTest.button(detail, R.id.btn_center));
        detail.findViewById(R.id.btn_center).performClick();
        Activity refund = TestSupport.nextScreen();
        assertTrue(refund instanceof RefundApplyActivity);
        assertEquals("HD2026009002", ((TextView) refund.findViewById(R.id.tv_order_code)).getText().toString());

        ListView goods = refund.findViewById(R.id.lv_order_goods);
        // Tapping the first goods row selects it, and the refund amount is capped by the total of
        // the selected goods.
        goods.getAdapter().getView(0, null, goods).performClick();
        ((EditText) refund.findViewById(R.id.edt_refund_amount)).setText("500");
        refund.findViewById(R.id.btn_apply).performClick();
        // 500 exceeds the selected goods' total, so the screen refuses it with a toast and sends
        // nothing.
        OrderDetailActivityTest.waitToast("退款金额不能超过选中商品总金额");

        ((EditText) refund.findViewById(R.id.edt_refund_amount)).setText("150");
        // Picking a reason chip fills the reason box with the chip text plus "，要求退款处理".
        WaitCommentActivityTest.findText(refund.findViewById(R.id.gfv_refund_reason), "下错单了").performClick();
        assertEquals("下错单了，要求退款处理", ((EditText) refund.findViewById(R.id.edt_refund_reason)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the button takes one tap a second
        refund.findViewById(R.id.btn_apply).performClick();
        // The confirm dialog repeats the amount as "￥150.00" before anything is sent.
        assertEquals("￥150.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_refund_amount)).getText().toString());
        OrderDetailActivityTest.tapDialog(R.id.tv_yun_dialog_right);
        TestSupport.waitUntil("applied", () -> {
            TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_yun_dialog_title);
            return title != null && "退款申请成功".equals(title.getText().toString());
        }, 5000);
        // itemList goes as a JSON string: the one selected item 90021 with count 1, plus type_ 1
        // and money_ 150.
        JsonObject sent = WaitCommentActivityTest.sent(server, "/api/v1/buyer/mine/refund/save");
        assertEquals(150, sent.get("money_").getAsDouble(), 0.001);
        assertEquals(1, sent.get("type_").getAsInt());
        assertEquals("[{\"id_\":90021,\"count_\":1}]", sent.get("itemList").getAsString());

        // The left button of the success dialog closes the refund screen and opens the order
        // detail again.
        OrderDetailActivityTest.tapDialog(R.id.tv_yun_dialog_left);
        assertTrue(refund.isFinishing());
        Activity after = TestSupport.nextScreen();
        assertTrue(after instanceof OrderDetailActivity);
        TestSupport.waitUntil("waiting for the refund", () -> OrderDetailActivityTest.status(after).endsWith("待退款"), 5000);
    }
}
