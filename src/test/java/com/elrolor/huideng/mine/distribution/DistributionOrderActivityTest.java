/*
 * Tests the distribution order list and order detail as seen by the service provider account,
 * which is signed in before each test. One test opens the list from the centre and checks the row
 * texts of the all tab and the row counts of the to-pay, paid and completed tabs. It then opens
 * the detail of one completed order. The other test starts the detail directly for order id 5007
 * and waits for the refusal toast.
 */
package com.elrolor.huideng.mine.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DistributionOrderActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800000004");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void ordersFromCentreByTabAndOneOrdersDetail() throws Exception {
        DistributionCenterActivity centre = Robolectric.buildActivity(DistributionCenterActivity.class).setup().get();
        centre.findViewById(R.id.ll_order_area).performClick();
        DistributionOrderActivity orders = Screens.next(DistributionOrderActivity.class);
        Screens.settle("all orders", () -> Screens.rows(orders) == 6);
        String list = Screens.joined(orders, R.id.srv);
        // Screens.joined joins visible texts with '|', so this checks the first row's customer,
        // status, order number, amount and time in that order.
        assertTrue(list, list.startsWith("城东灯具店,13900000201|(钱包支付)已完成|订单号：FX20195006|￥1200.00|2019-07-06 09:30:00"));
        assertTrue(list, list.contains("客户02,13900000222|已关闭"));

        orders.findViewById(R.id.tv_wait_pay).performClick();
        Screens.settle("orders to pay", () -> Screens.rows(orders) == 1);
        assertTrue(Screens.joined(orders, R.id.srv).contains("订单号：FX20195001"));
        orders.findViewById(R.id.tv_payed).performClick();
        Screens.settle("paid orders", () -> Screens.rows(orders) == 2);
        orders.findViewById(R.id.tv_completed).performClick();
        // The completed tab is waited on by content, not by count, because the paid tab before it
        // also had 2 rows and a count alone could pass before the new tab loaded.
        Screens.settle("completed orders", () -> Screens.joined(orders, R.id.srv).contains("订单号：FX20195002"));
        assertEquals(2, Screens.rows(orders));
        assertEquals(View.GONE, orders.findViewById(R.id.ev_null).getVisibility());

        // Position 1 in the completed tab is expected to open the detail of FX20195002.
        Screens.tapRow(orders, 1);
        DistributionOrderDetailActivity detail = Screens.next(DistributionOrderDetailActivity.class);
        // The detail's first section fills in after its own load, so it is polled until the order
        // number appears.
        Screens.settle("the order", () -> Screens.texts(detail.findViewById(R.id.first)).contains("FX20195002"));
        String texts = Screens.joined(detail, R.id.first);
        assertTrue(texts, texts.contains("已完成") && texts.contains("北欧实木吊灯") && texts.contains("￥598.00"));
        assertTrue(texts, texts.contains("客户01   13900000221"));
    }

    @Test
    public void orderOutsideTheUsersNetworkIsRefusedWithTheStandInsMessage() throws Exception {
        // start is given a built order list screen as its context and the id 5007; Screens.next
        // then picks up the intent it started.
        DistributionOrderDetailActivity.start(Robolectric.buildActivity(DistributionOrderActivity.class).setup().get(), 5007);
        Screens.next(DistributionOrderDetailActivity.class);
        // This refusal is a plain toast, read through ShadowToast rather than the dialog-based
        // toast read by Screens.richToast.
        Screens.settle("the refusal", () -> "订单不存在".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
