/*
 * Robolectric tests of the points-detail web screen's JavaScript bridge, against a per-test
 * ShopServer with one user signed in. The tests get the bridge and the next started intent through
 * GiftStoreActivityTest's static helpers. They call jsCallAppParam with an action code and a JSON
 * argument, the way the page would. They then check which native screen starts and with what url,
 * or that a cart sheet popup appears and its confirm button adds one piece of the chosen format to
 * the server cart.
 */
package com.elrolor.huideng.mine.sign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.huideng.R;
import com.elrolor.huideng.goods.GoodsDetailActivity;
import com.elrolor.huideng.goods.GoodsSearchActivity;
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
public class GiftDetailActivityTest {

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

    @Test
    public void searchAndGoodsLinksOfThePointsPageOpenTheirNativeScreens() {
        GiftDetailActivity activity = Robolectric.buildActivity(GiftDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftDetailActivity.class)).setup().get();
        // The shared helper looks up the WebView by hd_webview and the interface by the name
        // "huideng". This screen has to register its bridge under both.
        JSMethod page = GiftStoreActivityTest.bridge(activity);

        // Action 0 with a pathname that has no leading slash. The expected url still has exactly
        // one "/" between the base and the pathname.
        page.jsCallAppParam(0, "{\"pathname\":\"ShopSearch\",\"query\":\"keyword=吊灯\"}");
        Intent search = GiftStoreActivityTest.started(activity);
        assertEquals(GoodsSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/ShopSearch?keyword=吊灯", search.getStringExtra("url"));

        // Here the pathname already starts with "/" and the expected url has no doubled slash. The
        // title field plays no part in the url.
        page.jsCallAppParam(0, "{\"pathname\":\"/ShopDetail\",\"query\":\"goods_=101\",\"title\":\"10101\"}");
        Intent goods = GiftStoreActivityTest.started(activity);
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/ShopDetail?goods_=101", goods.getStringExtra("url"));
    }

    @Test
    public void thePagesAddToCartShowsTheCartSheetAndAddsTheFormat() {
        GiftDetailActivity activity = Robolectric.buildActivity(GiftDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftDetailActivity.class)).setup().get();
        // Action 2 carries a product whose own id_ is 102 and whose single productList entry has
        // id_ 10201. The cart check below uses 10201, so the piece added is that list entry.
        GiftStoreActivityTest.bridge(activity).jsCallAppParam(2, "{\"product\":{\"id_\":102,\"name_\":\"北欧木艺吊灯\",\"product_id_\":10201,\"specNum\":1,"
                + "\"productList\":[{\"id_\":10201,\"goods_id_\":102,\"format_\":\"单头\",\"price_\":459.0,\"enable_stock_\":100}]}}");
        // The popup is read from the application's shadow and polled for up to 2000 ms, because it
        // may appear only after the bridge call returns.
        TestSupport.waitUntil("the cart sheet", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 2000);
        // The sheet is confirmed with its default choice and no quantity change. That is why the
        // server count below is expected to be 1.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_sure).performClick();
        // The add goes through the server, so the success toast is polled for up to 5000 ms before
        // the cart is checked.
        TestSupport.waitUntil("added", () -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(1, server.cartPieces("13800000001", 10201));
    }
}
