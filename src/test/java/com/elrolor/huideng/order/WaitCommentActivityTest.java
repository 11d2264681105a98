/*
 * Robolectric tests drive the awaiting-comment order list against a stub shop server that each
 * test starts and signs into. Helpers open the list and wait for a given number of orders, build
 * the first order's row straight from the adapter to reach a goods' comment button, and fill in
 * the comment form with one tag, four stars and some text. The `sent` helper decodes the
 * `encrypted_` field of the last request to a path, so a test can check what the form posted. One
 * test comments the goods of one order one at a time until that order leaves the list; the other
 * opens the list from an order's detail screen.
 */
package com.elrolor.huideng.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.huideng.order.adapter.WaitCommentAdapter;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.server.ShopServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WaitCommentActivityTest {

    /**
     * Started and signed in before each test and shut down after it.
     */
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

    /** opens the list as the mine tab's 待评价 does and waits for the orders to come */
    private static WaitCommentActivity open(int orders) throws Exception {
        Activity host = MineOrderActivityTest.host();
        host.startActivity(new Intent(host, WaitCommentActivity.class));
        WaitCommentActivity list = (WaitCommentActivity) TestSupport.nextScreen();
        // Waits for an exact count rather than a non-empty list, so a caller passes the number it
        // expects at that point, such as 1 once order 9004 has no uncommented goods left.
        MineOrderActivityTest.runUntil("orders", () -> ids(list).size() == orders);
        return list;
    }

    private static List<Long> ids(WaitCommentActivity list) {
        SuperRecyclerView srv = list.findViewById(R.id.super_recycle_view);
        List<Long> ids = new ArrayList<>();
        for (OrderItemBean o : ((WaitCommentAdapter) srv.getAdapter()).getDatas()) ids.add(o.getId_());
        return ids;
    }

    /** the comment button of a goods of the first order, as its row shows it */
    private static TextView commentButton(WaitCommentActivity list, int goods) {
        SuperRecyclerView srv = list.findViewById(R.id.super_recycle_view);
        // Creates and binds a row for position 0 straight from the adapter instead of reading a
        // laid-out child, so the button text reflects the adapter's current data without a layout
        // pass.
        RecyclerView.ViewHolder row = srv.getAdapter().createViewHolder(srv.getRecyclerView(), 0);
        srv.getAdapter().bindViewHolder(row, 0);
        ListView goodsList = row.itemView.findViewById(R.id.scrollListView);
        // `goods` indexes that first order's goods list, so 1 is its second goods.
        return goodsList.getAdapter().getView(goods, null, goodsList).findViewById(R.id.btn_right);
    }

    public static View findText(View v, String text) {
        // Depth-first in child order with an exact text match; the first match wins and null means
        // none.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** comments a goods: four stars, a tag, the text */
    private static void comment(WaitCommentActivity list, int goods, String text) throws Exception {
        ShadowToast.reset();
        commentButton(list, goods).performClick();
        Activity form = TestSupport.nextScreen();
        assertTrue(form instanceof GoodsCommentActivity);
        View tags = form.findViewById(R.id.gfv_comment_reason);
        // The tags arrive after the form opens, so this waits up to 5000 ms before clicking one.
        TestSupport.waitUntil("tags", () -> findText(tags, "亮度高") != null, 5000);
        findText(tags, "亮度高").performClick();
        ((ViewGroup) form.findViewById(R.id.originRatingbar)).getChildAt(3).performClick();
        assertEquals("4分", ((TextView) form.findViewById(R.id.tv_stars)).getText().toString());
        // An empty text only checks that submitting is refused with a toast and the form stays
        // open; nothing is sent, and the next call opens a new form from the list.
        if (text.isEmpty()) {
            form.findViewById(R.id.btn_subimt).performClick();
            OrderDetailActivityTest.waitToast("请输入评价内容");
            assertFalse(form.isFinishing());
            return;
        }
        ((EditText) form.findViewById(R.id.edt_comment_reason)).setText(text);
        form.findViewById(R.id.btn_subimt).performClick();
        OrderDetailActivityTest.waitToast("评价成功");
        assertTrue(form.isFinishing());
    }

    /** the encrypted_ form field of the last request to a path, decoded */
    static JsonObject sent(ShopServer server, String path) throws Exception {
        // Reads a clone so the recorded body is not consumed and a later call can read it again.
        String body = server.lastRequest(path).getBody().clone().readUtf8();
        // 11 is the length of `encrypted_=`; the value runs to the next `&`, is URL-decoded, then
        // Base64-decoded to UTF-8 JSON.
        String enc = URLDecoder.decode(body.substring(body.indexOf("encrypted_=") + 11).split("&")[0], "UTF-8");
        return new JsonParser().parse(new String(Base64.getDecoder().decode(enc), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void goodsCommentedOneByOneLeaveTheList() throws Exception {
        WaitCommentActivity list = open(2);
        assertEquals(Arrays.asList(9004L, 9009L), ids(list));
        assertEquals("评价", commentButton(list, 0).getText().toString());

        // The first call checks the refusal of empty text; the second one submits.
        comment(list, 0, "");
        comment(list, 0, "灯泡很亮，包装完好");
        JsonObject sent = sent(server, "/api/v1/buyer/mine/order/saveGoodsEvaluate");
        assertEquals(90041, sent.get("order_item_").getAsLong());
        assertEquals(4, sent.get("star_").getAsInt());
        assertTrue(sent.get("comment_tags_").getAsString().startsWith("亮度高"));

        // Order 9004 stays listed because its second goods is still uncommented; only its first
        // goods now shows 已评价.
        list = open(2);
        assertEquals("已评价", commentButton(list, 0).getText().toString());
        comment(list, 1, "吸顶灯很薄，安装方便");
        assertEquals(Arrays.asList(9009L), ids(open(1)));
    }

    @Test
    public void commentFromAnOrdersDetailListsThatOrderOnly() throws Exception {
        Activity detail = OrderDetailActivityTest.open(false, 9009, "已完成");
        assertEquals("评价", OrderDetailActivityTest.button(detail, R.id.btn_left_1));
        detail.findViewById(R.id.btn_left_1).performClick();
        WaitCommentActivity list = (WaitCommentActivity) TestSupport.nextScreen();
        // A list opened from a detail screen holds only that order, whereas `open` waits for both
        // orders.
        TestSupport.waitUntil("the order", () -> ids(list).equals(Arrays.asList(9009L)), 5000);
        assertEquals("评价", commentButton(list, 0).getText().toString());
    }
}
