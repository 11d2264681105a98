/*
 * Simulates WeChat sign-in with no WeChat app. A SendAuth.Resp is wrapped by
 * TestSupport.fromWeChat into the intent WeChat would send and delivered to WXEntryActivity.
 * Meanwhile a LoginActivity opened with fromRequest waits for the outcome. The server's weixinCode
 * hands out a code tied to an openid. That openid decides whether the user, already bound to a
 * phone, signs in directly, or must first bind one on BindPhoneActivity.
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
import com.elrolor.dengwy.wxapi.WXEntryActivity;
import com.elrolor.hdbaselibrary.retrofit.ToKenUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.server.ShopServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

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

/** WeChat sign-in: no WeChat app here; WeChat's answer comes to WXEntryActivity as WeChat sends it. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private ShopServer server;
    /**
     * Built in setUp and torn down in tearDown, so every test has a login screen waiting for the
     * sign-in outcome.
     */
    private ActivityController<LoginActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("fromRequest", true);
        controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        server.shutdown();
    }

    /** WeChat's answer to the sign-in request, in the form the WeChat app sends to WXEntryActivity */
    private static void wechatAnswers(int errCode, String code) {
        // errCode and code carry WeChat's answer. WXEntryActivity must finish during setup, having
        // passed that answer on.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, TestSupport.fromWeChat(WXEntryActivity.class, resp)).setup().get();
        assertTrue(entry.isFinishing());
    }

    @Test
    public void withoutWeChatAppOrWithACancelledAnswerNobodySignsIn() {
        LoginActivity login = controller.get();
        login.findViewById(R.id.iv_wechat_login).performClick();
        // With no WeChat app to open, the tap fails at once with 登录失败.
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // Clears recorded toasts so the wait below can only match a toast raised by the cancelled
        // answer, not the one just checked.
        ShadowToast.reset();

        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        TestSupport.waitUntil(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(LoginUtil.isLogin());
        // A failed WeChat answer leaves the login screen open for another method.
        assertFalse(login.isFinishing());
    }

    @Test
    public void boundWeChatUserSignsInWithTheCode() {
        LoginActivity login = controller.get();
        // On the server, wx-openid-0002 belongs to 13800000002, so its code signs that user in and
        // the login screen returns RESULT_OK.
        wechatAnswers(BaseResp.ErrCode.ERR_OK, server.weixinCode("wx-openid-0002"));
        TestSupport.waitUntil(login::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("13800000002", server.userOf(ToKenUtil.getToken()));
    }

    @Test
    public void unboundWeChatUserBindsAPhoneAndIsSignedIn() throws Exception {
        LoginActivity login = controller.get();
        // The server has no user for this openid, so the answer leads to BindPhoneActivity while
        // the user is still signed out.
        wechatAnswers(BaseResp.ErrCode.ERR_OK, server.weixinCode("wx-openid-new"));
        Activity bind = TestSupport.nextScreen();
        assertTrue(bind instanceof BindPhoneActivity);
        assertFalse(LoginUtil.isLogin());

        ((NormalNameValueItem) bind.findViewById(R.id.nnvi_login_phone)).setContent("13800000001");
        bind.findViewById(R.id.tv_get_code).performClick();
        TestSupport.waitUntil(() -> server.smsCode("13800000001") != null, 5000);
        ((NormalNameValueItem) bind.findViewById(R.id.nnvi_login_code)).setContent(server.smsCode("13800000001"));
        // Runs main-looper work due within a second before pressing complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        bind.findViewById(R.id.btn_complete).performClick();
        TestSupport.waitUntil(bind::isFinishing, 5000);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000001", server.userOf(ToKenUtil.getToken()));
        // The bound user's profile now carries the WeChat openid.
        assertEquals("wx-openid-new", HDSDK.getService(UserInfoService.class).getUserInfo().getWx_openid_());
        // the login screen hears of the binding on RxBus
        assertTrue(login.isFinishing());
    }
}
