/*
 * Robolectric tests of the earn-points screen against a ShopServer that is started, with one user
 * signed in, before each test and shut down after it. open() builds the screen. tap() clicks a
 * way's row and builds the rule screen from the intent that click started. text() reads a TextView
 * by id. One test runs with the server reachable and checks which rows stay visible and the rule
 * text of two ways. The other points the app at a refusing address and checks a way's text and the
 * failure toast.
 */
package com.elrolor.huideng.mine.sign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EarnPointsActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server here and loses it in tearDown. signIn takes that server,
        // so it must come after startServer.
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800000001");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static EarnPointsActivity open() {
        // setup() drives the activity through create, start, resume and visible, so anything it
        // begins in those callbacks has already started when this returns.
        return Robolectric.buildActivity(EarnPointsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EarnPointsActivity.class)).setup().get();
    }

    /** taps a way's row and opens the rule screen with the intent the row builds */
    private static EarnPointsWayActivity tap(EarnPointsActivity activity, int row) {
        activity.findViewById(row).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap reads only the intent
        // its own click started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(EarnPointsWayActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheEnabledWaysEachWithTheRuleTextOfTheStandIn() {
        EarnPointsActivity activity = open();
        // The wait ends when the share row goes GONE, polled for up to 5000 ms. The rows checked
        // next are read without any further wait.
        TestSupport.waitUntil("the rules", () -> activity.findViewById(R.id.nnvi_earn_share).getVisibility() == View.GONE, 5000);
        for (int row : new int[]{R.id.nnvi_earn_sign, R.id.nnvi_earn_login, R.id.nnvi_earn_comment, R.id.nnvi_earn_xiadan}) {
            assertEquals(View.VISIBLE, activity.findViewById(row).getVisibility());
        }

        EarnPointsWayActivity purchase = tap(activity, R.id.nnvi_earn_xiadan);
        assertEquals("下单赚积分", text(purchase, R.id.tv_title_panel));
        assertEquals("1、订单完成后获得与实付金额相同的积分", text(purchase, R.id.tv_content));

        EarnPointsWayActivity comment = tap(activity, R.id.nnvi_earn_comment);
        assertEquals("评论赚积分", text(comment, R.id.tv_title_panel));
        assertEquals("1、评论已购商品奖励10积分", text(comment, R.id.tv_content));
    }

    @Test
    public void withoutTheRulesAWayShowsItsOwnTextAndSaysTheRulesFailed() throws Exception {
        // Nothing normally listens on port 1 of the loopback address, so every request the screen
        // makes fails at once instead of timing out.
        TestSupport.pointAppAt("http://127.0.0.1:1");
        EarnPointsActivity activity = open();

        // There is no wait before this tap. The title and rule text asserted next must therefore
        // show even though the rules request fails.
        EarnPointsWayActivity login = tap(activity, R.id.nnvi_earn_login);
        assertEquals("登录赚积分", text(login, R.id.tv_title_panel));
        assertEquals("1、每日登录灯无忧平台，奖励2积分", text(login, R.id.tv_content));
        // other requests of the screen fail too, each with its own toast
        TestSupport.waitUntil("获取规则失败", () -> ShadowToast.showedToast("获取规则失败"), 5000);
    }
}
