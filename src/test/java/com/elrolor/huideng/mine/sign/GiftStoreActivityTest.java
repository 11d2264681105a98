/*
 * Robolectric tests of the points store web screen. The file also holds two static helpers that
 * the other screen tests share. bridge() fetches the object the screen's WebView exposes to the
 * page under "huideng". started() polls until the activity has started a screen and returns that
 * intent. The test checks the loaded url, that a "/ShopDetail" link from this page starts nothing
 * while an "/IntegralDetail" link starts the gift screen with url and title, and that action 1
 * finishes the screen.
 */
package com.elrolor.huideng.mine.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.webapp.JSMethod;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GiftStoreActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800000001");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** the page's bridge, as the store page (H5) calls it */
    static JSMethod bridge(Activity activity) {
        // Robolectric's WebView shadow records the objects passed to addJavascriptInterface. The
        // cast expects the one under "huideng" to be a JSMethod.
        return (JSMethod) shadowOf((android.webkit.WebView) activity.findViewById(R.id.hd_webview)).getJavascriptInterface("huideng");
    }

    /** the screen the activity starts next, as the page's call reaches it */
    static Intent started(Activity activity) {
        // The one-element array lets the lambda store the intent it removes, since a lambda can
        // only capture effectively final locals. Polling for up to 5000 ms covers a start that
        // happens after the bridge call returns.
        Intent[] next = new Intent[1];
        TestSupport.waitUntil("the next screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 5000);
        return next[0];
    }

    @Test
    public void aGiftLinkOpensTheNativeGiftScreenAndOtherLinksStay() {
        GiftStoreActivity activity = Robolectric.buildActivity(GiftStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftStoreActivity.class)).setup().get();
        // The screen's first page load must be this fixed path under the web app base url.
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/IntegralList",
                shadowOf((android.webkit.WebView) activity.findViewById(R.id.hd_webview)).getLastLoadedUrl());
        JSMethod page = bridge(activity);

        // If this link started a screen, started() would return that intent first and the
        // gift-screen class check below would fail.
        page.jsCallAppParam(0, "{\"pathname\":\"/ShopDetail\",\"query\":\"goods_=101\"}");
        page.jsCallAppParam(0, "{\"pathname\":\"/IntegralDetail\",\"query\":\"id_=2\",\"title\":\"护眼LED台灯\"}");
        Intent gift = started(activity);
        assertEquals(ScoreGoodsDetailActivity.class.getName(), gift.getComponent().getClassName());
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/IntegralDetail?id_=2", gift.getStringExtra("url"));
        assertEquals("护眼LED台灯", gift.getStringExtra("title"));
        // Once the gift intent has been taken, no other start may be queued, which confirms the
        // "/ShopDetail" link started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Action 1 is called without a JSON argument. Finishing is polled because it may happen
        // after the call returns.
        page.jsCallAppParam(1);
        TestSupport.waitUntil("the page's back", activity::isFinishing, 5000);
        assertTrue(activity.isFinishing());
    }
}
