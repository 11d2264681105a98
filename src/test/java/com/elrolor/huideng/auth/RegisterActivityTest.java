/*
 * Covers registration that starts from LoginRapidActivity in register mode. There the phone's SMS
 * code is checked, which opens RegisterActivity for that phone without signing anyone in. One test
 * registers with an invite code and then signs in with the new password. The other checks refusals
 * for a weak password, an unknown invite code and a phone whose code was never checked, then
 * registers after clearing the invite code. Every press goes through click, which first advances
 * the main looper by one second.
 */
package com.elrolor.huideng.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.retrofit.ToKenUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.oauth.OAuthService;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private static final String PHONE = "13912345678";

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void fill(Activity a, int id, String text) {
        ((NormalNameValueItem) a.findViewById(id)).setContent(text);
    }

    private static void click(Activity a, int id) {
        // Runs main-looper work due within the next second before each press, so work queued by
        // the previous step has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(id).performClick();
    }

    /** the personal page's 立即注册: quick login in register mode, its code checked, then RegisterActivity */
    private Activity registerScreen(String phone) throws Exception {
        // Fills the phone, asks for a code, waits up to 5000 ms for the server to hold one, enters
        // it and presses the button, which reads 注册 in register mode. The quick-login screen must
        // then finish with nobody signed in and pass the phone to RegisterActivity in its phone
        // extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginRapidActivity.class);
        intent.putExtra("register", true);
        Activity rapid = Robolectric.buildActivity(LoginRapidActivity.class, intent).setup().get();
        assertEquals("注册", ((Button) rapid.findViewById(R.id.btn_login)).getText().toString());
        fill(rapid, R.id.nnvi_login_phone, phone);
        click(rapid, R.id.tv_get_code);
        TestSupport.waitUntil(() -> server.smsCode(phone) != null, 5000);
        fill(rapid, R.id.nnvi_login_code, server.smsCode(phone));
        click(rapid, R.id.btn_login);
        TestSupport.waitUntil(rapid::isFinishing, 5000);
        assertFalse(LoginUtil.isLogin());
        Activity register = TestSupport.nextScreen();
        assertTrue(register instanceof RegisterActivity);
        assertEquals(phone, register.getIntent().getStringExtra("phone"));
        return register;
    }

    @Test
    public void newPhoneRegistersAfterItsCodeAndTheNewUserCanSignIn() throws Exception {
        Activity register = registerScreen(PHONE);
        fill(register, R.id.nnvi_password, "lamp2024");
        fill(register, R.id.nnvi_nickname, "新灯友");
        fill(register, R.id.nnvi_recommend_code, "HD0001");
        click(register, R.id.btn_register);
        TestSupport.waitUntil(register::isFinishing, 5000);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Registration signs the user in: the saved token resolves to the new phone. The server's
        // user record keeps the nickname and an inviter_ of 1 for the code HD0001.
        assertEquals(PHONE, server.userOf(ToKenUtil.getToken()));
        assertTrue(server.userJson(PHONE).contains("\"nickname_\":\"新灯友\""));
        assertTrue(server.userJson(PHONE).contains("\"inviter_\":1"));

        // Signing out first means the sign-in below proves that lamp2024 was stored, and not just
        // that the registration token is still held.
        HDSDK.getService(OAuthService.class).logout();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("fromRequest", true);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        LoginActivity login = controller.get();
        fill(login, R.id.nnvi_login_code, PHONE);
        ((EditText) login.findViewById(R.id.edt_password)).setText("lamp2024");
        click(login, R.id.btn_login);
        TestSupport.waitUntil(login::isFinishing, 5000);
        assertEquals(PHONE, server.userOf(ToKenUtil.getToken()));
        controller.pause().stop().destroy();
    }

    @Test
    public void registrationChecksPasswordInviteCodeAndThatThePhoneWasVerified() throws Exception {
        Activity register = registerScreen(PHONE);
        fill(register, R.id.nnvi_password, "123456");
        fill(register, R.id.nnvi_nickname, "新灯友");
        click(register, R.id.btn_register);
        // The toast is read right after the press with no wait; the message asks for a 6-20
        // character password mixing digits and letters, which 123456 is not.
        assertEquals("请输入6-20位数字和字母组合的密码", ShadowToast.getTextOfLatestToast());

        fill(register, R.id.nnvi_password, "lamp2024");
        fill(register, R.id.nnvi_recommend_code, "NOPE");
        click(register, R.id.btn_register);
        // The server refuses an unknown invite code, so the test waits for the toast, and the
        // screen stays open for another try.
        TestSupport.waitUntil(() -> "推荐码不存在".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(register.isFinishing());

        // a phone whose code was never checked cannot register
        RegisterActivity.start(register, "13912340000");
        Activity other = TestSupport.nextScreen();
        fill(other, R.id.nnvi_password, "lamp2024");
        fill(other, R.id.nnvi_nickname, "路人");
        click(other, R.id.btn_register);
        TestSupport.waitUntil(() -> "请先验证手机号".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(LoginUtil.isLogin());

        // the checked phone still registers once its mistakes are mended
        fill(register, R.id.nnvi_recommend_code, "");
        click(register, R.id.btn_register);
        TestSupport.waitUntil(register::isFinishing, 5000);
        assertEquals(PHONE, server.userOf(ToKenUtil.getToken()));
    }
}
