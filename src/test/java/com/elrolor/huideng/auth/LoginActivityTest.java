/*
 * Checks LoginActivity, opened with fromRequest, against ShopServer. Password login is tried with
 * an empty phone, a wrong password and the right one. Success stores the token and the user,
 * returns RESULT_OK, and makes later API calls carry the token. QQ sign-in is also checked: with
 * no QQ answer the user stays signed out and nothing is sent, while an answer for a bound openid
 * signs that phone's user in. qqSignIn and qqAnswer package this QQ path as static helpers.
 */
package com.elrolor.huideng.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.retrofit.ToKenUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.oauth.OAuthService;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.UserinfoUtil;
import com.elrolor.huidenglibrary.userinfo.bean.MineInfoBean;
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

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private ShopServer server;
    private ActivityController<LoginActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // as the personal page's 登录 opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("fromRequest", true);
        controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    @After
    public void tearDown() throws Exception {
        // The screen is torn down before the server it talks to goes away, which also ends its
        // RxBus listening.
        controller.pause().stop().destroy();
        server.shutdown();
    }

    /**
     * Puts the phone into the item with id nnvi_login_code and the password into edt_password,
     * then presses login.
     */
    private void login(String phone, String password) {
        LoginActivity login = controller.get();
        ((NormalNameValueItem) login.findViewById(R.id.nnvi_login_code)).setContent(phone);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /**
     * QQ's screen answering the login screen's QQ sign-in (as the personal page opens it) for an
     * account; the caller destroys the screen, which listens on RxBus until then
     */
    public static ActivityController<LoginActivity> qqSignIn(String openid) {
        // The screen is fully set up, the QQ icon is pressed, and then the answer is handed in
        // through onActivityResult with REQUEST_LOGIN and RESULT_OK. This is the same order the QQ
        // test below follows.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("fromRequest", true)).setup();
        login.get().findViewById(R.id.iv_qq_login).performClick();
        login.get().onActivityResult(Constants.REQUEST_LOGIN, Activity.RESULT_OK, qqAnswer(openid));
        return login;
    }

    /** the answer a test hands in as QQ's screen would */
    public static Intent qqAnswer(String openid) {
        // The openid is spliced into the JSON as it stands, so it must not contain quotes or
        // backslashes.
        return new Intent().putExtra("key_response", "{\"openid\":\"" + openid + "\",\"nickname\":\"老王\",\"figureurl_qq_1\":\"\"}");
    }

    @Test
    public void passwordLoginStoresTokenAndUserAndLaterCallsCarryTheToken() {
        LoginActivity login = controller.get();
        login("", "123456");
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        // A second of looper time passes between attempts, and each attempt then waits up to 5 s
        // for the server's answer toast.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        login("13800000001", "654321");
        TestSupport.waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // A wrong password leaves the user signed out.
        assertFalse(LoginUtil.isLogin());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        login("13800000001", "123456");
        // On success the screen shows the success toast and finishes with RESULT_OK.
        TestSupport.waitUntil(login::isFinishing, 5000);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("13800000001", server.userOf(ToKenUtil.getToken()));
        // The signed-in user's id and nickname are stored and can be read back through
        // UserinfoUtil and UserInfoService.
        assertEquals("1", UserinfoUtil.getUserId());
        assertEquals("灯友小明", HDSDK.getService(UserInfoService.class).getUserInfo().getNickname_());

        // A later call through the service must carry the stored token in the elrolor_token
        // header, and await blocks until its result arrives.
        TestSupport.Result<MineInfoBean> mine = new TestSupport.Result<>();
        HDSDK.getService(UserInfoService.class).getMainInfo(mine);
        mine.await();
        assertNull(mine.exception);
        assertEquals(ToKenUtil.getToken(), server.lastRequest("/api/v1/buyer/mine/getMainInfo").getHeader("elrolor_token"));
    }

    @Test
    public void qqWithoutQqAppEndsSignedOutAndQqScreensAnswerSignsInBoundUser() {
        LoginActivity login = controller.get();
        login.findViewById(R.id.iv_qq_login).performClick();
        TestSupport.waitUntil(() -> true, 0);
        // Pressing QQ alone signs nobody in and keeps the login screen open.
        assertFalse(LoginUtil.isLogin());
        assertFalse(login.isFinishing());

        // QQ's screen comes back without an answer (there is no QQ app here)
        login.onActivityResult(Constants.REQUEST_LOGIN, Activity.RESULT_OK, new Intent());
        TestSupport.waitUntil(() -> "QQ未安装".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(LoginUtil.isLogin());
        // With no answer, the QQ login endpoint is never called.
        assertNull(server.lastRequest("/api/v1/account/qqLogin"));

        // the answer a test hands in as QQ's screen would, for a QQ account bound to 13800000003
        Intent answer = new Intent().putExtra("key_response",
                "{\"openid\":\"qq-openid-0003\",\"nickname\":\"老王\",\"figureurl_qq_1\":\"\"}");
        // With an openid bound on the server, the answer signs that phone's user in, stores the
        // openid in the user info and closes the screen.
        login.onActivityResult(Constants.REQUEST_LOGIN, Activity.RESULT_OK, answer);
        TestSupport.waitUntil(login::isFinishing, 5000);
        assertEquals("13800000003", server.userOf(ToKenUtil.getToken()));
        assertEquals("qq-openid-0003", HDSDK.getService(UserInfoService.class).getUserInfo().getQq_openid_());
        assertTrue(HDSDK.getService(OAuthService.class).isLogin());
    }
}
