/*
 * Tests the crowdfunding screens against a ShopServer, signed in as the first user before each
 * test. Helpers open activities from the intents the screens start, and give lists a fixed size so
 * their rows exist. detail() goes from my crowdfundings to the detail of the one in progress,
 * which several tests start from. The tests cover filtering by status, replies under supports,
 * supporting with a chosen or custom amount, and the order status once supports reach the target.
 * Robolectric does not start activities or pass back results, so each step opens the next screen
 * or delivers the result itself.
 */
package com.elrolor.huideng.crowdfunding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.huideng.order.PaymentTest;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.huidenglibrary.order.pay.PayManager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CrowdfundingTest {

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

    /**
     * setClass changes the given intent in place; setup() runs the activity through create, start
     * and resume.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static <V extends View> V laidOut(V v) {
        // The view is given an exact 720 x 5000 size and laid out, so a RecyclerView or GridView
        // builds holders for its rows. Without this, findViewHolderForAdapterPosition returns
        // null.
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 5000);
        return v;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * An overload for Activity, which is not a View, though it also has findViewById.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** the chosen amount under the grid (its items use the same id) */
    private static String amount(SupportThisActivity activity) {
        // Searching from the pay button's parent picks the tv_money next to it, not one of the
        // grid cells with the same id.
        return text((View) activity.findViewById(R.id.tv_pay).getParent(), R.id.tv_money);
    }

    private static View row(RecyclerView rv, int position) {
        // Works only on laid-out lists, and returns null's itemView (a NullPointerException) for a
        // row outside the laid-out area.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** the mine tab opens my crowdfundings; answers the list once it holds that many */
    private static RecyclerView myList(MyCrowdfundingActivity activity, int count) {
        SuperRecyclerView list = activity.findViewById(R.id.recycle_view_list);
        // Waits until the adapter exists and its count equals the expected one exactly, so a list
        // that is still loading keeps the poll going.
        TestSupport.waitUntil(count + " crowdfundings", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count, 5000);
        return laidOut(list.getRecyclerView());
    }

    /** my crowdfundings, then the detail of the one in progress, as a tap on it opens it */
    private CrowdfundingDetailActivity detail() {
        MyCrowdfundingActivity mine = open(MyCrowdfundingActivity.class, new Intent());
        // Position 2 is the in-progress crowdfunding, as the status test shows for the unfiltered
        // list.
        row(myList(mine, 3), 2).performClick();
        CrowdfundingDetailActivity detail = open(CrowdfundingDetailActivity.class, shadowOf(mine).getNextStartedActivity());
        // The funded amount showing 300元 marks the detail as loaded.
        TestSupport.waitUntil("the detail", () -> "300元".equals(text(detail, R.id.tv_funded_money)), 5000);
        return detail;
    }

    private RecyclerView supporters(CrowdfundingDetailActivity detail) {
        // Called again after each change, because rows are rebound when the supporters reload.
        return laidOut((RecyclerView) detail.findViewById(R.id.recycle_view_supporter));
    }

    @Test
    public void myCrowdfundingsByStatus() {
        MyCrowdfundingActivity mine = open(MyCrowdfundingActivity.class, new Intent());
        RecyclerView rv = myList(mine, 3);
        assertEquals("众筹失败", text(row(rv, 0), R.id.tv_status));
        assertEquals("众筹成功", text(row(rv, 1), R.id.tv_status));
        assertEquals("众筹中", text(row(rv, 2), R.id.tv_status));
        // The in-progress filter leaves one of the three crowdfundings.
        mine.findViewById(R.id.rb_underway).performClick();
        rv = myList(mine, 1);
        assertEquals("众筹中", text(row(rv, 0), R.id.tv_status));
        row(rv, 0).performClick();
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(CrowdfundingDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The started intent carries the crowdfunding's id as a long extra; 0 is only the default
        // used when it is absent.
        assertEquals(1, detail.getLongExtra("id", 0));
    }

    @Test
    public void theDetailShowsTheSupportersWithTheirRepliesAndTakesMine() {
        CrowdfundingDetailActivity detail = detail();
        assertEquals("1000元", text(detail, R.id.tv_target_money));
        assertEquals("2人", text(detail, R.id.tv_support_count));
        // 300 funded of a 1000 target is 30%.
        assertEquals("30%", text(detail, R.id.tv_progress));
        assertEquals("亮亮的众筹", text(detail, R.id.tv_initiator_name));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recycle_view_goods)).getAdapter().getItemCount());
        RecyclerView rv = supporters(detail);
        assertEquals(2, rv.getAdapter().getItemCount());
        // A supporter row shows the name, ": ", and then the support message.
        assertEquals("装修中的老王: 支持亮亮", text(row(rv, 0), R.id.tv_user_name));
        View mineRow = row(rv, 1);
        assertEquals("灯友小明: 支持亮亮", text(mineRow, R.id.tv_user_name));
        assertEquals("200元", text(mineRow, R.id.tv_support_money));
        assertEquals(1, ((ListView) mineRow.findViewById(R.id.lv_comment)).getAdapter().getCount());

        mineRow.findViewById(R.id.iv_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_change_content)).setText("不客气，等你亮灯");
        dialog.findViewById(R.id.tv_yun_dialog_right).performClick();
        // The supporter list is laid out again on each poll; the reply count under the second row
        // must go from 1 to 2.
        TestSupport.waitUntil("my reply", () -> ((ListView) row(supporters(detail), 1).findViewById(R.id.lv_comment)).getAdapter().getCount() == 2, 5000);

        // only the initiator and that supporter talk under a support
        row(supporters(detail), 0).findViewById(R.id.iv_comment).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_change_content)).setText("你好");
        dialog.findViewById(R.id.tv_yun_dialog_right).performClick();
        // The refusal comes back as a toast after the reply is sent.
        TestSupport.waitUntil("the refusal", () -> "只有发起人和该支持者可以回复".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** a friend signs in, opens the crowdfunding, supports it with another amount through WeChat, and the payment settles */
    private void support(Intent crowd, String friend, String money) {
        // Signs in as the friend before opening the screen, so the detail loads for that user.
        TestSupport.signIn(server, friend);
        // A copy of the shared intent is opened, so open's setClass does not change the one passed
        // in for the next support.
        CrowdfundingDetailActivity detail = open(CrowdfundingDetailActivity.class, new Intent(crowd));
        TestSupport.waitUntil("the crowdfunding", () -> "1428元".equals(text(detail, R.id.tv_target_money)), 5000);
        detail.findViewById(R.id.tv_pay).performClick();
        SupportThisActivity activity = open(SupportThisActivity.class, shadowOf(detail).getNextStartedActivity());
        GridView amounts = laidOut((GridView) activity.findViewById(R.id.gridView_money));
        // The sixth cell opens the custom-amount dialog, as the amount test shows.
        amounts.getChildAt(5).findViewById(R.id.tv_money).performClick();
        laidOut(amounts);
        Dialog other = ShadowDialog.getLatestDialog();
        ((EditText) other.findViewById(R.id.edt_change_content)).setText(money);
        other.findViewById(R.id.tv_yun_dialog_right).performClick();
        ((EditText) activity.findViewById(R.id.edt_message)).setText("支持小明");
        activity.findViewById(R.id.tv_pay).performClick();
        // Polls the server until it settles the friend's WeChat payment.
        TestSupport.waitUntil("the payment", () -> server.settleWxPay(friend), 5000);
    }

    @Test
    public void supportsReachingTheTargetPayTheCrowdfundingsOrder() {
        Intent crowd = PaymentTest.orderByCrowd(server);
        // After 1000 of the 1428 target the order keeps status 1; after 428 more, 1000 + 428 =
        // 1428 reaches the target and the order must show status 21 with pay way 4.
        support(crowd, "13800000002", "1000");
        OrderItemBean order = new Gson().fromJson(server.ordersJson("13800000001"), OrderItemBean[].class)[0];
        assertEquals(1, order.getStatus_());
        support(crowd, "13800000003", "428");
        order = new Gson().fromJson(server.ordersJson("13800000001"), OrderItemBean[].class)[0];
        assertEquals(21, order.getStatus_());
        assertEquals(4, order.getPay_way_());
    }

    @Test
    public void supportingWithAnAmountPaysByWechatAndCountsOnceSettled() {
        CrowdfundingDetailActivity detail = detail();
        detail.findViewById(R.id.tv_pay).performClick();
        Intent support = shadowOf(detail).getNextStartedActivity();
        SupportThisActivity activity = open(SupportThisActivity.class, support);
        GridView amounts = laidOut((GridView) activity.findViewById(R.id.gridView_money));
        // Six amount cells; the amount still needed is 1000 - 300 = 700元, and the first amount is
        // chosen by default.
        assertEquals(6, amounts.getAdapter().getCount());
        assertEquals("700元", text(activity, R.id.tv_need_money));
        assertEquals("66元", amount(activity));

        activity.findViewById(R.id.tv_pay).performClick();
        // With no message entered, paying is refused before the amount is checked.
        assertEquals("请输入留言", ShadowToast.getTextOfLatestToast());

        // more than still needed is refused
        amounts.getChildAt(5).findViewById(R.id.tv_money).performClick();
        laidOut(amounts);
        Dialog other = ShadowDialog.getLatestDialog();
        // a lone "." is no amount: refused like an empty one, and the dialog stays
        ((EditText) other.findViewById(R.id.edt_change_content)).setText(".");
        // A lone "." is refused; 800 is accepted by the dialog but refused at pay, because 800 >
        // 700.
        other.findViewById(R.id.tv_yun_dialog_right).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        ((EditText) other.findViewById(R.id.edt_change_content)).setText("800");
        other.findViewById(R.id.tv_yun_dialog_right).performClick();
        ((EditText) activity.findViewById(R.id.edt_message)).setText("一起亮起来");
        activity.findViewById(R.id.tv_pay).performClick();
        assertEquals("支持金额不能大于还需金额", ShadowToast.getTextOfLatestToast());

        // The second cell selects the 88元 amount.
        amounts.getChildAt(1).findViewById(R.id.tv_money).performClick();
        laidOut(amounts);
        assertEquals("88元", amount(activity));
        activity.findViewById(R.id.tv_pay).performClick();
        // no WeChat app here: the support waits unpaid
        TestSupport.waitUntil("the payment", () -> "调起微信支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000);

        // The server settles the payment first; then paySuccess() is called, and the support
        // screen must finish.
        assertTrue(server.settleWxPay("13800000001"));
        PayManager.getInstance().paySuccess();
        assertTrue(activity.isFinishing());
        // The result is handed back to the detail with the same intent that started the support
        // screen.
        shadowOf(detail).receiveResult(support, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        // 300 funded + 88 = 388元, and the supporter count goes from 2 to 3.
        TestSupport.waitUntil("the new support", () -> "388元".equals(text(detail, R.id.tv_funded_money)), 5000);
        assertEquals("3人", text(detail, R.id.tv_support_count));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_supporter).getVisibility());
        // The new support is listed first.
        assertEquals("灯友小明: 支持亮亮", text(row(supporters(detail), 0), R.id.tv_user_name));
        assertEquals("88元", text(row(supporters(detail), 0), R.id.tv_support_money));
    }
}
