/*
 * Drives SMS-code sign-in end to end against a ShopServer started for each test. A LoginActivity
 * opened with fromRequest leads to LoginRapidActivity, where a wrong code is refused and the right
 * one signs the user in. The server both issues the code, read back with smsCode, and resolves the
 * saved token to a phone with userOf, so the checks look at server state and not only at screen
 * text.
 */
package com.elrolor.huideng.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.retrofit.ToKenUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.widget.NormalNameValueItem;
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
public class LoginRapidActivityTest {

    private ShopServer server;
    /**
     * Kept so tearDown can take the login screen through pause, stop and destroy; the test also
     * reads its activity to check that it finishes with RESULT_OK.
     */
    private ActivityController<LoginActivity> loginController;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        // fromRequest marks the login as asked for by another screen, and such a login screen is
        // expected to finish with RESULT_OK once someone signs in.
        intent.putExtra("fromRequest", true);
        loginController = Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    @After
    public void tearDown() throws Exception {
        loginController.pause().stop().destroy();
        server.shutdown();
    }

    private static void fill(Activity a, int id, String text) {
        ((NormalNameValueItem) a.findViewById(id)).setContent(text);
    }

    @Test
    public void smsCodeSignsInAndTheLoginScreenReturnsToItsCaller() throws Exception {
        LoginActivity login = loginController.get();
        login.findViewById(R.id.tv_rapid_login).performClick();
        Activity rapid = TestSupport.nextScreen();
        assertTrue(rapid instanceof LoginRapidActivity);

        fill(rapid, R.id.nnvi_login_phone, "13800000002");
        rapid.findViewById(R.id.tv_get_code).performClick();
        // The code exists only after the server has handled the send request, so the test polls
        // for up to 5000 ms before reading it.
        TestSupport.waitUntil(() -> server.smsCode("13800000002") != null, 5000);
        String code = server.smsCode("13800000002");

        // The x prefix makes a code that cannot match, so the refusal toast and the still
        // signed-out state are checked before the real code goes in.
        fill(rapid, R.id.nnvi_login_code, "x" + code);
        rapid.findViewById(R.id.btn_login).performClick();
        TestSupport.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(LoginUtil.isLogin());

        // Runs main-looper work scheduled within the next second before the second press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        fill(rapid, R.id.nnvi_login_code, code);
        rapid.findViewById(R.id.btn_login).performClick();
        TestSupport.waitUntil(rapid::isFinishing, 5000);
        assertEquals("13800000002", server.userOf(ToKenUtil.getToken()));
        assertNotNull(ToKenUtil.getRefreshToken());
        // the login screen hears of it on RxBus and goes back to the screen that asked for a user
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }
}
