/*
 * Robolectric tests of the points-order list, its status tabs and the order detail screen, against
 * a per-test ShopServer. rows() polls the adapter's data until it holds the expected number of
 * orders and, for a non-zero status, only orders of that status. It then measures and lays out the
 * RecyclerView at 720 by 3000 so that view holders exist. One test walks through all orders, the
 * send tab, one order's detail and the wait tab. The other signs in a different user and expects
 * the empty view to replace the list.
 */
package com.elrolor.huideng.mine.sign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.huideng.mine.sign.adapter.MineScoreOrderAdapter;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.server.ShopServer;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MineScoreOrderActivityTest {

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

    /** waits for the list to show count orders, all of the status unless it is 0, and lays it out */
    static RecyclerView rows(MineScoreOrderActivity activity, int count, int status) {
        SuperRecyclerView list = activity.findViewById(R.id.super_recycle_view);
        TestSupport.waitUntil(count + " orders", () -> {
            // The wait reads the adapter's data, not drawn rows. After a tab click the old list
            // still fails the check: the two-order list does not match a count of 1 with status
            // 21.
            List<OrderItemBean> shown = ((MineScoreOrderAdapter) list.getAdapter()).getDatas();
            return shown.size() == count && shown.stream().allMatch(o -> status == 0 || o.getStatus_() == status);
        }, 5000);
        RecyclerView rv = list.getRecyclerView();
        // In Robolectric the RecyclerView creates no child views until it is measured and laid
        // out. Without this step findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 3000);
        return rv;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void ordersComeByStatusAndOneOpensItsDetail() {
        MineScoreOrderActivity activity = Robolectric.buildActivity(MineScoreOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineScoreOrderActivity.class)).setup().get();
        // Status 0 skips the status check, so this waits for any two orders.
        RecyclerView all = rows(activity, 2, 0);
        assertEquals("订单号：JF2019050310000002", text(all.findViewHolderForAdapterPosition(0).itemView, R.id.tv_order_code));
        assertEquals("待发货", text(all.findViewHolderForAdapterPosition(0).itemView, R.id.tv_status));
        // btn_right is GONE on the first order's row. It is expected to be VISIBLE on the
        // status-21 row checked after the tab switch.
        assertEquals(View.GONE, all.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_right).getVisibility());
        assertEquals("已发货", text(all.findViewHolderForAdapterPosition(1).itemView, R.id.tv_status));

        // The tab click changes the shown data. rows() therefore waits for a single order with
        // status 21 before anything is read.
        activity.findViewById(R.id.rb_gift_order_send).performClick();
        View sent = rows(activity, 1, 21).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("LED感应小夜灯", text(sent, R.id.tv_goods_name));
        // The list row's price view shows the points cost, 300. The detail screen shows the market
        // price and the points in separate views.
        assertEquals("300", text(sent, R.id.tv_price));
        assertEquals(View.VISIBLE, sent.findViewById(R.id.btn_right).getVisibility());

        // Clicking the row starts the detail screen. Its intent is removed and used to build that
        // screen directly, with no wait, and the fields are read right away.
        sent.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ScoreOrderDetailActivity detail = Robolectric.buildActivity(ScoreOrderDetailActivity.class, intent).setup().get();
        View d = detail.getWindow().getDecorView();
        assertEquals("已发货", text(d, R.id.tv_status));
        assertEquals("JF2019050110000001", text(d, R.id.goods_code));
        assertEquals("2019-05-01 10:00:00", text(d, R.id.tv_time));
        assertEquals("王小明 13800000001", text(d, R.id.tv_name_phone));
        assertEquals("广东省 深圳市 南山区 科技园1号", text(d, R.id.tv_address_detail));
        assertEquals("LED感应小夜灯", text(d, R.id.tv_goods_name));
        assertEquals("市场参考价：39.00", text(d, R.id.tv_price));
        // The quantity is shown as "x 1", with a space, on this screen.
        assertEquals("x 1", text(d, R.id.tv_num));
        assertEquals("300", text(d, R.id.tv_score));
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_right).getVisibility());

        // The wait tab's orders carry status 1, and rows() waits for exactly one of them.
        activity.findViewById(R.id.rb_gift_order_wait).performClick();
        assertEquals("护眼LED台灯", text(rows(activity, 1, 1).findViewHolderForAdapterPosition(0).itemView, R.id.tv_goods_name));
    }

    @Test
    public void aUserWithoutOrdersSeesTheEmptyPage() {
        // The second sign-in comes before the screen is built, so the screen loads as this user
        // rather than the one from setUp.
        TestSupport.signIn(server, "13800000003");
        MineScoreOrderActivity activity = Robolectric.buildActivity(MineScoreOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineScoreOrderActivity.class)).setup().get();
        // The empty view is polled until VISIBLE. The list view itself is then expected to be
        // GONE, not merely empty.
        TestSupport.waitUntil("the empty page", () -> activity.findViewById(R.id.ev_null).getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.GONE, activity.findViewById(R.id.super_recycle_view).getVisibility());
    }
}
