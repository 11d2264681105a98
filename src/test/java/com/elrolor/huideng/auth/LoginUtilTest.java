/*
 * Checks the sign-in gate on the home page's cart tab. A signed-out tap leaves the pager on page 0
 * and starts LoginActivity for a result. A password sign-in on that screen finishes it with
 * RESULT_OK, and after that result is delivered the same tab opens page 2. A ShopServer started
 * for each test answers the sign-in and maps the saved token back to the phone.
 */
package com.elrolor.huideng.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.retrofit.ToKenUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.goods.HomePageActivityNew;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginUtilTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void cartTabAsksForSignInAndReturnsToTheHomePageSignedIn() {
        HomePageActivityNew home = Robolectric.buildActivity(HomePageActivityNew.class).setup().get();
        ViewPager pager = home.findViewById(R.id.viewpager_main);
        home.findViewById(R.id.ll_nvg_3).performClick();
        assertEquals(0, pager.getCurrentItem());

        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The request code and the fromRequest extra are what the login screen must be started
        // with; the same intent is reused below to build that screen.
        assertEquals(2222, asked.requestCode);
        assertTrue(asked.intent.getBooleanExtra("fromRequest", false));

        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup();
        LoginActivity login = controller.get();
        ((NormalNameValueItem) login.findViewById(R.id.nnvi_login_code)).setContent("13800000001");
        ((EditText) login.findViewById(R.id.edt_password)).setText("123456");
        // The phone goes into the nnvi_login_code field as the layout has it. Sign-in goes through
        // the server, so the test polls up to 5000 ms for the screen to finish.
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitUntil(login::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // back on the home page, not a new one
        assertFalse(home.isFinishing());
        // Drains every activity the home page started and fails if any is a fresh
        // HomePageActivityNew; an intent with no component is compared as null, which never
        // matches.
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNotEquals(HomePageActivityNew.class.getName(), started.getComponent() == null ? null : started.getComponent().getClassName());
        }
        // Robolectric does not route the login's result back by itself, so it is handed to the
        // home page here.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();

        assertEquals("13800000001", server.userOf(ToKenUtil.getToken()));
        // Runs main-looper work due within 100 ms before the second tap, which now reaches page 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        home.findViewById(R.id.ll_nvg_3).performClick();
        assertEquals(2, pager.getCurrentItem());
    }
}
