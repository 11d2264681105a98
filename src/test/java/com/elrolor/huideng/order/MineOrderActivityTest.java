package com.elrolor.huideng.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.huideng.order.adapter.OrderAdapter;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.order.OrderService;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.server.ShopServer;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MineOrderActivityTest {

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

    /** runs the clock in 100 ms steps (the screens wait a second before loading) until the condition holds */
    static void runUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        TestSupport.waitUntil(what, condition, 3000);
    }

    /** the screen a job's screen is opened from */
    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static SuperRecyclerView list(MineOrderActivity activity) {
        return activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.srv);
    }

    static List<Long> ids(SuperRecyclerView srv) {
        List<Long> ids = new ArrayList<>();
        for (Object o : ((OrderAdapter) srv.getAdapter()).getDatas()) ids.add(((OrderItemBean) o).getId_());
        return ids;
    }

    @Test
    public void listsTheUsersOrdersByStatusAndRefreshesOnPull() throws Exception {
        MineOrderActivity.start(host(), 0);
        MineOrderActivity activity = (MineOrderActivity) TestSupport.nextScreen();
        SuperRecyclerView srv = list(activity);
        runUntil("all orders", () -> ids(srv).size() == 7);
        assertEquals(Arrays.asList(9001L, 9002L, 9003L, 9004L, 9005L, 9006L, 9009L), ids(srv));

        // the more-menu's "待付款"
        activity.onMenuItemClick(1);
        runUntil("unpaid orders", () -> ids(srv).size() == 1);
        assertEquals(Long.valueOf(9001), ids(srv).get(0));

        // the order is cancelled elsewhere; pulling the list down reloads it
        TestSupport.Result<OrderItemBean> cancelled = new TestSupport.Result<>();
        HDSDK.getService(OrderService.class).cancelOrder(9001, cancelled);
        assertEquals(999, cancelled.await().data.getStatus_());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srv.getSwipeToRefresh())).onRefresh();
        runUntil("empty list", () -> ids(srv).isEmpty());
        assertTrue(activity.findViewById(R.id.ev_null).isShown());
    }
}
