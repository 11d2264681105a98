/*
 * Tests the wallet screen and the screens it opens, against a fresh ShopServer, for three
 * accounts. The first is authenticated and has a balance, account detail and withdrawal records.
 * The second is unauthenticated, is sent to authentication and sees empty lists. The third has an
 * account detail that spans two pages. openWallet builds a wallet the way the mine page opens it
 * and waits until its status row is filled, and rows are read by forcing a measure and layout of
 * the recycler and joining each child's visible texts.
 */
package com.elrolor.huideng.mine.myWallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.huideng.mine.account.security.AccountAuthenticationActivity;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.server.ShopServer;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** the wallet as the mine page opens it (a plain intent), its balance loaded */
    public static ActivityController<MyWalletActivity> openWallet() {
        // An explicit intent for the wallet is built, as the mine page would start it.
        ActivityController<MyWalletActivity> wallet = Robolectric.buildActivity(MyWalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class)).setup();
        NormalNameValueItem status = wallet.get().findViewById(R.id.nnvi_account_dis);
        // The status row stays empty until the wallet's data arrives, so its content length is the
        // readiness signal, polled up to 5000 ms.
        TestSupport.waitUntil("the wallet", () -> status.getContent().length() > 0, 5000);
        // The controller is returned rather than the activity, so callers can still drive its
        // lifecycle.
        return wallet;
    }

    /** texts of the list's rows, after a layout pass */
    static List<String> rowTexts(SuperRecyclerView list) {
        RecyclerView rv = list.getRecyclerView();
        // Rows become children only after layout; an exact 1080 by 4000 pixel area gives the
        // recycler a tall space, so the rows these tests check are laid out and counted by
        // getChildCount.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            // Each visible TextView adds its text and one space, and the trailing space is
            // trimmed, giving strings like those asserted below.
            texts(rv.getChildAt(i), sb);
            rows.add(sb.toString().trim());
        }
        return rows;
    }

    /** the picture a laid-out apply record row shows (iv_img), as its resource */
    private static int mark(SuperRecyclerView list, int row) {
        // row is an index among laid-out children, not an adapter position, so rowTexts must have
        // laid out the list first.
        ImageView img = list.getRecyclerView().getChildAt(row).findViewById(R.id.iv_img);
        assertEquals(View.VISIBLE, img.getVisibility());
        // The shadow drawable reports the resource it was created from, which is compared against
        // mipmap ids.
        return shadowOf(img.getDrawable()).getCreatedFromResId();
    }

    private static void texts(View v, StringBuilder sb) {
        // A hidden view adds nothing, and neither do its children.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty TextViews are added too, each still followed by a space.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    @Test
    public void walletShowsBalanceAndStatusThenAccountDetailAndApplyRecords() throws Exception {
        TestSupport.signIn(server, "13800000002");
        MyWalletActivity wallet = openWallet().get();
        assertEquals("1280.50", ((TextView) wallet.findViewById(R.id.tv_wellat_Balance)).getText().toString());
        assertEquals("已认证", ((NormalNameValueItem) wallet.findViewById(R.id.nnvi_account_dis)).getContent());

        wallet.findViewById(R.id.nnvi_account_details).performClick();
        AccoutDetailActivity detail = (AccoutDetailActivity) TestSupport.nextScreen();
        SuperRecyclerView details = detail.findViewById(R.id.super_recycle_view);
        // The adapter's count rises above 0 once the first load lands.
        TestSupport.waitUntil("the account detail", () -> details.getAdapter().getItemCount() > 0, 5000);
        List<String> rows = rowTexts(details);
        // Three rows: row 0 is the withdrawal of 200.00 and row 2 the 880.50 commission credit.
        assertEquals(3, rows.size());
        assertEquals("提现 提现到中国建设银行 2019-05-20 10:00:00 -200.00", rows.get(0));
        assertEquals("分销佣金 订单 HD20190501001 的佣金 2019-05-02 10:00:00 +880.50", rows.get(2));

        // the apply records open from the withdrawal screen's 提现记录
        wallet.findViewById(R.id.ll_wellat_apply).performClick();
        WalletApplyActivity apply = (WalletApplyActivity) TestSupport.nextScreen();
        // tv_state on the withdrawal screen opens the records.
        apply.findViewById(R.id.tv_state).performClick();
        ApplyRecordActivity records = (ApplyRecordActivity) TestSupport.nextScreen();
        SuperRecyclerView list = records.findViewById(R.id.super_recycle_view);
        TestSupport.waitUntil("the apply records", () -> list.getAdapter().getItemCount() > 0, 5000);
        rows = rowTexts(list);
        assertEquals(2, rows.size());
        // Withdrawal amounts show here with one decimal, as 80.5 and 200.0, while the balance
        // shows two.
        assertEquals("李亮, 6217001234567890123 申请时间： 2019-05-25 10:00:00 提现金额：80.5", rows.get(0));
        assertEquals("李亮, 6217001234567890123 申请时间： 2019-05-20 10:00:00 提现金额：200.0", rows.get(1));
        // the mark the app gives a withdrawal's status: 3 refused, 2 paid
        assertEquals(R.mipmap.customer_icon_withdraw_refuse, mark(list, 0));
        assertEquals(R.mipmap.my_withdrawal_record_img_success, mark(list, 1));
    }

    @Test
    public void unauthenticatedWalletAsksForAuthenticationAndEmptyListsShowTheEmptyView() throws Exception {
        TestSupport.signIn(server, "13800000001");
        MyWalletActivity wallet = openWallet().get();
        assertEquals("0.00", ((TextView) wallet.findViewById(R.id.tv_wellat_Balance)).getText().toString());
        assertEquals("未认证", ((NormalNameValueItem) wallet.findViewById(R.id.nnvi_account_dis)).getContent());

        wallet.findViewById(R.id.ll_wellat_apply).performClick();
        // For an unauthenticated account the wallet shows this dialog instead of opening the
        // withdrawal screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的账号还未认证\n请先认证后再进行提现！", ((TextView) dialog.findViewById(com.elrolor.hdbaselibrary.R.id.tv_yun_dialog_message)).getText().toString());
        // The right button starts the authentication screen and dismisses the dialog.
        dialog.findViewById(com.elrolor.hdbaselibrary.R.id.tv_yun_dialog_right).performClick();
        assertEquals(AccountAuthenticationActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!dialog.isShowing());

        wallet.findViewById(R.id.nnvi_account_details).performClick();
        AccoutDetailActivity detail = (AccoutDetailActivity) TestSupport.nextScreen();
        // With no rows, the empty view is shown and the list itself is GONE.
        TestSupport.waitUntil("the empty view", () -> detail.findViewById(R.id.ev_null).getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.GONE, detail.findViewById(R.id.super_recycle_view).getVisibility());
    }
    @Test
    public void accountDetailLoadsTheNextPageWhenItsEndComesIntoView() throws Exception {
        TestSupport.signIn(server, "13800000003");
        openWallet().get().findViewById(R.id.nnvi_account_details).performClick();
        AccoutDetailActivity detail = (AccoutDetailActivity) TestSupport.nextScreen();
        SuperRecyclerView details = detail.findViewById(R.id.super_recycle_view);
        TestSupport.waitUntil("the first page", () -> details.getAdapter().getItemCount() > 0, 5000);
        // The first page holds 10 rows, newest first.
        assertEquals(10, details.getAdapter().getItemCount());
        assertEquals("分销佣金 订单 HD20190613015 的佣金 2019-06-13 10:00:00 +20.00", rowTexts(details).get(0));
        // No scroll is made: the rowTexts call above lays out all ten rows in the 4000-pixel area,
        // bringing the list's end into view, and 12 means the next page's two rows arrived.
        TestSupport.waitUntil("the second page", () -> details.getAdapter().getItemCount() == 12, 5000);
        // Row 11, the last, holds the oldest entry.
        assertEquals("分销佣金 订单 HD20190601003 的佣金 2019-06-02 10:00:00 +50.00", rowTexts(details).get(11));
    }
}
