/*
 * Robolectric tests of the withdrawal flow against a local ShopServer with a signed-in user:
 * wallet, then the apply screen, then the SMS code screen, then the apply records and account
 * detail. The first test follows one 300 withdrawal through masked identity details, the result
 * dialog, the records and the new balance. The second checks local and server refusals of amounts
 * and codes and a withdrawal of everything that can be withdrawn. Both start from
 * MyWalletActivityTest.openWallet and keep its controller, so pause and resume make the wallet
 * read its balance again.
 */
package com.elrolor.huideng.mine.myWallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.server.ShopServer;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WalletApplyActivityTest {

    private static final String PHONE = "13800000002";

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, PHONE);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** from the wallet's 申请提现, with the wallet the wallet screen loaded */
    private static WalletApplyActivity openApply(MyWalletActivity wallet) throws Exception {
        wallet.findViewById(R.id.ll_wellat_apply).performClick();
        return (WalletApplyActivity) TestSupport.nextScreen();
    }

    /** types an amount and submits it; the code screen when the stand-in accepts it */
    private static CheckCashApplyCodeActivity submit(WalletApplyActivity apply, String amount) throws Exception {
        ((EditText) apply.findViewById(R.id.et_number)).setText(amount);
        apply.findViewById(R.id.tv_subimt_cash).performClick();
        TestSupport.waitUntil("the stand-in's answer", () -> ShadowToast.getLatestToast() != null
                || shadowOf(apply).peekNextStartedActivity() != null, 5000);
        return ShadowToast.getLatestToast() != null ? null : (CheckCashApplyCodeActivity) TestSupport.nextScreen();
    }

    private void confirmWithCode(CheckCashApplyCodeActivity check) {
        // A code the server already holds for this phone is reused; only if it has none is one
        // asked for. The method then waits until the code screen finishes.
        if (server.smsCode(PHONE) == null) {
            check.findViewById(R.id.tv_get_code).performClick();
            TestSupport.waitUntil("the SMS code", () -> server.smsCode(PHONE) != null, 5000);
        }
        ((EditText) check.findViewById(R.id.et_sms_code)).setText(server.smsCode(PHONE));
        check.findViewById(R.id.btn_add_card).performClick();
        TestSupport.waitUntil("the withdrawal", check::isFinishing, 5000);
    }

    @Test
    public void withdrawalConfirmedWithTheSmsCodeIsRecordedAndTakenFromTheWallet() throws Exception {
        ActivityController<MyWalletActivity> screen = MyWalletActivityTest.openWallet();
        MyWalletActivity wallet = screen.get();
        WalletApplyActivity apply = openApply(wallet);
        // Name, ID number and card number are shown masked; 1000.00 is the amount that can be
        // withdrawn.
        assertEquals("**亮", text(apply, R.id.tv_name));
        assertEquals("44**************38", text(apply, R.id.tv_shenfenz));
        assertEquals("6217********0123", text(apply, R.id.tv_bank_account));
        assertEquals("1000.00", text(apply, R.id.tv_al_money));
        // 全部提现 fills in all that can be withdrawn
        apply.findViewById(R.id.tv_apply_all).performClick();
        assertEquals("1000.00", ((EditText) apply.findViewById(R.id.et_number)).getText().toString());
        assertEquals("1000.00", text(apply, R.id.tv_al_money));

        CheckCashApplyCodeActivity check = submit(apply, "300");
        // The code screen gets the amount as a double extra, so "300" arrives as 300.0.
        assertEquals(300.0, check.getIntent().getDoubleExtra("money", 0), 0);
        assertEquals("请输入手机138****0002收到的短信验证码", text(check, R.id.tv_sms_tip));
        confirmWithCode(check);
        // Success finishes the code screen with result 500, which is handed back to the apply
        // screen by hand.
        assertEquals(500, shadowOf(check).getResultCode());

        shadowOf(apply).receiveResult(check.getIntent(), 500, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("提现申请成功\n提现金额将在3个工作日内到账",
                ((TextView) dialog.findViewById(com.elrolor.hdbaselibrary.R.id.tv_yun_dialog_message)).getText().toString());
        // The dialog's left button opens the apply records.
        dialog.findViewById(com.elrolor.hdbaselibrary.R.id.tv_yun_dialog_left).performClick();
        ApplyRecordActivity records = (ApplyRecordActivity) TestSupport.nextScreen();
        SuperRecyclerView list = records.findViewById(R.id.super_recycle_view);
        TestSupport.waitUntil("the apply records", () -> list.getAdapter().getItemCount() > 0, 5000);
        List<String> rows = MyWalletActivityTest.rowTexts(list);
        assertEquals(3, rows.size());
        // The new 300 request is the first of three rows and is shown as still in progress.
        assertEquals(true, rows.get(0).startsWith("李亮, 6217001234567890123 申请时间： "));
        assertEquals(true, rows.get(0).endsWith("提现金额：300.0 处理中"));

        // back on the wallet, the balance is read again, and the withdrawal heads the account detail
        screen.pause().resume();
        // The balance here is 1280.50 while 1000.00 can be withdrawn, so taking 300 leaves 1280.50
        // - 300 = 980.50.
        TestSupport.waitUntil("the new balance", () -> "980.50".equals(text(wallet, R.id.tv_wellat_Balance)), 5000);
        TestSupport.newTap();
        wallet.findViewById(R.id.nnvi_account_details).performClick();
        SuperRecyclerView details = TestSupport.nextScreen().findViewById(R.id.super_recycle_view);
        // The withdrawal heads four account rows with -300.00.
        TestSupport.waitUntil("the account detail", () -> details.getAdapter().getItemCount() == 4, 5000);
        String row = MyWalletActivityTest.rowTexts(details).get(0);
        assertEquals(true, row.startsWith("提现 提现到中国建设银行 ") && row.endsWith(" -300.00"));
    }

    @Test
    public void withdrawalChecksAmountCodeAndWhatIsLeft() throws Exception {
        ActivityController<MyWalletActivity> screen = MyWalletActivityTest.openWallet();
        MyWalletActivity wallet = screen.get();
        WalletApplyActivity apply = openApply(wallet);
        // An empty amount is refused on the screen, before any request.
        apply.findViewById(R.id.tv_subimt_cash).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // a lone "." is no amount either
        assertEquals(null, submit(apply, "."));
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        // the stand-in refuses more than can be withdrawn
        assertEquals(null, submit(apply, "1,200.50"));
        assertEquals("提现金额不能大于可提现金额", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        // an empty and a wrong code are refused on the code screen
        CheckCashApplyCodeActivity check = submit(apply, "1000");
        check.findViewById(R.id.btn_add_card).performClick();
        assertEquals("请输入验证吗", ShadowToast.getTextOfLatestToast());
        check.findViewById(R.id.tv_get_code).performClick();
        TestSupport.waitUntil("the SMS code", () -> server.smsCode(PHONE) != null, 5000);
        // The wrong code is picked so that it always differs from the real one.
        String wrong = "111111".equals(server.smsCode(PHONE)) ? "222222" : "111111";
        ((EditText) check.findViewById(R.id.et_sms_code)).setText(wrong);
        check.findViewById(R.id.btn_add_card).performClick();
        TestSupport.waitUntil("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // confirmWithCode reuses the code the server already sent.
        confirmWithCode(check);

        // all of it was taken: nothing left to withdraw
        screen.pause().resume();
        // Taking all 1000 leaves 1280.50 - 1000 = 280.50 in the balance and 0.00 to withdraw.
        TestSupport.waitUntil("the new balance", () -> "280.50".equals(text(wallet, R.id.tv_wellat_Balance)), 5000);
        WalletApplyActivity again = openApply(wallet);
        assertEquals("0.00", text(again, R.id.tv_al_money));
        ((EditText) again.findViewById(R.id.et_number)).setText("10");
        again.findViewById(R.id.tv_subimt_cash).performClick();
        // With 0.00 to withdraw, any amount is refused on the screen and the tv_status line is
        // shown.
        assertEquals("没有可提现金额", ShadowToast.getTextOfLatestToast());
        assertNotNull(again.findViewById(R.id.tv_status));
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_status).getVisibility());
    }
}
