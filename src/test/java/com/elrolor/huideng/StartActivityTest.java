/*
 * Follows the app's launch screens under Robolectric with a ShopServer running. On a first start,
 * StartActivity shows a logo and then opens SplashActivity, whose last page leads to
 * HomePageActivityNew. A later start within the same test goes straight home. When the opening
 * banner is enabled, StartActivity hides the logo and shows the banner with a skip countdown.
 * Tapping the banner or the skip text then opens the home screen.
 */
package com.elrolor.huideng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.huideng.goods.HomePageActivityNew;
import com.elrolor.huideng.goods.SplashActivity;
import com.elrolor.huidenglibrary.HDLibrary;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.config.ConfigService;
import com.elrolor.huidenglibrary.banner.BannerBean;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    @Test
    public void firstStartShowsLogoThenSplashWhoseLastPageOpensHome() throws Exception {
        // The manifest's application class runs here, and QQ, WeChat and push registration are
        // already set up by the time it is created.
        assertTrue(RuntimeEnvironment.getApplication() instanceof HDApplication);
        assertNotNull(HDLibrary.getLibrary().getTencent());
        assertNotNull(HDLibrary.getLibrary().getWeChat());
        assertNotNull(JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()));
        // Banner 1 is turned off so the start screen takes the logo path instead of the banner
        // path.
        server.setBannerEnabled(1, false);

        StartActivity start = start();
        assertEquals(View.VISIBLE, start.findViewById(R.id.iv_logo).getVisibility());
        // 2900 ms of main-looper time is not yet enough for StartActivity to start another screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(start).getNextStartedActivity());

        Activity splash = TestSupport.nextScreen();
        assertTrue(splash instanceof SplashActivity);
        // The logo is still visible after the hand-off to the splash screen.
        assertEquals(View.VISIBLE, start.findViewById(R.id.iv_logo).getVisibility());
        StartApp.swipePastLastPage((SplashActivity) splash);
        assertTrue(TestSupport.nextScreen() instanceof HomePageActivityNew);
        // Leaving the last splash page finishes the splash screen as home opens.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterStartGoesStraightHome() throws Exception {
        server.setBannerEnabled(1, false);
        start();
        // The first start of this test uses up the first-start state, so the next start within the
        // same test is a later one.
        TestSupport.nextScreen();

        StartActivity again = start();
        assertTrue(TestSupport.nextScreen() instanceof HomePageActivityNew);
        // A later start opens home directly and finishes itself.
        assertTrue(again.isFinishing());
    }

    @Test
    public void openBannerCountsDownAndSkipOrBannerGoesHome() throws Exception {
        HDSDK.getService(ConfigService.class).isFirstStart();
        final StartActivity start = start();
        final TextView countdown = start.findViewById(R.id.tv_countdown);
        // The banner arrives in the background, so the wait allows up to 10 s for the countdown to
        // show. It starts at 3 and drops by one per 1000 ms of looper time.
        TestSupport.waitUntil("the banner", () -> countdown.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, start.findViewById(R.id.iv_banner).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.iv_logo).getVisibility());
        assertEquals("跳过(3)", countdown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("跳过(2)", countdown.getText().toString());

        start.findViewById(R.id.iv_banner).performClick();
        Activity home = TestSupport.nextScreen();
        assertTrue(home instanceof HomePageActivityNew);
        // The clicked banner reaches home as the parcelable extra named banner.
        BannerBean banner = home.getIntent().getParcelableExtra("banner");
        assertEquals(1, banner.getId_());
        // Only the banner was tapped and no looper time has passed, so the countdown text is
        // unchanged.
        assertEquals("跳过(2)", countdown.getText().toString());

        // Skip also opens home and finishes the start screen.
        countdown.performClick();
        assertTrue(TestSupport.nextScreen() instanceof HomePageActivityNew);
        assertTrue(start.isFinishing());
    }
}
