/*
 * Robolectric tests of group buying, from the group goods list through the join screen, the format
 * sheet and the group order screen to payment, against a ShopServer started and shut down around
 * each test. Screens are chained by hand: each click's started intent is read with
 * getNextStartedActivity and passed to `open`, and activity results are fed back with
 * receiveResult. With no WeChat app present the payment only fails to start, so the tests settle
 * it on the server with settleWxPay and then call PayManager.paySuccess themselves, which moves
 * the order screen on to the paid group screen. The package-visible helpers are also used by
 * MineGroupOrderActivityTest.
 */
package com.elrolor.huideng.goods.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.huideng.goods.GoodsDetailActivity;
import com.elrolor.huidenglibrary.order.entity.OrderCreateParamsBean;
import com.elrolor.huidenglibrary.order.pay.PayManager;
import com.elrolor.huidenglibrary.webapp.JSMethod;
import com.elrolor.server.ShopServer;
import com.google.gson.Gson;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import com.elrolor.huideng.auth.LoginActivity;
import com.elrolor.huideng.mine.DeliveryAddressActivity;
import com.elrolor.huideng.order.WriteMessageActivity;
import com.elrolor.huidenglibrary.userinfo.bean.AddressBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // PayManager is one for the app's life and keeps the order it last asked WeChat to pay: forget it
        Field paying = PayManager.class.getDeclaredField("orderItemBean");
        // setAccessible lets the write through whatever access the field declares; setting it to
        // null leaves no order behind for the next test's paySuccess.
        paying.setAccessible(true);
        paying.set(PayManager.getInstance(), null);
    }

    /**
     * The intent is aimed at the screen, and the activity is brought up to resumed before it is
     * returned.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * An explicit measure and layout at 720 by 8000 pixels binds the rows so
     * findViewHolderForAdapterPosition can find them; the tall height lets rows further down, such
     * as position 3, be laid out too.
     */
    static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 8000);
        return rv;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static View row(RecyclerView rv, int position) {
        // The holder is null for a row that has not been bound, so lists go through laidOut first.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** the format chip whose text starts with the format's name */
    static View chip(ViewGroup formats, String name) {
        // formats holds rows of chips, each chip a TextView; the first chip whose text starts with
        // the name wins, so "单头" also matches a chip with more text after the name.
        for (int row = 0; row < formats.getChildCount(); row++) {
            ViewGroup chips = (ViewGroup) formats.getChildAt(row);
            for (int i = 0; i < chips.getChildCount(); i++) {
                if (((TextView) chips.getChildAt(i)).getText().toString().startsWith(name)) return chips.getChildAt(i);
            }
        }
        // An unknown format fails the test with its name rather than with a null.
        throw new AssertionError("no format " + name);
    }

    private static RecyclerView groupGoods(GroupGoodsActivity activity) {
        SuperRecyclerView list = activity.findViewById(R.id.recv_goods);
        // Waits until the list has loaded before laying it out, since a layout with no items binds
        // nothing.
        TestSupport.waitUntil("the group goods", () -> list.getAdapter().getItemCount() > 0, 5000);
        return laidOut(list.getRecyclerView());
    }

    /** the goods page opened from the group goods asks to join a group (its script's call 15) */
    private JoinGroupActivity joinGroupFromGoodsPage(long groupId) {
        GroupGoodsActivity goods = open(GroupGoodsActivity.class, new Intent());
        // Row 1's buy button opens the goods page, and its intent is replayed into
        // GoodsDetailActivity.
        row(groupGoods(goods), 1).findViewById(R.id.tv_go_buy).performClick();
        GoodsDetailActivity page = open(GoodsDetailActivity.class, shadowOf(goods).getNextStartedActivity());
        JSMethod bridge = (JSMethod) shadowOf((android.webkit.WebView) page.findViewById(R.id.hd_webview)).getJavascriptInterface("huideng");
        // Call 15 with a group id asks the app to open that group; the screen it starts is awaited
        // and must be JoinGroupActivity.
        bridge.jsCallAppParam(15, "{\"groupId\":" + groupId + "}");
        Intent[] next = new Intent[1];
        TestSupport.waitUntil("the group screen", () -> (next[0] = shadowOf(page).getNextStartedActivity()) != null, 2000);
        assertEquals(JoinGroupActivity.class.getName(), next[0].getComponent().getClassName());
        JoinGroupActivity join = open(JoinGroupActivity.class, next[0]);
        SuperRecyclerView list = join.findViewById(R.id.recv_group);
        // The group list fills after the screen opens; it is laid out once filled so its rows can
        // be read and clicked.
        TestSupport.waitUntil("the group", () -> list.getAdapter().getItemCount() > 0, 5000);
        laidOut(list.getRecyclerView());
        return join;
    }

    /** the spec sheet: picks a format and confirms; answers the screen it starts */
    private static Intent pickFormat(Activity from, String format) {
        // The sheet is taken to be the newest popup, the one the join button just showed.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = sheet.getContentView();
        chip(content.findViewById(R.id.gfv), format).performClick();
        content.findViewById(R.id.btn_sure).performClick();
        // This is null when confirming started nothing.
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void groupGoodsListTheRunningGroupBuysAndOpenTheGoods() {
        GroupGoodsActivity activity = open(GroupGoodsActivity.class, new Intent());
        RecyclerView rv = groupGoods(activity);
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("北欧木艺吊灯", text(row(rv, 1), R.id.tv_name));
        assertEquals("已拼12件", text(row(rv, 1), R.id.tv_count));
        assertEquals("￥399.00", text(row(rv, 1), R.id.tv_price));
        assertEquals("LED超薄吸顶灯 36W", text(row(rv, 2), R.id.tv_name));
        assertEquals("￥169.00 起", text(row(rv, 2), R.id.tv_price));
        assertEquals("E27 LED灯泡 9W", text(row(rv, 3), R.id.tv_name));

        row(rv, 2).findViewById(R.id.tv_go_buy).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The goods id travels as a long extra; row 2's goods is 103.
        assertEquals(103, detail.getLongExtra("id", 0));
    }

    @Test
    public void joiningAGroupFromTheGoodsPageOrdersAtTheGroupPriceAndPaysByWechat() {
        TestSupport.signIn(server, "13800000001");
        JoinGroupActivity join = joinGroupFromGoodsPage(5);
        RecyclerView rv = ((SuperRecyclerView) join.findViewById(R.id.recv_group)).getRecyclerView();
        View head = row(rv, 0);
        assertEquals("北欧木艺吊灯", text(head, R.id.tv_name));
        // Group 5 has one member and one place left, so its head offers to join.
        assertEquals("1", text(head, R.id.tv_left_count));
        assertEquals("参与拼团", text(head, R.id.btn_start_join));
        assertEquals(1, ((RecyclerView) head.findViewById(R.id.recv_join_member_avatar)).getAdapter().getItemCount());
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("LED超薄吸顶灯 36W", text(row(rv, 2), R.id.tv_name));

        head.findViewById(R.id.btn_start_join).performClick();
        Intent create = pickFormat(join, "单头");
        assertEquals(GroupOrderCreateActivity.class.getName(), create.getComponent().getClassName());
        // The order screen gets its parameters as JSON under "data". Joining an existing group
        // sends group_ 5 with activity_ 0, while opening a new group sends activity_ 1.
        OrderCreateParamsBean params = new Gson().fromJson(create.getStringExtra("data"), OrderCreateParamsBean.class);
        assertEquals(5, params.getGroup_());
        assertEquals(0, params.getActivity_());

        GroupOrderCreateActivity order = open(GroupOrderCreateActivity.class, create);
        // The address and the three shipping ways arrive separately, so both are awaited before
        // the order is read.
        TestSupport.waitUntil("the address and the shipping ways", () -> order.findViewById(R.id.ll_address).getVisibility() == View.VISIBLE
                && ((ListView) order.findViewById(R.id.lv_ship_way)).getAdapter().getCount() == 3, 5000);
        assertEquals("王小明  13800000001", text(order, R.id.tv_name_phone));
        assertEquals("￥399.00", text(order, R.id.tv_price));
        order.findViewById(R.id.btn_submit).performClick();
        // no WeChat app here: the payment can't start, the order stays unpaid
        TestSupport.waitUntil("the payment", () -> "调起微信支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000);

        // WeChat's payment notice, then its callback screen reports success to PayManager
        assertTrue(server.settleWxPay("13800000001"));
        // Called as WeChat's callback screen would call it; the order screen then starts
        // GroupActivityPayDetailActivity.
        PayManager.getInstance().paySuccess();
        Intent detail = shadowOf(order).getNextStartedActivity();
        assertEquals(GroupActivityPayDetailActivity.class.getName(), detail.getComponent().getClassName());
        GroupActivityPayDetailActivity paid = open(GroupActivityPayDetailActivity.class, detail);
        TestSupport.waitUntil("the group", () -> "恭喜你，拼团成功".equals(text(paid, R.id.tv_success_content)), 5000);
        // With the payer in it, the group of two is full, so it shows success and two avatars.
        assertEquals("2人团", text(paid, R.id.tv_group_member_size));
        assertEquals("拼团价 ￥399.00", text(paid, R.id.tv_group_price));
        RecyclerView avatars = laidOut(paid.findViewById(R.id.recv_join_member_avatar));
        assertEquals(2, avatars.getAdapter().getItemCount());
    }

    /** the encrypted_ the app last sent to a path, decoded */
    private JsonObject lastSent(String path) throws Exception {
        String body = server.lastRequest(path).getBody().clone().readUtf8();
        // Takes the value after "encrypted_=" up to the next "&" and URL-decodes it; for a body
        // "a=1&encrypted_=abc%3D&b=2" that gives "abc=".
        String enc = URLDecoder.decode(body.substring(body.indexOf("encrypted_=") + "encrypted_=".length()).split("&")[0], "UTF-8");
        // The value is Base64 of UTF-8 JSON, so decoding it gives the fields the app sent, such as
        // activity_ and msg_.
        return new JsonParser().parse(new String(Base64.getDecoder().decode(enc), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void aFormedGroupOffersANewOneWhichWaitsForMembersOnceOpened() throws Exception {
        TestSupport.signIn(server, "13800000002");
        // Group 2 is already formed, so its head reports that and offers to open a new group
        // instead.
        JoinGroupActivity join = joinGroupFromGoodsPage(2);
        View head = row(((SuperRecyclerView) join.findViewById(R.id.recv_group)).getRecyclerView(), 0);
        assertEquals("已拼团成功", text(head, R.id.tv_group_finish));
        assertEquals("一键开团", text(head, R.id.btn_start_join));
        head.findViewById(R.id.btn_start_join).performClick();
        Intent create = pickFormat(join, "单头");
        OrderCreateParamsBean params = new Gson().fromJson(create.getStringExtra("data"), OrderCreateParamsBean.class);
        assertEquals(1, params.getActivity_());

        // no default address: one is picked from my addresses; the third shipping way and a message
        GroupOrderCreateActivity order = open(GroupOrderCreateActivity.class, create);
        ListView ways = order.findViewById(R.id.lv_ship_way);
        TestSupport.waitUntil("the shipping ways", () -> ways.getAdapter().getCount() == 3, 5000);
        // This user has no default address, so the order shows the no-address view, which opens
        // the address list.
        assertEquals(View.VISIBLE, order.findViewById(R.id.tv_no_address).getVisibility());
        order.findViewById(R.id.tv_no_address).performClick();
        Intent pick = shadowOf(order).getNextStartedActivity();
        DeliveryAddressActivity addresses = open(DeliveryAddressActivity.class, pick);
        SuperRecyclerView list = addresses.findViewById(R.id.recv_address_list);
        TestSupport.waitUntil("my addresses", () -> list.getAdapter().getItemCount() == 1, 5000);
        row(laidOut(list.getRecyclerView()), 0).performClick();
        // The address list's result is handed to the order screen by hand, since the two
        // activities were built separately.
        shadowOf(order).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("亮亮  13800000002", text(order, R.id.tv_name_phone));
        // Position 2 is the third way; the request below shows it sent as shipping_way_ 3.
        ways.getAdapter().getView(2, null, ways).performClick();
        order.findViewById(R.id.nnvi_write_message).performClick();
        Intent write = shadowOf(order).getNextStartedActivity();
        assertEquals(WriteMessageActivity.class.getName(), write.getComponent().getClassName());
        // The message screen's answer is given directly, under the "result" extra.
        shadowOf(order).receiveResult(write, Activity.RESULT_OK, new Intent().putExtra("result", "周末送货"));

        order.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitUntil("the payment", () -> "调起微信支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The created order carries what was picked: activity_ 1, shipping way 3, the message and
        // the chosen address's name.
        JsonObject sent = lastSent("/api/v1/buyer/mine/order/createTypeOrder");
        assertEquals(1, sent.get("activity_").getAsInt());
        assertEquals(3, sent.get("shipping_way_").getAsInt());
        assertEquals("周末送货", sent.get("msg_").getAsString());
        assertEquals("亮亮", sent.get("taker_name_").getAsString());

        assertTrue(server.settleWxPay("13800000002"));
        PayManager.getInstance().paySuccess();
        GroupActivityPayDetailActivity paid = open(GroupActivityPayDetailActivity.class, shadowOf(order).getNextStartedActivity());
        // After payment the new group has only its opener, so the screen invites friends, says one
        // more is needed and runs the join countdown.
        TestSupport.waitUntil("the group and its members", () -> "邀请好友参与拼团".equals(text(paid, R.id.tv_success_content))
                && "还差1人，点击右上角发送给朋友/群".equals(text(paid, R.id.tv_share_tip)), 5000);
        assertEquals(View.VISIBLE, paid.findViewById(R.id.rl_join_countdown).getVisibility());
        assertEquals(1, ((RecyclerView) paid.findViewById(R.id.recv_join_member_avatar)).getAdapter().getItemCount());
    }

    @Test
    public void groupRulesJoiningTwiceOrWithoutSigningInIsRefused() {
        // without a user the join asks for sign-in first
        JoinGroupActivity join = joinGroupFromGoodsPage(1);
        View head = row(((SuperRecyclerView) join.findViewById(R.id.recv_group)).getRecyclerView(), 0);
        // With no user signed in, the join goes to LoginActivity before any sheet opens.
        head.findViewById(R.id.btn_start_join).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(join).getNextStartedActivity().getComponent().getClassName());

        // the leader of group 1 can't join it again
        TestSupport.signIn(server, "13800000002");
        // Advances the main looper by a second so work posted after signing in runs before the
        // join is tried again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        head.findViewById(R.id.btn_start_join).performClick();
        Intent create = pickFormat(join, "圆形 36W");
        GroupOrderCreateActivity order = open(GroupOrderCreateActivity.class, create);
        TestSupport.waitUntil("the shipping ways", () -> ((ListView) order.findViewById(R.id.lv_ship_way)).getAdapter().getCount() == 3, 5000);
        order.findViewById(R.id.tv_no_address).performClick();
        // An address is built straight from JSON and returned as the picker's result, without
        // opening the address list.
        AddressBean address = new Gson().fromJson("{\"name_\":\"亮亮\",\"phone_\":\"13800000002\",\"address_\":\"广东省 深圳市 福田区\",\"detail_\":\"1号\"}", AddressBean.class);
        shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("result", address));
        order.findViewById(R.id.btn_submit).performClick();
        // The server refuses a second join by the group's leader, and the app shows that message
        // instead of paying.
        TestSupport.waitUntil("the refusal", () -> "您已参加过该团".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // With the order refused, there is no payment to settle.
        assertEquals(false, server.settleWxPay("13800000002"));
    }
}
