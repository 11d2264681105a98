/*
 * Follows a QQ sign-in for a QQ account that has no phone bound to it. The login screen, opened as
 * if from a request, gets QQ's answer through onActivityResult and moves to BindPhoneActivity,
 * passing the openid. There the test asks ShopServer for SMS codes and submits a phone and code.
 * It checks the refusal for a phone already bound to another QQ, the refusal for a wrong code, and
 * finally a bind that signs the new phone in with the QQ nickname and finishes both screens. After
 * each test the controller is paused, stopped and destroyed before the server stops.
 */
package com.elrolor.huideng.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.tencent.connect.common.Constants;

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
public class BindPhoneActivityTest {

    private ShopServer server;
    private ActivityController<LoginActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // fromRequest opens the login screen the way another screen's request for a sign-in does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("fromRequest", true);
        controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        server.shutdown();
    }

    /**
     * Fills both fields, runs a second of main-looper time so posted work from the field updates
     * has run, then presses complete. The caller waits for the outcome.
     */
    private void bindWith(Activity bind, String phone, String code) {
        ((NormalNameValueItem) bind.findViewById(R.id.nnvi_login_phone)).setContent(phone);
        ((NormalNameValueItem) bind.findViewById(R.id.nnvi_login_code)).setContent(code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        bind.findViewById(R.id.btn_complete).performClick();
    }

    /**
     * Presses get-code for the phone, then polls ShopServer for up to 5 s until it has issued a
     * code for that phone, and returns that code.
     */
    private String sendCode(Activity bind, String phone) {
        ((NormalNameValueItem) bind.findViewById(R.id.nnvi_login_phone)).setContent(phone);
        bind.findViewById(R.id.tv_get_code).performClick();
        TestSupport.waitUntil(() -> server.smsCode(phone) != null, 5000);
        return server.smsCode(phone);
    }

    @Test
    public void unboundQqUserBindsANewPhoneAfterItsCode() throws Exception {
        LoginActivity login = controller.get();
        login.findViewById(R.id.iv_qq_login).performClick();
        // QQ's screen answers for a QQ account no phone is bound to
        login.onActivityResult(Constants.REQUEST_LOGIN, Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{\"openid\":\"qq-openid-new\",\"nickname\":\"QQ新朋友\",\"figureurl_qq_1\":\"\"}"));
        Activity bind = TestSupport.nextScreen();
        assertTrue(bind instanceof BindPhoneActivity);
        // The openid from QQ's answer is passed to the bind screen so the new phone can be linked
        // to that QQ account.
        assertEquals("qq-openid-new", bind.getIntent().getStringExtra("openId"));

        // a phone that has its own QQ already
        bindWith(bind, "13800000003", sendCode(bind, "13800000003"));
        TestSupport.waitUntil(() -> "该手机号已绑定其他QQ".equals(ShadowToast.getTextOfLatestToast()), 5000);

        String code = sendCode(bind, "13912345678");
        // Prefixing x makes the code wrong while the phone and a real issued code stay in place.
        bindWith(bind, "13912345678", "x" + code);
        TestSupport.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // A failed bind must leave the user signed out.
        assertFalse(LoginUtil.isLogin());

        bindWith(bind, "13912345678", code);
        TestSupport.waitUntil(bind::isFinishing, 5000);
        // The stored token now belongs to the new phone, and the server has kept the QQ nickname
        // on that user.
        assertEquals("13912345678", server.userOf(ToKenUtil.getToken()));
        assertTrue(server.userJson("13912345678").contains("\"nickname_\":\"QQ新朋友\""));
        assertTrue(login.isFinishing());
    }
}
