/*
 * Robolectric test of the signed-in user's group orders screen: its order list, the status tabs
 * with their counts, keyword search, and opening an order's goods. Each step that makes the list
 * reload is followed by `orders`, which advances the main looper past the reload delay and then
 * waits for the exact number of orders expected. It reuses GroupBuyTest's helpers to open screens
 * and read rows, and a ShopServer is started and shut down around the test.
 */
package com.elrolor.huideng.goods.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.huideng.goods.GoodsDetailActivity;
import com.elrolor.server.ShopServer;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MineGroupOrderActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** the fragment reloads a second after it is asked to; waits for that many orders */
    private static RecyclerView orders(MineGroupOrderActivity activity, int count) {
        // 1100 ms passes the one-second delay with room to spare, so the posted reload has run
        // before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        SuperRecyclerView list = activity.findViewById(R.id.srv);
        // The count must match exactly, so a stale list of another size keeps the wait going until
        // it times out after 5000 ms.
        TestSupport.waitUntil(count + " orders", () -> list.getAdapter().getItemCount() == count, 5000);
        return GroupBuyTest.laidOut(list.getRecyclerView());
    }

    @Test
    public void myGroupOrdersByStatusAndKeyword() {
        TestSupport.signIn(server, "13800000001");
        // as the mine tab opens it: MineGroupOrderActivity.start(activity, 0)
        MineGroupOrderActivity activity = GroupBuyTest.open(MineGroupOrderActivity.class, new Intent().putExtra("status", 0));
        RecyclerView rv = orders(activity, 3);
        View waiting = GroupBuyTest.row(rv, 0);
        assertEquals("待成团", GroupBuyTest.text(waiting, R.id.tv_order_status));
        // Row 0 is a group still waiting, one member short of a group of two.
        assertEquals("还差1人成团 / 2人团", GroupBuyTest.text(waiting, R.id.tv_group_status));
        assertEquals("北欧木艺吊灯", GroupBuyTest.text(waiting, R.id.tv_goods_name));
        // a group that ended short of members failed and was refunded
        assertEquals("未成团，已自动退款", GroupBuyTest.text(GroupBuyTest.row(rv, 1), R.id.tv_group_status));
        assertEquals("LED超薄吸顶灯 36W", GroupBuyTest.text(GroupBuyTest.row(rv, 1), R.id.tv_goods_name));
        assertEquals("规格：方形 48W", GroupBuyTest.text(GroupBuyTest.row(rv, 1), R.id.tv_goods_format));
        assertEquals("已成团", GroupBuyTest.text(GroupBuyTest.row(rv, 2), R.id.tv_group_status));
        assertEquals("x2", GroupBuyTest.text(GroupBuyTest.row(rv, 2), R.id.tv_goods_count));

        RecyclerView tabs = GroupBuyTest.laidOut(activity.findViewById(R.id.recv_order_status));
        // Tab counts are shown in brackets: "(3)" on tab 0 matches the three orders listed, and
        // "(1)" on tab 2 matches the single formed one.
        assertEquals("(3)", GroupBuyTest.text(GroupBuyTest.row(tabs, 0), R.id.tv_in_suspence_count));
        assertEquals("(1)", GroupBuyTest.text(GroupBuyTest.row(tabs, 2), R.id.tv_in_suspence_count));
        GroupBuyTest.row(tabs, 2).performClick();
        rv = orders(activity, 1);
        assertEquals("已成团", GroupBuyTest.text(GroupBuyTest.row(rv, 0), R.id.tv_group_status));

        // Returns to tab 0 so the search runs over all three orders.
        GroupBuyTest.row(tabs, 0).performClick();
        orders(activity, 3);
        activity.findViewById(R.id.view_abo_add).performClick();
        EditText key = activity.findViewById(R.id.edit_key_input);
        key.setText("吸顶");
        // The search action sends the key; "吸顶" matches only the one order whose goods name
        // contains it.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        rv = orders(activity, 1);
        assertEquals("LED超薄吸顶灯 36W", GroupBuyTest.text(GroupBuyTest.row(rv, 0), R.id.tv_goods_name));

        // An order row opens its goods by id, 103 here.
        GroupBuyTest.row(rv, 0).performClick();
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(103, goods.getLongExtra("id", 0));
    }
}
