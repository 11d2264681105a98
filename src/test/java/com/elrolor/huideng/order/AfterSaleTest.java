/*
 * Robolectric tests of the after-sale flow against a fresh local ShopServer per test. The first
 * goes from a finished order's detail to the goods picker, then the apply screen, where it sends a
 * request with a part, then the records list; the picker's result is handed back by hand. The
 * second opens an accepted request from the records and finishes it. The row and text helpers are
 * static so that other tests can use them.
 */
package com.elrolor.huideng.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.server.ShopServer;
import com.google.gson.JsonObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest {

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

    /** a row of a recycler list as its adapter binds it */
    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void goodsOfAFinishedOrderGoToAfterSaleAndTheRequestIsListed() throws Exception {
        // Order 9004 is finished and has two goods.
        Activity detail = OrderDetailActivityTest.open(false, 9004, "已完成");
        assertEquals(2, ((ListView) detail.findViewById(R.id.lv_goods)).getAdapter().getCount());
        detail.findViewById(R.id.btn_center).performClick();
        Activity pick = TestSupport.nextScreen();
        assertTrue(pick instanceof AfterSaleActivity);
        assertEquals("HD2026009004", text(pick.getWindow().getDecorView(), R.id.tv_order_code));
        RecyclerView goods = pick.findViewById(R.id.recv_goods);
        assertEquals(2, goods.getAdapter().getItemCount());
        row(goods, 0).findViewById(R.id.tv_apply_sale).performClick();
        Activity apply = TestSupport.nextScreen();
        assertTrue(apply instanceof ApplyForSaleActivity);
        // The picker stays open until the apply screen's result reaches it.
        assertFalse(pick.isFinishing()); // it waits for the apply screen's result
        assertEquals("E27 LED灯泡 9W", text(apply.getWindow().getDecorView(), R.id.tv_goods_name));

        apply.findViewById(R.id.btn_apply).performClick();
        OrderDetailActivityTest.waitToast("请输入问题描述");
        // Without this one-second idle, the second tap on the apply button would be ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the button takes one tap a second

        WaitCommentActivityTest.findText(apply.findViewById(R.id.gfv_sale_type), "光源售后").performClick();
        apply.findViewById(R.id.tv_add_parts).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_parts_name)).setText("灯头");
        OrderDetailActivityTest.tapDialog(R.id.tv_yun_dialog_right);
        assertEquals(1, ((ListView) apply.findViewById(R.id.lv_parts_list)).getAdapter().getCount());
        ((EditText) apply.findViewById(R.id.edt_problem_description)).setText("两只灯泡不亮");
        apply.findViewById(R.id.btn_apply).performClick();
        TestSupport.waitUntil("success", () -> "售后申请成功".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_yun_dialog_title)), 5000);
        // The body must carry the chosen type as reason_ and the parts as a JSON string with num_
        // 1.
        JsonObject sent = WaitCommentActivityTest.sent(server, "/api/v1/buyer/order/afterSale/applyAfterSale");
        assertEquals("光源售后", sent.get("reason_").getAsString());
        assertEquals("[{\"name_\":\"灯头\",\"num_\":1}]", sent.get("itemList").getAsString());

        OrderDetailActivityTest.tapDialog(R.id.tv_yun_dialog_left);
        Activity records = TestSupport.nextScreen();
        assertTrue(records instanceof AfterSaleOrderActivity);
        // the picker hands the success on to the order's detail, and closes
        shadowOf(pick).receiveResult(apply.getIntent(), shadowOf(apply).getResultCode(), null);
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        RecyclerView list = ((SuperRecyclerView) records.findViewById(R.id.recv_order)).getRecyclerView();
        // The new request is first and awaiting review; the server's accepted request follows it.
        TestSupport.waitUntil("requests", () -> list.getAdapter().getItemCount() == 2, 5000);
        View mine = row(list, 0);
        assertEquals("待审核", text(mine, R.id.tv_status));
        assertEquals("光源售后", text(mine, R.id.tv_apply_type));
        assertEquals("已受理", text(row(list, 1), R.id.tv_status));
    }

    @Test
    public void acceptedRequestShowsItsStepsAndLogAndIsFinished() throws Exception {
        // This test's new server holds only the accepted request, since the first test's request
        // went to another server.
        Activity host = MineOrderActivityTest.host();
        host.startActivity(new android.content.Intent(host, AfterSaleOrderActivity.class));
        Activity records = TestSupport.nextScreen();
        RecyclerView list = ((SuperRecyclerView) records.findViewById(R.id.recv_order)).getRecyclerView();
        TestSupport.waitUntil("requests", () -> list.getAdapter().getItemCount() == 1, 5000);
        row(list, 0).performClick();
        Activity detail = TestSupport.nextScreen();
        assertTrue(detail instanceof AfterSaleOrderDetailActivity);
        assertEquals("SH100001", text(detail.getWindow().getDecorView(), R.id.tv_order_code));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_parts_list).getVisibility());
        assertEquals(2, ((ListView) detail.findViewById(R.id.lv_log)).getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_finish).getVisibility());

        detail.findViewById(R.id.btn_finish).performClick();
        // Finishing hides the button and adds a third log row to the two shown before.
        TestSupport.waitUntil("finished", () -> detail.findViewById(R.id.btn_finish).getVisibility() == View.GONE, 5000);
        assertEquals(3, ((ListView) detail.findViewById(R.id.lv_log)).getAdapter().getCount());
    }
}
