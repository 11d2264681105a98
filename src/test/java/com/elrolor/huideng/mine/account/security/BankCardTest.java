/*
 * Walks through binding a bank card for real-name authentication. The card number is entered on
 * the authentication screen, then VerifyBankActivity looks up the bank and checks the holder's
 * details. AddBankCardActivity confirms with an SMS code, and the flow then continues to either
 * setting a pay password or the security screen. The server checks the bank, holder, phone and
 * code, and the tests read quality_status_ from UserInfoService to see whether the account ended
 * up authenticated. The static text, type and openAuthentication helpers are shared with the other
 * tests in this package.
 */
package com.elrolor.huideng.mine.account.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.server.ShopServer;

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
public class BankCardTest {

    /**
     * A card number that the server recognises as belonging to a bank; package-visible for use by
     * other tests.
     */
    static final String CARD = "6222021234567890128";
    /**
     * The account signed in by setUp, which starts out not authenticated; it is also the phone
     * that must match the bank's record.
     */
    private static final String PHONE = "13800000001";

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

    /**
     * EditText is a subclass of TextView, so this helper reads input fields as well as labels.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** 账号安全 → 实名认证, as the mine page opens the security screen */
    static AccountAuthenticationActivity openAuthentication() throws Exception {
        // Opens the security screen first, as the app does, then taps its authentication row;
        // TestSupport.nextScreen returns the screen that tap started.
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountSecurityActivity.class)).setup().get();
        security.findViewById(R.id.ll_account_authority_area).performClick();
        return (AccountAuthenticationActivity) TestSupport.nextScreen();
    }

    /** the card number typed on the authentication screen, then the bank looked up */
    private static VerifyBankActivity verifyScreen(String card) throws Exception {
        // The authentication screen finishes as soon as it hands a non-empty number on to the
        // verify screen.
        AccountAuthenticationActivity auth = openAuthentication();
        type(auth, R.id.et_bank_account, card);
        auth.findViewById(R.id.btn_next).performClick();
        assertTrue(auth.isFinishing());
        return (VerifyBankActivity) TestSupport.nextScreen();
    }

    /**
     * Fills all three holder fields and taps verify. Callers then read a toast or wait, depending
     * on whether the check happens on the screen or on the server.
     */
    private static void fillHolder(VerifyBankActivity verify, String name, String idCard, String phone) {
        type(verify, R.id.et_card_holder, name);
        type(verify, R.id.et_card_id, idCard);
        type(verify, R.id.et_phone_number, phone);
        verify.findViewById(R.id.btn_verify).performClick();
    }

    @Test
    public void cardLookedUpVerifiedAndConfirmedBySmsThenUnbound() throws Exception {
        VerifyBankActivity verify = verifyScreen(CARD);
        // The bank name is filled in asynchronously after the lookup, so the test waits for it to
        // appear.
        TestSupport.waitUntil("the bank", () -> text(verify, R.id.et_bank_type).length() > 0, 5000);
        assertEquals("中国工商银行", text(verify, R.id.et_bank_type));
        fillHolder(verify, "王小明", "110101199003071234", PHONE);
        TestSupport.waitUntil("the check", verify::isFinishing, 5000);

        AddBankCardActivity add = (AddBankCardActivity) TestSupport.nextScreen();
        assertEquals("确认添加银行卡", text(add, R.id.btn_add_card));
        // The SMS hint shows the bank-registered phone with its middle four digits masked.
        assertEquals("请输入手机138****0001收到的短信验证码", text(add, R.id.tv_sms_tip));
        add.findViewById(R.id.tv_get_code).performClick();
        // The test waits until the server has recorded the code for this phone, then types that
        // code in.
        TestSupport.waitUntil("the SMS code", () -> server.smsCode(PHONE) != null, 5000);
        type(add, R.id.et_sms_code, server.smsCode(PHONE));
        add.findViewById(R.id.btn_add_card).performClick();
        TestSupport.waitUntil("the binding", add::isFinishing, 5000);
        assertEquals("账号已认证", ShadowToast.getTextOfLatestToast());
        // no pay password yet: setting one comes next
        Activity next = TestSupport.nextScreen();
        assertTrue(next instanceof SetPayCodeActivity);
        // The default of true in getBooleanExtra proves the extra is explicitly set to false,
        // which marks a first-time setup.
        assertEquals(false, next.getIntent().getBooleanExtra("is_modify", true));
        // Status 1 means the account is now authenticated; it drops back to 0 after the
        // cancellation below.
        assertEquals(1, HDSDK.getService(UserInfoService.class).getUserInfo().getQuality_status_());

        AccountAuthenticationActivity auth = openAuthentication();
        TestSupport.waitUntil("the card", () -> text(auth, R.id.tv_bank_card).length() > 0, 5000);
        assertEquals("**明", text(auth, R.id.tv_name));
        // Only the first four and last four digits of the card stay visible.
        assertEquals("6222**********0128", text(auth, R.id.tv_bank_card));

        // 注销实名认证 unbinds the card
        auth.findViewById(R.id.tv_logout_tip).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.elrolor.hdbaselibrary.R.id.tv_yun_dialog_right).performClick();
        TestSupport.waitUntil("the cancel", auth::isFinishing, 5000);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, HDSDK.getService(UserInfoService.class).getUserInfo().getQuality_status_());
        AccountAuthenticationActivity again = openAuthentication();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_not_authenticate_area).getVisibility());
    }

    @Test
    public void unknownCardCloseTheFormAndHolderAndCodeMustMatch() throws Exception {
        // The server cannot match this number to a bank, so the verify screen shows a refusal
        // dialog instead of a bank name.
        VerifyBankActivity unknown = verifyScreen("6222000000000000000");
        TestSupport.waitUntil("the refusal", () -> ShadowDialog.getLatestDialog() != null, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("未能识别该银行卡，请核对卡号",
                ((TextView) dialog.findViewById(com.elrolor.hdbaselibrary.R.id.tv_yun_dialog_message)).getText().toString());
        // with no bank known, a tap on verify does nothing
        fillHolder(unknown, "王小明", "110101199003071234", PHONE);
        assertEquals(false, unknown.isFinishing());
        // Confirming the refusal closes the verify screen.
        dialog.findViewById(com.elrolor.hdbaselibrary.R.id.tv_yun_dialog_right).performClick();
        assertTrue(unknown.isFinishing());

        VerifyBankActivity verify = verifyScreen(CARD);
        TestSupport.waitUntil("the bank", () -> text(verify, R.id.et_bank_type).length() > 0, 5000);
        // An empty name is caught on the screen with an immediate toast, before any request is
        // sent.
        fillHolder(verify, "", "110101199003071234", PHONE);
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        // A phone that differs from the bank's record is refused by the server, so the test waits
        // for that toast.
        fillHolder(verify, "王小明", "110101199003071234", "13800000009");
        TestSupport.waitUntil("the refusal", () -> "手机号码与银行预留手机号不一致".equals(ShadowToast.getTextOfLatestToast()), 5000);
        fillHolder(verify, "王小", "110101199003071234", PHONE);
        TestSupport.waitUntil("the refusal", () -> "持卡人姓名或身份证号码与银行预留信息不一致".equals(ShadowToast.getTextOfLatestToast()), 5000);
        fillHolder(verify, "王小明", "110101199003071234", PHONE);
        TestSupport.waitUntil("the check", verify::isFinishing, 5000);

        AddBankCardActivity add = (AddBankCardActivity) TestSupport.nextScreen();
        add.findViewById(R.id.btn_add_card).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.tv_get_code).performClick();
        TestSupport.waitUntil("the SMS code", () -> server.smsCode(PHONE) != null, 5000);
        // Picks a code that cannot match: "222222" if the server sent "111111", otherwise
        // "111111".
        type(add, R.id.et_sms_code, "111111".equals(server.smsCode(PHONE)) ? "222222" : "111111");
        add.findViewById(R.id.btn_add_card).performClick();
        TestSupport.waitUntil("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(false, add.isFinishing());
        // Status stays 0 because the wrong code kept the card unbound.
        assertEquals(0, HDSDK.getService(UserInfoService.class).getUserInfo().getQuality_status_());
    }
    @Test
    public void userWithAPayPasswordGoesBackToSecurityAfterRebindingTheCard() throws Exception {
        // Switches to an account that is already authenticated and has a pay password; its card is
        // cancelled first so that it can be bound again.
        TestSupport.signIn(server, "13800000002");
        AccountAuthenticationActivity auth = openAuthentication();
        auth.findViewById(R.id.tv_logout_tip).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.elrolor.hdbaselibrary.R.id.tv_yun_dialog_right).performClick();
        TestSupport.waitUntil("the cancel", auth::isFinishing, 5000);

        VerifyBankActivity verify = verifyScreen("6217001234567890123");
        TestSupport.waitUntil("the bank", () -> text(verify, R.id.et_bank_type).length() > 0, 5000);
        assertEquals("中国建设银行", text(verify, R.id.et_bank_type));
        fillHolder(verify, "李亮", "440301198805061238", "13800000002");
        TestSupport.waitUntil("the check", verify::isFinishing, 5000);
        AddBankCardActivity add = (AddBankCardActivity) TestSupport.nextScreen();
        add.findViewById(R.id.tv_get_code).performClick();
        TestSupport.waitUntil("the SMS code", () -> server.smsCode("13800000002") != null, 5000);
        type(add, R.id.et_sms_code, server.smsCode("13800000002"));
        add.findViewById(R.id.btn_add_card).performClick();
        TestSupport.waitUntil("the binding", add::isFinishing, 5000);
        // Because this account already has a pay password, a successful binding returns to the
        // security screen instead of opening the pay password setup.
        assertTrue(TestSupport.nextScreen() instanceof AccountSecurityActivity);
        assertEquals(1, HDSDK.getService(UserInfoService.class).getUserInfo().getQuality_status_());
    }
}
