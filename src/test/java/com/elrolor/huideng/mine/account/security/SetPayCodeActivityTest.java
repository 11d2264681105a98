/*
 * Tests setting and changing the six-digit pay password. Both paths start from the pay password
 * row on the security screen. The row's label shows whether a password exists and decides where
 * the tap leads: straight to SetPayCodeActivity when no password is set, or first to an SMS check
 * in AddBankCardActivity when one is. SetPayCodeActivity takes the digits twice and only sends
 * them when both entries match. On success the security screen is reopened with a payCodeType
 * extra that records which path was taken. changePayPassword is public and is used by another test
 * to prepare a known password.
 */
package com.elrolor.huideng.mine.account.security;

import static com.elrolor.huideng.mine.account.security.BankCardTest.text;
import static com.elrolor.huideng.mine.account.security.BankCardTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SetPayCodeActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** 账号安全 → the pay password row */
    private static Activity openPayPassword(String rowText) throws Exception {
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountSecurityActivity.class)).setup().get();
        assertEquals(rowText, text(security, R.id.tv_pay_code_set));
        security.findViewById(R.id.ll_pay_password_area).performClick();
        return TestSupport.nextScreen();
    }

    /** types the six digits twice and taps 完成, a second apart as the button wants */
    private static void enterTwice(SetPayCodeActivity set, String first, String second) {
        // Typing the first six digits switches the screen to the confirmation prompt and shows the
        // finish button, which stays disabled until the second entry is typed.
        type(set, R.id.pswView, first);
        assertEquals("确认6位数字支付密码", text(set, R.id.tv_title_tip));
        assertEquals(View.VISIBLE, set.findViewById(R.id.btn_finish).getVisibility());
        assertEquals(false, set.findViewById(R.id.btn_finish).isEnabled());
        type(set, R.id.pswView, second);
        assertTrue(set.findViewById(R.id.btn_finish).isEnabled());
        // Advances the main looper by one second because the finish button accepts only one tap a
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        set.findViewById(R.id.btn_finish).performClick();
    }

    @Test
    public void payPasswordSetByEnteringItTwice() throws Exception {
        TestSupport.signIn(server, "13800000001");
        SetPayCodeActivity set = (SetPayCodeActivity) openPayPassword("设置支付密码");
        assertEquals("请设置支付密码,用于支付验证", text(set, R.id.tv_title_tip));
        enterTwice(set, "135790", "135790");
        TestSupport.waitUntil("the stand-in", set::isFinishing, 5000);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        Activity security = TestSupport.nextScreen();
        // The reopened security screen receives "set", and its row now offers to change the
        // password.
        assertEquals("set", security.getIntent().getStringExtra("payCodeType"));
        assertEquals("修改支付密码", text(security, R.id.tv_pay_code_set));
        // A password status of 1 means a pay password is now stored for the account.
        assertEquals(1, HDSDK.getService(UserInfoService.class).getUserInfo().getPassword_status_());
    }

    @Test
    public void secondEntryThatDiffersStartsOverAndConsecutiveDigitsAreRefused() throws Exception {
        TestSupport.signIn(server, "13800000001");
        SetPayCodeActivity set = (SetPayCodeActivity) openPayPassword("设置支付密码");
        // A run of consecutive digits is refused on the first entry, so the screen never moves on
        // to the confirmation step.
        type(set, R.id.pswView, "123456");
        assertEquals("请输入非连续数字", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, set.findViewById(R.id.btn_finish).getVisibility());

        enterTwice(set, "135790", "246802");
        // Two entries that differ produce a dialog instead of a request.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("两次密码输入不一致，请重试",
                ((TextView) dialog.findViewById(com.elrolor.hdbaselibrary.R.id.tv_yun_dialog_message)).getText().toString());
        // Confirming the dialog resets the screen to the first entry, with the prompt restored,
        // the field cleared and the button hidden.
        dialog.findViewById(com.elrolor.hdbaselibrary.R.id.tv_yun_dialog_right).performClick();
        assertEquals("请设置密码，用于支付验证", text(set, R.id.tv_title_tip));
        assertEquals(View.GONE, set.findViewById(R.id.btn_finish).getVisibility());
        assertEquals("", text(set, R.id.pswView));
        // No update request reached the server, which shows that the mismatch was handled entirely
        // on the screen.
        assertEquals(null, server.lastRequest("/api/v1/buyer/mine/security/updatePassword"));
    }

    /**
     * 账号安全 → 修改支付密码 for 13800000002, whose pay password is set: the SMS code, then the new one
     * twice (PaymentTest pays with it)
     */
    public static void changePayPassword(ShopServer server, String code) throws Exception {
        // The caller must have signed in the account whose pay password is already set; for that
        // account the row leads to the SMS step, with its button reading "确定".
        AddBankCardActivity sms = (AddBankCardActivity) openPayPassword("修改支付密码");
        assertEquals("确定", text(sms, R.id.btn_add_card));
        assertEquals("请输入手机138****0002收到的短信验证码", text(sms, R.id.tv_sms_tip));
        sms.findViewById(R.id.tv_get_code).performClick();
        TestSupport.waitUntil("the SMS code", () -> server.smsCode("13800000002") != null, 5000);
        type(sms, R.id.et_sms_code, server.smsCode("13800000002"));
        sms.findViewById(R.id.btn_add_card).performClick();
        TestSupport.waitUntil("the check", sms::isFinishing, 5000);

        SetPayCodeActivity set = (SetPayCodeActivity) TestSupport.nextScreen();
        // The title is read inside the tpl_title panel, which shows that the same screen is now in
        // change mode.
        assertEquals("修改支付密码", ((TextView) set.findViewById(R.id.tpl_title).findViewById(R.id.tv_title_panel)).getText().toString());
        enterTwice(set, code, code);
        TestSupport.waitUntil("the stand-in", set::isFinishing, 5000);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The security screen is reopened with "modify" this time, marking that a password was
        // changed rather than set.
        assertEquals("modify", TestSupport.nextScreen().getIntent().getStringExtra("payCodeType"));
    }

}
