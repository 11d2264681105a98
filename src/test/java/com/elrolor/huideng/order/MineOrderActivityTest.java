/*
 * Exercises the order list screen with a signed-in user and a fresh local ShopServer. The screens
 * delay their load on the main looper, so runUntil advances Robolectric's paused clock in steps
 * before falling back to a real-time wait. host() supplies a bare activity to start screens from,
 * and list() and ids() read the order ids from the first fragment's OrderAdapter. One test filters
 * by status, saves a note, confirms receipt and reloads after a cancel made through OrderService;
 * the other opens the list in customer mode and then its detail.
 */
package com.elrolor.huideng.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
        // At most 100 steps, about 10 s of looper time; the short real sleep lets background
        // threads deliver their answers, and the waitUntil afterwards gives up to 3 s more of real
        // time under the condition's name.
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
        // Relies on the list fragment being the first one the manager holds; its view exists only
        // once that fragment has been created.
        return activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.srv);
    }

    static List<Long> ids(SuperRecyclerView srv) {
        List<Long> ids = new ArrayList<>();
        // Each adapter item is cast to OrderItemBean and ids keep the adapter's order, so the
        // equality checks below also check ordering.
        for (Object o : ((OrderAdapter) srv.getAdapter()).getDatas()) ids.add(((OrderItemBean) o).getId_());
        return ids;
    }

    @Test
    public void listsTheUsersOrdersByStatusAndRefreshesOnPull() throws Exception {
        MineOrderActivity.start(host(), 0);
        MineOrderActivity activity = (MineOrderActivity) TestSupport.nextScreen();
        SuperRecyclerView srv = list(activity);
        // Status 0 lists all of the user's orders, seven ids in the server's order.
        runUntil("all orders", () -> ids(srv).size() == 7);
        assertEquals(Arrays.asList(9001L, 9002L, 9003L, 9004L, 9005L, 9006L, 9009L), ids(srv));

        // the more-menu shows the counts by status; its "待收货"
        activity.findViewById(R.id.iv_more_menu).performClick();
        RecyclerView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recv_order_status_more);
        // Row 4 of the popup's status list is the 待收货 entry, and its count (1) matches the single
        // order 9003 on the way.
        View waitTake = AfterSaleTest.row(menu, 4);
        assertEquals("待收货", AfterSaleTest.text(waitTake, R.id.tv_status_name));
        assertEquals("(1)", AfterSaleTest.text(waitTake, R.id.tv_in_suspence_count));
        waitTake.performClick();
        runUntil("orders on the way", () -> ids(srv).equals(Arrays.asList(9003L)));

        // the row's own note, then its receipt
        View row = AfterSaleTest.row(srv.getRecyclerView(), 0);
        // tv_add_remark opens a dialog with an edit field; its right button saves the note, which
        // the server keeps as inside_remark_ of order 9003.
        row.findViewById(R.id.tv_add_remark).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_change_content)).setText("周末送货");
        OrderDetailActivityTest.tapDialog(R.id.tv_yun_dialog_right);
        OrderDetailActivityTest.waitToast("备注保存成功");
        assertEquals("周末送货", OrderDetailActivityTest.atServer(0, 9003).getInside_remark_());
        // After receipt is confirmed the order leaves this filter, so the list ends up empty.
        assertEquals("确认收货", AfterSaleTest.text(row, R.id.btn_right));
        row.findViewById(R.id.btn_right).performClick();
        OrderDetailActivityTest.tapDialog(R.id.tv_yun_dialog_right);
        runUntil("received", () -> ids(srv).isEmpty());

        // Menu index 1 switches the filter to unpaid orders, which leaves only 9001.
        activity.onMenuItemClick(1);
        runUntil("unpaid orders", () -> ids(srv).equals(Arrays.asList(9001L)));

        // the order is cancelled elsewhere; pulling the list down reloads it
        TestSupport.Result<OrderItemBean> cancelled = new TestSupport.Result<>();
        // Cancelling through the SDK bypasses the screen, so the list stays stale until it
        // reloads; 999 is the status the cancel answer carries.
        HDSDK.getService(OrderService.class).cancelOrder(9001, cancelled);
        assertEquals(999, cancelled.await().data.getStatus_());
        // SwipeRefreshLayout keeps its OnRefreshListener in the private field mListener; calling
        // it through reflection starts the same reload that a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srv.getSwipeToRefresh())).onRefresh();
        runUntil("empty list", () -> ids(srv).isEmpty());
        assertTrue(activity.findViewById(R.id.ev_null).isShown());
    }

    @Test
    public void customerOrdersOpenTheirDetailInCustomerMode() throws Exception {
        // Customer mode hides the title area, and the row's right button reads 收货.
        MineOrderActivity.startCustomerOrder(host(), 8);
        MineOrderActivity activity = (MineOrderActivity) TestSupport.nextScreen();
        SuperRecyclerView srv = list(activity);
        runUntil("orders to take", () -> ids(srv).equals(Arrays.asList(9007L)));
        assertEquals(View.GONE, activity.findViewById(R.id.fl_title_area).getVisibility());
        View row = AfterSaleTest.row(srv.getRecyclerView(), 0);
        assertEquals("收货", AfterSaleTest.text(row, R.id.btn_right));
        row.performClick();
        Activity detail = TestSupport.nextScreen();
        assertTrue(detail instanceof OrderDetailActivity);
        // The detail is started with orderType 1 rather than the default 0.
        assertEquals(1, detail.getIntent().getIntExtra("orderType", 0));
        TestSupport.waitUntil("detail", () -> "收货".equals(OrderDetailActivityTest.button(detail, R.id.btn_right)), 5000);
    }
}
