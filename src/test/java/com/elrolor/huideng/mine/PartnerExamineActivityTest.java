/*
 * Tests the partner review screen, a WebView page whose script calls into the app through a
 * JavaScript bridge. User 13800000002 is signed in, and the screen is built fresh in setUp. js
 * calls the bridge object registered as "huideng" directly, as the page would. The test checks the
 * effect of each call type: a format chooser with a cart add, screens started, calls that do
 * nothing, and going back. pause gives calls that should do nothing time to act before the test
 * asserts that none did. withText finds a view by the start of its text, and MineShopActivityTest
 * reuses it.
 */
package com.elrolor.huideng.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.huideng.R;
import com.elrolor.huideng.goods.GoodsDetailActivity;
import com.elrolor.huideng.goods.WebPagesTest;
import com.elrolor.huideng.mine.distribution.MyPartnerDetailActivity;
import com.elrolor.huidenglibrary.webapp.JSMethod;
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
public class PartnerExamineActivityTest {

    /** the goods as the partner review page hands it over: no format chosen yet */
    private static final String PRODUCT = "{\"id_\":103,\"name_\":\"LED超薄吸顶灯 36W\",\"code_\":\"HD103\",\"unit_name_\":\"个\",\"price_\":199,"
            + "\"enable_stock_\":300,\"productList\":["
            + "{\"id_\":10301,\"goods_id_\":103,\"format_\":\"圆形 36W\",\"price_\":199,\"enable_stock_\":150,\"code_\":\"HD103-1\"},"
            + "{\"id_\":10302,\"goods_id_\":103,\"format_\":\"方形 48W\",\"price_\":259,\"enable_stock_\":150,\"code_\":\"HD103-2\"}]}";

    private ShopServer server;
    /**
     * Built in setUp after sign-in, so the page loads for the signed-in user.
     */
    private PartnerExamineActivity review;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800000002");
        // as the mine tab's 合伙人审核 entry opens it
        review = Robolectric.buildActivity(PartnerExamineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PartnerExamineActivity.class)).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** the page's script calls the app; the bridge answers 20 ms later on the main thread */
    private void js(int type, String params) {
        ((JSMethod) shadowOf((android.webkit.WebView) review.findViewById(R.id.hd_webview)).getJavascriptInterface("huideng"))
                .jsCallAppParam(type, params);
    }

    /** a call that must do nothing: its answer has had time to come */
    private void pause() {
        // Waits 100 ms, five times the bridge's 20 ms delay, with a 1000 ms limit. The condition
        // only measures elapsed time.
        long since = System.currentTimeMillis();
        TestSupport.waitUntil("the bridge", () -> System.currentTimeMillis() - since > 100, 1000);
    }

    private static PopupWindow popup() {
        // The latest PopupWindow Robolectric recorded for the application, or null before any has
        // been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Depth-first search that returns the first TextView, the root included, whose text starts
     * with the prefix, or null when none does.
     */
    static View withText(View v, String prefix) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), prefix);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void thePagesCallsAddToCartAfterAFormatOpenGoodsAndPartnersAndGoBack() {
        assertEquals("合伙人审核", ((TextView) review.findViewById(R.id.tv_title_panel)).getText().toString());
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/PartnerAuditList",
                shadowOf((android.webkit.WebView) review.findViewById(R.id.hd_webview)).getLastLoadedUrl());

        // quote turns the product JSON into a quoted string, so the product arrives as a string
        // field rather than a nested object.
        js(2, "{\"product\":" + org.json.JSONObject.quote(PRODUCT) + "}");
        TestSupport.waitUntil("the format chooser", () -> popup() != null && popup().isShowing(), 3000);
        View chooser = popup().getContentView();
        withText(chooser, "方形 48W").performClick();
        chooser.findViewById(R.id.btn_sure).performClick();
        TestSupport.waitUntil("added", () -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Choosing 方形 48W puts one piece of product 10302 into this user's cart on the server.
        assertEquals(1, server.cartPieces("13800000002", 10302));

        // WebPagesTest.call returns the intent a bridge call started. Here the pathname and query
        // form the detail URL on the web app's host.
        Intent detail = WebPagesTest.call(review, 0, "{\"pathname\":\"/ShopDetail\",\"query\":\"goods_=103\",\"title\":\"商品详情\"}");
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/ShopDetail?goods_=103", detail.getStringExtra("url"));

        // The partner's id_ of 3 is passed on as the userId extra.
        Intent partner = WebPagesTest.call(review, 25, "{\"partnerInfo\":{\"id_\":3}}");
        assertEquals(MyPartnerDetailActivity.class.getName(), partner.getComponent().getClassName());
        assertEquals(3L, partner.getLongExtra("userId", 0));
        // a page without the partner opens nothing; the big picture call leaves the page as it is
        js(25, "{}");
        js(18, "{\"imgData\":\"{\\\"url_\\\":\\\"" + server.url() + "/img/goods/103.png\\\"}\"}");
        pause();
        assertNull(shadowOf(review).getNextStartedActivity());
        assertFalse(review.isFinishing());

        // This call finishes the screen.
        WebPagesTest.call(review, 1, null);
        assertTrue(review.isFinishing());
    }
}
