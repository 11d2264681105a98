/*
 * Exercises the account security screen: the bound-state labels, unbinding and rebinding QQ and
 * WeChat, and resetting the login password with an SMS code. setUp signs in an account that has
 * both services bound; one test switches to another account. Neither QQ nor WeChat is installed
 * under Robolectric, so their answers are injected by hand. QQ's answer goes straight into
 * onActivityResult, and WeChat's is delivered by starting WXEntryActivity with a prepared
 * response. Results are checked both on screen and through UserInfoService or the server's
 * recorded state.
 */
package com.elrolor.huideng.mine.account.security;

import static com.elrolor.huideng.mine.account.security.BankCardTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.elrolor.TestSupport;
import com.elrolor.dengwy.wxapi.WXEntryActivity;
import com.elrolor.huideng.R;
import com.elrolor.huideng.auth.BindPhoneActivity;
import com.elrolor.huideng.auth.LoginActivity;
import com.elrolor.huideng.auth.LoginActivityTest;
import com.elrolor.huideng.auth.ResetPasswordActivity;
import com.elrolor.hdbaselibrary.retrofit.ToKenUtil;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.server.ShopServer;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.tencent.connect.common.Constants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountSecurityActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800000002");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds a fresh security screen each time, so its labels reflect the current account state on
     * the server.
     */
    private static AccountSecurityActivity open() {
        return Robolectric.buildActivity(AccountSecurityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountSecurityActivity.class)).setup().get();
    }

    /** taps a bound row and 解绑 in the dialog */
    private static void unbind(AccountSecurityActivity security, int row, int label, String question) {
        // The tap on a bound row opens a confirmation dialog. Its right-hand button confirms, and
        // the label then changes to the unbound text once the server answers.
        security.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, dialogText(dialog, com.elrolor.hdbaselibrary.R.id.tv_yun_dialog_message));
        dialog.findViewById(com.elrolor.hdbaselibrary.R.id.tv_yun_dialog_right).performClick();
        TestSupport.waitUntil("the unbinding", () -> "未绑定".equals(text(security, label)), 5000);
        assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
    }

    private static String dialogText(Dialog d, int id) {
        return ((android.widget.TextView) d.findViewById(id)).getText().toString();
    }

    /** WeChat's answer to the sign-in request, as WeChat starts the app's callback screen with it */
    private static Intent weChatAnswer(String code) {
        // errCode 0 marks the response as a successful authorization, so the callback screen goes
        // on to exchange the code.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        return TestSupport.fromWeChat(WXEntryActivity.class, resp);
    }

    @Test
    public void bindingsShownFromTheStandInAndQqAndWeChatUnboundAndBound() throws Exception {
        AccountSecurityActivity security = open();
        // The phone number is shown with its middle four digits masked.
        assertEquals("138****0002", text(security, R.id.tv_login_name));
        assertEquals("138****0002", text(security, R.id.tv_bind_phone));
        assertEquals("已认证", text(security, R.id.tv_quality));
        assertEquals("已绑定", text(security, R.id.tv_qq));
        assertEquals("已绑定", text(security, R.id.tv_wechat));

        unbind(security, R.id.ll_qq_login_area, R.id.tv_qq, "您已绑定了QQ，是否解除绑定");
        // binding again asks QQ, which is not on this phone: its screen answers with an error
        security.findViewById(R.id.ll_qq_login_area).performClick();
        // The test plays the part of QQ's login screen returning. An empty intent carries no login
        // answer, which leads to the failure toast while the row stays unbound.
        security.onActivityResult(Constants.REQUEST_LOGIN, Activity.RESULT_OK, new Intent());
        TestSupport.waitUntil("QQ's answer", () -> "绑定失败，登录QQ失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("未绑定", text(security, R.id.tv_qq));

        unbind(security, R.id.ll_wechat_login_area, R.id.tv_wechat, "您已绑定了微信，是否解除绑定");
        security.findViewById(R.id.ll_wechat_login_area).performClick();
        // WeChat cannot be launched under Robolectric, so the failure toast appears immediately
        // and no wait is needed.
        assertEquals("绑定失败，调起微信登录失败", ShadowToast.getTextOfLatestToast());
        // WeChat answers the sign-in request with an auth code; the stand-in exchanges it and binds that account
        Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(server.weixinCode("wx-openid-0702"))).setup();
        TestSupport.waitUntil("the binding", () -> "已绑定".equals(text(security, R.id.tv_wechat)), 5000);
        // The WeChat openid from the code is now stored on the user, while the QQ openid stays
        // null because QQ was unbound earlier in this test.
        assertEquals("wx-openid-0702", HDSDK.getService(UserInfoService.class).getUserInfo().getWx_openid_());
        assertEquals(null, HDSDK.getService(UserInfoService.class).getUserInfo().getQq_openid_());
    }

    @Test
    public void qqBoundHereSignsInAndTheOneUnboundHereAsksForAPhone() throws Exception {
        // Signs in a different account, replacing the session set up in setUp.
        TestSupport.signIn(server, "13800000003");
        AccountSecurityActivity security = open();
        assertEquals("已绑定", text(security, R.id.tv_qq));
        unbind(security, R.id.ll_qq_login_area, R.id.tv_qq, "您已绑定了QQ，是否解除绑定");
        TestSupport.newTap();
        security.findViewById(R.id.ll_qq_login_area).performClick();
        // qqAnswer builds a login result carrying the given openid, so this time the binding
        // succeeds.
        security.onActivityResult(Constants.REQUEST_LOGIN, Activity.RESULT_OK, LoginActivityTest.qqAnswer("qq-openid-0303"));
        TestSupport.waitUntil("the binding", () -> "已绑定".equals(text(security, R.id.tv_qq)), 5000);

        // Signing in with the openid that was just bound logs in this account; server.userOf maps
        // the current token back to its phone number.
        ActivityController<LoginActivity> login = LoginActivityTest.qqSignIn("qq-openid-0303");
        TestSupport.waitUntil("the sign-in", login.get()::isFinishing, 5000);
        assertEquals("13800000003", server.userOf(ToKenUtil.getToken()));
        // Each login controller is destroyed before the next sign-in so that two login screens
        // never run at once.
        login.destroy();
        // An openid bound to no account does not sign in and leads to the bind-phone screen
        // instead.
        login = LoginActivityTest.qqSignIn("qq-openid-0003");
        assertTrue(TestSupport.nextScreen() instanceof BindPhoneActivity);
        login.destroy();
    }

    @Test
    public void loginPasswordSetWithTheSmsCode() throws Exception {
        AccountSecurityActivity security = open();
        // The password row opens the reset screen, which is driven here as a normal SMS-code
        // reset.
        security.findViewById(R.id.ll_modify_password_area).performClick();
        Activity reset = TestSupport.nextScreen();
        assertTrue(reset instanceof ResetPasswordActivity);
        ((NormalNameValueItem) reset.findViewById(R.id.nnvi_reset_phone)).setContent("13800000002");
        reset.findViewById(R.id.tv_reset_get_code).performClick();
        // the screen's own answer to the code request, so its toast can't come after the ones read below
        TestSupport.waitUntil("the SMS code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 5000);
        ((NormalNameValueItem) reset.findViewById(R.id.nnvi_reset_code)).setContent(server.smsCode("13800000002"));
        ((NormalNameValueItem) reset.findViewById(R.id.nnvi_reset_password)).setContent("lamp2024");
        ((NormalNameValueItem) reset.findViewById(R.id.nnvi_reset_password_again)).setContent("lamp2025");
        // Mismatched entries are refused on the screen with a toast, before any request is sent.
        reset.findViewById(R.id.btn_reset_password).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        ((NormalNameValueItem) reset.findViewById(R.id.nnvi_reset_password_again)).setContent("lamp2024");
        // Advances the main looper by one second because the button accepts only one tap a second.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        reset.findViewById(R.id.btn_reset_password).performClick();
        TestSupport.waitUntil("the new password", reset::isFinishing, 5000);
        assertEquals("密码重设成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // The server stores the new password as its lowercase MD5 hex, so a successful reset is
        // confirmed by comparing hashes.
        assertEquals(TextUtil.md5Lower("lamp2024"), server.passwordHash("13800000002"));
    }
}
