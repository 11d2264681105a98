/*
 * Robolectric tests of redeeming a gift for points, from the gift page through the order screen to
 * the order list, against a per-test ShopServer. setUp only starts the server, so each test signs
 * in its own user first. picker() opens my points, taps the first gift, builds the gift page from
 * the started intent and calls bridge action 14 with NIGHT_LIGHT so that its quantity popup shows.
 * payDialog() waits for the dialog that answers an order submit. One test redeems three pieces and
 * checks the server balance and the new order. The other covers a missing address, picking one,
 * and a refusal for too few points.
 */
package com.elrolor.huideng.mine.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.huideng.mine.DeliveryAddressActivity;
import com.elrolor.server.ShopServer;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScoreOrderCreateActivityTest {

    /** the gift as the gift page (H5) hands it to the app */
    private static final String NIGHT_LIGHT = "{\"product\":{\"id_\":1,\"code_\":\"JF001\",\"name_\":\"LED感应小夜灯\","
            + "\"main_img_\":\"/img/score/1.png\",\"need_score_\":300,\"price_\":39.0,\"putaway_\":1}}";

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        // No sign-in here, unlike the other screen tests. Each test signs in before calling
        // picker(), because the screens read the user as they are built.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * This overload reads from the activity's decor view, so it finds views anywhere in the
     * window.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** the gift page of gift 1 opened from my points, its picker shown by the page */
    private static View picker() {
        MineScoreActivity mine = Robolectric.buildActivity(MineScoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineScoreActivity.class)).setup().get();
        ListView gifts = mine.findViewById(R.id.srv_list);
        // The null check covers a list whose adapter is not set yet. The count of 2 matches the
        // gift list checked in MineScoreActivityTest.
        TestSupport.waitUntil("the gifts", () -> gifts.getAdapter() != null && gifts.getAdapter().getCount() == 2, 5000);
        // Position 0 and id 0 tap the first gift. The gift page is then built from the intent that
        // tap started.
        gifts.performItemClick(gifts.getAdapter().getView(0, null, gifts), 0, 0);
        Intent intent = shadowOf(mine).getNextStartedActivity();
        ScoreGoodsDetailActivity page = Robolectric.buildActivity(ScoreGoodsDetailActivity.class, intent).setup().get();
        // Action 14 with the gift JSON asks the page to show the quantity picker. It is polled as
        // a showing popup on the application's shadow.
        GiftStoreActivityTest.bridge(page).jsCallAppParam(14, NIGHT_LIGHT);
        TestSupport.waitUntil("the quantity picker", () -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing();
        }, 5000);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static Dialog payDialog() {
        // The wait needs a latest dialog that contains tv_yun_dialog_title. Any other latest
        // dialog does not end it.
        TestSupport.waitUntil("the order's answer", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_yun_dialog_title) != null, 5000);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void redeemingThreeFromTheGiftPageTakesThePointsAndMakesTheOrder() {
        TestSupport.signIn(server, "13800000001");
        View picker = picker();
        // One piece is shown at first: 300. Two taps on tv_add make three pieces, and 3 × 300 =
        // 900.
        assertEquals("300", text(picker, R.id.tv_score_total));
        picker.findViewById(R.id.tv_add).performClick();
        picker.findViewById(R.id.tv_add).performClick();
        assertEquals("900", text(picker, R.id.tv_score_total));
        picker.findViewById(R.id.btn_submit).performClick();
        // The submit is made from the popup, so the started intent is read from the application's
        // shadow and not from an activity's.
        Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(3, order.getIntExtra("count", 0));

        ScoreOrderCreateActivity create = Robolectric.buildActivity(ScoreOrderCreateActivity.class, order).setup().get();
        // Both the address block and the balance must be in place before reading. 1200 is the
        // user's balance before redeeming.
        TestSupport.waitUntil("the default address and my points", () -> create.findViewById(R.id.ll_address).getVisibility() == View.VISIBLE
                && "1200".equals(text(create, R.id.tv_score)), 5000);
        // Name and phone are joined by two spaces on this screen.
        assertEquals("王小明  13800000001", text(create, R.id.tv_name_phone));
        assertEquals("广东省 深圳市 南山区 科技园南路 18 号 5 栋 1201", text(create, R.id.tv_address_detail));
        assertEquals("LED感应小夜灯", text(create, R.id.tv_goods_name));
        assertEquals("x 3", text(create, R.id.tv_num));
        assertEquals("900", text(create, R.id.tv_score_total));

        create.findViewById(R.id.btn_submit).performClick();
        Dialog paid = payDialog();
        assertEquals("查看订单", text(paid.getWindow().getDecorView(), R.id.tv_yun_dialog_right));
        // The server balance after the order is 1200 − 900 = 300.
        assertEquals(300, server.score("13800000001"));
        paid.findViewById(R.id.tv_yun_dialog_right).performClick();
        // The dialog's right button starts the order list and finishes this screen.
        Intent orders = shadowOf(create).getNextStartedActivity();
        assertEquals(MineScoreOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertTrue(create.isFinishing());

        MineScoreOrderActivity list = Robolectric.buildActivity(MineScoreOrderActivity.class, orders).setup().get();
        // rows() waits for three orders in the list. The row at position 0 is expected to be the
        // order just made.
        RecyclerView rv = MineScoreOrderActivityTest.rows(list, 3, 0);
        View newest = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("LED感应小夜灯", text(newest, R.id.tv_goods_name));
        // The list row shows "x3" with no space, while the create screen above showed "x 3".
        assertEquals("x3", text(newest, R.id.tv_num));
        assertEquals("待发货", text(newest, R.id.tv_status));
    }

    @Test
    public void withoutAnAddressItAsksForOneAndTooFewPointsAreRefused() {
        // This user starts with 80 points and no default address, as the waits and checks below
        // expect.
        TestSupport.signIn(server, "13800000002");
        // The picker is submitted unchanged, so the order is for one piece costing 300.
        picker().findViewById(R.id.btn_submit).performClick();
        Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ScoreOrderCreateActivity create = Robolectric.buildActivity(ScoreOrderCreateActivity.class, order).setup().get();
        TestSupport.waitUntil("my points", () -> "80".equals(text(create, R.id.tv_score)), 5000);
        assertEquals(View.VISIBLE, create.findViewById(R.id.tv_no_address).getVisibility());

        create.findViewById(R.id.btn_submit).performClick();
        // The toast is read at once, with no wait, right after the click.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        create.findViewById(R.id.tv_no_address).performClick();
        Intent pick = shadowOf(create).getNextStartedActivity();
        // The address picker is started with type 1.
        assertEquals(1, pick.getIntExtra("type", 0));
        DeliveryAddressActivity addresses = Robolectric.buildActivity(DeliveryAddressActivity.class, pick).setup().get();
        SuperRecyclerView list = addresses.findViewById(R.id.recv_address_list);
        TestSupport.waitUntil("my addresses", () -> list.getAdapter().getItemCount() == 1, 5000);
        RecyclerView rv = list.getRecyclerView();
        // The list is measured and laid out so that the first row's view holder exists and can be
        // clicked.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 2000);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking an address row finishes the address screen with a result code and intent.
        assertTrue(addresses.isFinishing());
        // The two activities were built separately, so Robolectric does not pass the result
        // between them. The address screen's result is handed to the create screen by hand here.
        shadowOf(create).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("亮亮  13800000002", text(create, R.id.tv_name_phone));

        // The main looper's clock moves on by one second, running any delayed tasks that fall due,
        // before the second submit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        create.findViewById(R.id.btn_submit).performClick();
        Dialog refused = payDialog();
        // 80 points are below the 300 needed, so the dialog reports a refusal and the server
        // balance stays at 80.
        assertEquals("积分不足", text(refused.getWindow().getDecorView(), R.id.tv_content));
        assertEquals("继续逛逛", text(refused.getWindow().getDecorView(), R.id.tv_yun_dialog_right));
        assertEquals(80, server.score("13800000002"));
        // The dialog's right button on the refusal finishes the create screen.
        refused.findViewById(R.id.tv_yun_dialog_right).performClick();
        assertTrue(create.isFinishing());
    }
}
