/*
 * Exercises password reset from the login screen's forgotten-password link. An unregistered phone
 * gets no SMS code, and a registered one gets a code that sets a new password. Afterwards the old
 * password fails and the new one signs in. The final checks call OAuthService.login directly
 * through login, not through the screens.
 */
package com.elrolor.huideng.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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
public class ResetPasswordActivityTest {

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

    /**
     * Advances the main looper one second before each press, so work left by the previous step has
     * run.
     */
    private static void click(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(id).performClick();
    }

    /**
     * Wraps the callback-style OAuthService.login in a TestSupport.Result and blocks on await; a
     * null failedMsg means the sign-in succeeded.
     */
    private static TestSupport.Result<Object> login(String phone, String password) {
        TestSupport.Result<Object> result = new TestSupport.Result<>();
        HDSDK.getService(OAuthService.class).login(phone, password, result);
        return result.await();
    }

    @Test
    public void forgottenPasswordIsResetByCodeThenOnlyTheNewOneWorks() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("fromRequest", true);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        LoginActivity login = controller.get();
        login.findViewById(R.id.tv_forget_password).performClick();
        Activity reset = TestSupport.nextScreen();
        assertTrue(reset instanceof ResetPasswordActivity);

        fill(reset, R.id.nnvi_reset_phone, "13912345678");
        click(reset, R.id.tv_reset_get_code);
        TestSupport.waitUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The refusal comes before any code is issued, so the server has none recorded for that
        // phone.
        assertNull(server.smsCode("13912345678"));

        fill(reset, R.id.nnvi_reset_phone, "13800000001");
        click(reset, R.id.tv_reset_get_code);
        TestSupport.waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 5000);
        fill(reset, R.id.nnvi_reset_code, server.smsCode("13800000001"));
        fill(reset, R.id.nnvi_reset_password, "light888");
        fill(reset, R.id.nnvi_reset_password_again, "light888");
        click(reset, R.id.btn_reset_password);
        TestSupport.waitUntil(reset::isFinishing, 5000);
        assertEquals("密码重设成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // A reset does not sign the user in; the toast asks for a new login.
        assertFalse(LoginUtil.isLogin());
        controller.pause().stop().destroy();

        // 123456 is the password LoginUtilTest signs this phone in with. After the reset the
        // server rejects it, and no session is saved.
        assertEquals("账号或密码错误", login("13800000001", "123456").failedMsg);
        assertFalse(LoginUtil.isLogin());
        assertNull(login("13800000001", "light888").failedMsg);
        // The token saved by the successful call resolves to the phone on the server.
        assertEquals("13800000001", server.userOf(ToKenUtil.getToken()));
    }
}
