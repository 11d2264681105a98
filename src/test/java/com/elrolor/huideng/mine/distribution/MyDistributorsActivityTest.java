/*
 * Tests the provider's distributor list, one distributor's detail, and the list's paging after
 * returning from that detail. Each test waits for the centre's type label before clicking the
 * distributors entry, because that entry's intent carries the scale the centre receives with its
 * figures. The second test builds the list through an ActivityController. This lets it pause and
 * stop the list while the detail is open, then restart it and scroll to the end to see the next
 * page arrive.
 */
package com.elrolor.huideng.mine.distribution;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.server.ShopServer;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyDistributorsActivityTest {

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
    public void distributorsWithCodeAndScaleThenOnesOrdersByTab() throws Exception {
        DistributionCenterActivity centre = Robolectric.buildActivity(DistributionCenterActivity.class).setup().get();
        TestSupport.waitUntil("the scales", () -> "服务商".equals(Screens.joined(centre, R.id.tv_type)), 5000);
        centre.findViewById(R.id.ll_my_distributors).performClick();
        MyDistributorsActivity list = Screens.next(MyDistributorsActivity.class);
        // The header row counts among the 21 adapter rows, so the first page holds 20 distributors
        // out of the 21 in the header's total; that leaves one for the next page, giving the 22
        // the second test waits for.
        Screens.settle("distributors", () -> Screens.rows(list) == 21);
        String texts = Screens.joined(list, R.id.srv);
        // The header text states the 6.5 purchase scale the centre passed in d_scale_.
        assertTrue(texts, texts.contains("FX0004|经销商推荐码|21|总经销商数量|客户在注册灯无忧账号时，填写了你提供的经销商邀请码即绑定为您的经销商，经销商可按出厂价*6.5的价格采购商品。"));
        assertTrue(texts, texts.contains("城东灯具店|13900000201|城西照明|13900000202"));

        // Position 1 is the first distributor after the header, the one whose texts begin with
        // 城东灯具店.
        Screens.tapRow(list, 1);
        MyDistributorDetailActivity detail = Screens.next(MyDistributorDetailActivity.class);
        // Three rows for the all tab: the distributor's own texts lead, then its orders.
        Screens.settle("its orders", () -> Screens.rows(detail) == 3);
        String orders = Screens.joined(detail, R.id.srv);
        assertTrue(orders, orders.startsWith("城东灯具店|13900000201|") && orders.contains("订单号：FX20195006") && orders.contains("订单号：FX20195003"));

        detail.findViewById(R.id.tv_completed).performClick();
        // The completed tab leaves 2 rows, one of them FX20195006.
        Screens.settle("completed only", () -> Screens.rows(detail) == 2);
        assertTrue(Screens.joined(detail, R.id.srv).contains("订单号：FX20195006"));
        detail.findViewById(R.id.tv_wait_pay).performClick();
        // With nothing to pay, the empty view shows while the adapter still reports the 1
        // remaining row.
        Screens.settle("none to pay", () -> detail.findViewById(R.id.ev_null).getVisibility() == View.VISIBLE);
        assertEquals(1, Screens.rows(detail));

        detail.findViewById(R.id.tv_all).performClick();
        Screens.settle("all again", () -> Screens.rows(detail) == 3);
        // Back on the all tab, position 2 opens FX20195003's order detail.
        Screens.tapRow(detail, 2);
        DistributionOrderDetailActivity order = Screens.next(DistributionOrderDetailActivity.class);
        Screens.settle("the order", () -> Screens.joined(order, R.id.first).contains("FX20195003"));
    }

    @Test
    public void loadMoreStillAddsTheLastDistributorAfterOnesDetail() throws Exception {
        DistributionCenterActivity centre = Robolectric.buildActivity(DistributionCenterActivity.class).setup().get();
        TestSupport.waitUntil("the scales", () -> "服务商".equals(Screens.joined(centre, R.id.tv_type)), 5000);
        centre.findViewById(R.id.ll_my_distributors).performClick();
        // The next intent is taken from the centre's shadow and built through a controller, so the
        // list's lifecycle can be driven below.
        ActivityController<MyDistributorsActivity> screen = Robolectric.buildActivity(MyDistributorsActivity.class, shadowOf(centre).getNextStartedActivity()).setup();
        MyDistributorsActivity list = screen.get();
        Screens.settle("the first page", () -> Screens.rows(list) == 21);
        Screens.tapRow(list, 1);
        // Pausing and stopping the list puts it in the background while the detail is in front.
        screen.pause().stop();
        MyDistributorDetailActivity detail = Screens.next(MyDistributorDetailActivity.class);
        Screens.settle("its orders", () -> Screens.rows(detail) == 3);
        detail.finish();
        // Finishing the detail and restarting the list takes it through onRestart, onStart and
        // onResume, as on returning to it.
        screen.restart().start().resume();
        SuperRecyclerView srv = list.findViewById(R.id.srv);
        // Paging is tried only once the swipe layout reports no refresh in progress.
        Screens.settle("the list back", () -> !srv.getSwipeToRefresh().isRefreshing());
        Screens.settle("the next page", () -> {
            // The scroll is repeated on each step because the last position moves as rows arrive;
            // 22 rows means the 21st distributor was added.
            srv.getRecyclerView().scrollToPosition(Screens.rows(list) - 1);
            return Screens.rows(list) == 22;
        });
    }
}
