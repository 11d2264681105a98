package com.elrolor.huideng.goods.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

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
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** the format chip whose text starts with the format's name */
    static View chip(ViewGroup formats, String name) {
        for (int row = 0; row < formats.getChildCount(); row++) {
            ViewGroup chips = (ViewGroup) formats.getChildAt(row);
            for (int i = 0; i < chips.getChildCount(); i++) {
                if (((TextView) chips.getChildAt(i)).getText().toString().startsWith(name)) return chips.getChildAt(i);
            }
        }
        throw new AssertionError("no format " + name);
    }

    private static RecyclerView groupGoods(GroupGoodsActivity activity) {
        SuperRecyclerView list = activity.findViewById(R.id.recv_goods);
        TestSupport.waitUntil("the group goods", () -> list.getAdapter().getItemCount() > 0, 5000);
        return laidOut(list.getRecyclerView());
    }

    /** the goods page opened from the group goods asks to join a group (its script's call 15) */
    private JoinGroupActivity joinGroupFromGoodsPage(long groupId) {
        GroupGoodsActivity goods = open(GroupGoodsActivity.class, new Intent());
        row(groupGoods(goods), 1).findViewById(R.id.tv_go_buy).performClick();
        GoodsDetailActivity page = open(GoodsDetailActivity.class, shadowOf(goods).getNextStartedActivity());
        JSMethod bridge = (JSMethod) shadowOf((android.webkit.WebView) page.findViewById(R.id.hd_webview)).getJavascriptInterface("huideng");
        bridge.jsCallAppParam(15, "{\"groupId\":" + groupId + "}");
        Intent[] next = new Intent[1];
        TestSupport.waitUntil("the group screen", () -> (next[0] = shadowOf(page).getNextStartedActivity()) != null, 2000);
        assertEquals(JoinGroupActivity.class.getName(), next[0].getComponent().getClassName());
        JoinGroupActivity join = open(JoinGroupActivity.class, next[0]);
        SuperRecyclerView list = join.findViewById(R.id.recv_group);
        TestSupport.waitUntil("the group", () -> list.getAdapter().getItemCount() > 0, 5000);
        laidOut(list.getRecyclerView());
        return join;
    }

    /** the spec sheet: picks a format and confirms; answers the screen it starts */
    private static Intent pickFormat(Activity from, String format) {
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = sheet.getContentView();
        chip(content.findViewById(R.id.gfv), format).performClick();
        content.findViewById(R.id.btn_sure).performClick();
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
        assertEquals(103, detail.getLongExtra("id", 0));
    }

    @Test
    public void joiningAGroupFromTheGoodsPageOrdersAtTheGroupPriceAndPaysByWechat() {
        TestSupport.signIn(server, "13800000001");
        JoinGroupActivity join = joinGroupFromGoodsPage(5);
        RecyclerView rv = ((SuperRecyclerView) join.findViewById(R.id.recv_group)).getRecyclerView();
        View head = row(rv, 0);
        assertEquals("北欧木艺吊灯", text(head, R.id.tv_name));
        assertEquals("1", text(head, R.id.tv_left_count));
        assertEquals("参与拼团", text(head, R.id.btn_start_join));
        assertEquals(1, ((RecyclerView) head.findViewById(R.id.recv_join_member_avatar)).getAdapter().getItemCount());
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("LED超薄吸顶灯 36W", text(row(rv, 2), R.id.tv_name));

        head.findViewById(R.id.btn_start_join).performClick();
        Intent create = pickFormat(join, "单头");
        assertEquals(GroupOrderCreateActivity.class.getName(), create.getComponent().getClassName());
        OrderCreateParamsBean params = new Gson().fromJson(create.getStringExtra("data"), OrderCreateParamsBean.class);
        assertEquals(5, params.getGroup_());
        assertEquals(0, params.getActivity_());

        GroupOrderCreateActivity order = open(GroupOrderCreateActivity.class, create);
        TestSupport.waitUntil("the address and the shipping ways", () -> order.findViewById(R.id.ll_address).getVisibility() == View.VISIBLE
                && ((ListView) order.findViewById(R.id.lv_ship_way)).getAdapter().getCount() == 3, 5000);
        assertEquals("王小明  13800000001", text(order, R.id.tv_name_phone));
        assertEquals("￥399.00", text(order, R.id.tv_price));
        order.findViewById(R.id.btn_submit).performClick();
        // no WeChat app here: the payment can't start, the order stays unpaid
        TestSupport.waitUntil("the payment", () -> "调起微信支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000);

        // WeChat's payment notice, then its callback screen reports success to PayManager
        assertTrue(server.settleWxPay("13800000001"));
        PayManager.getInstance().paySuccess();
        Intent detail = shadowOf(order).getNextStartedActivity();
        assertEquals(GroupActivityPayDetailActivity.class.getName(), detail.getComponent().getClassName());
        GroupActivityPayDetailActivity paid = open(GroupActivityPayDetailActivity.class, detail);
        TestSupport.waitUntil("the group", () -> "恭喜你，拼团成功".equals(text(paid, R.id.tv_success_content)), 5000);
        assertEquals("2人团", text(paid, R.id.tv_group_member_size));
        assertEquals("拼团价 ￥399.00", text(paid, R.id.tv_group_price));
        RecyclerView avatars = laidOut(paid.findViewById(R.id.recv_join_member_avatar));
        assertEquals(2, avatars.getAdapter().getItemCount());
    }
}
