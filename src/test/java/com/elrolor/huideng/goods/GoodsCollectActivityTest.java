/*
 * Covers the two web-backed lists on the Mine tab, collections and browse history, each opened
 * from a view in that tab and then driven through the app bridge with js. setUp signs in, opens
 * the home screen and switches to the fourth nav entry. It keeps the MineFragment's root view in
 * mine for the test to click.
 */
package com.elrolor.huideng.goods;

import static com.elrolor.huideng.goods.GoodsFragmentTest.js;
import static com.elrolor.huideng.goods.GoodsFragmentTest.next;
import static com.elrolor.huideng.goods.GoodsFragmentTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.huideng.R;
import com.elrolor.huideng.mine.BowserHistoryActivity;
import com.elrolor.huideng.mine.MineFragment;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.cart.CartService;
import com.elrolor.huidenglibrary.webapp.HDWebView;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsCollectActivityTest {

    private ShopServer server;
    private HomePageActivityNew home;
    /**
     * Stays null if no MineFragment is attached after the tab switch, and the test then fails on
     * its first click.
     */
    private View mine;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800000001");
        home = Robolectric.buildActivity(HomePageActivityNew.class).setup().get();
        home.findViewById(R.id.ll_nvg_4).performClick();
        // The settle step after the tab click lets the Mine fragment be added before the fragment
        // list is scanned.
        TestSupport.waitUntil(() -> true, 0);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) mine = f.getView();
        }
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void collectionsPageOpensDetailAndAddsToCartHistoryPageOpensDetail() throws Exception {
        mine.findViewById(R.id.tv_goods_collect).performClick();
        Intent intent = next(home);
        assertEquals(GoodsCollectActivity.class.getName(), intent.getComponent().getClassName());
        GoodsCollectActivity collect = Robolectric.buildActivity(GoodsCollectActivity.class, intent).setup().get();
        HDWebView page = collect.findViewById(R.id.hd_webview);
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/ShopCollection", shadowOf(page).getLastLoadedUrl());

        // A ShopDetail navigation from the collections page must start GoodsDetailActivity with
        // the full web URL.
        js(page, 0, "{\"pathname\":\"/ShopDetail\",\"query\":\"goods_=102\",\"title\":\"北欧木艺吊灯\"}");
        Intent detail = next(collect);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/ShopDetail?goods_=102", detail.getStringExtra("url"));

        // Reuses GoodsFragmentTest.PRODUCT, which already has 12头 and a quantity of 2 chosen, so
        // confirming at once succeeds.
        js(page, 2, "{\"product\":" + org.json.JSONObject.quote(GoodsFragmentTest.PRODUCT) + "}");
        TestSupport.waitUntil("the format chooser", () -> popup() != null && popup().isShowing(), 3000);
        popup().getContentView().findViewById(R.id.btn_sure).performClick();
        TestSupport.waitUntil("added", () -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()), 3000);
        TestSupport.Result<Long> lines = new TestSupport.Result<>();
        HDSDK.getService(CartService.class).getCartCount(true, lines);
        // The count after this add is 3, as after the goods tab's add of the same product.
        assertEquals(Long.valueOf(3), lines.await().data);
        // Bridge type 1 closes the collections page, checked by waiting for it to finish.
        js(page, 1, "{}");
        TestSupport.waitUntil("the collections page closes", collect::isFinishing, 3000);

        TestSupport.newTap();
        mine.findViewById(R.id.tv_nn_mine_crounded).performClick();
        // The history screen is built from the intent the Mine tab tap started, and it loads the
        // ShopBrowse page.
        BowserHistoryActivity history = Robolectric.buildActivity(BowserHistoryActivity.class, next(home)).setup().get();
        HDWebView historyPage = history.findViewById(R.id.hd_webview);
        assertTrue(shadowOf(historyPage).getLastLoadedUrl().endsWith("/ShopBrowse"));
        js(historyPage, 0, "{\"pathname\":\"/ShopDetail\",\"query\":\"goods_=104\",\"title\":\"E27 LED灯泡 9W\"}");
        Intent fromHistory = next(history);
        // Besides the URL, the history page's detail intent carries the title given in the bridge
        // call.
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/ShopDetail?goods_=104", fromHistory.getStringExtra("url"));
        assertEquals("E27 LED灯泡 9W", fromHistory.getStringExtra("title"));
    }
}
