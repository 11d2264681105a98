/*
 * Drives the category sort screen end to end in Robolectric against a local ShopServer with a
 * signed-in user. The home search icon starts AllClassifyActivity, and the test builds that screen
 * from the intent it started. Its web page then calls the app bridge through js to do four things:
 * open the format chooser, add to the cart, open detail, switch the home goods tab and open
 * search. The helpers js, next and popup are shared with GoodsFragmentTest.
 */
package com.elrolor.huideng.goods;

import static com.elrolor.huideng.goods.GoodsFragmentTest.js;
import static com.elrolor.huideng.goods.GoodsFragmentTest.next;
import static com.elrolor.huideng.goods.GoodsFragmentTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.huideng.R;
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
public class AllClassifyActivityTest {

    /** LED超薄吸顶灯 as the sort page hands it over: no format chosen yet */
    private static final String PRODUCT = "{\"id_\":103,\"name_\":\"LED超薄吸顶灯 36W\",\"code_\":\"HD103\",\"unit_name_\":\"个\",\"price_\":199,"
            + "\"enable_stock_\":300,\"productList\":["
            + "{\"id_\":10301,\"goods_id_\":103,\"format_\":\"圆形 36W\",\"price_\":199,\"enable_stock_\":150,\"code_\":\"HD103-1\"},"
            + "{\"id_\":10302,\"goods_id_\":103,\"format_\":\"方形 48W\",\"price_\":259,\"enable_stock_\":150,\"code_\":\"HD103-2\"}]}";

    /**
     * Started in setUp and shut down in tearDown, so each test gets fresh server state, including
     * the cart.
     */
    private ShopServer server;
    private HomePageActivityNew home;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Signs in before the home screen is built, so the later cart calls run for a signed-in
        // user.
        TestSupport.signIn(server, "13800000001");
        home = Robolectric.buildActivity(HomePageActivityNew.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Clicks, then calls waitUntil with a condition that is already true and a zero limit. This is
     * a settle step, so the click's toast or label change is in place before the next assertion.
     */
    private static void tap(View v) {
        v.performClick();
        TestSupport.waitUntil(() -> true, 0);
    }

    @Test
    public void sortPageAddsToCartAfterAFormatIsChosenAndOpensSearchAndDetail() {
        home.findViewById(R.id.iv_search).performClick();
        // Robolectric only records started activities, so next(home) waits for the intent the
        // search tap started and the sort screen is built from it by hand.
        AllClassifyActivity sort = Robolectric.buildActivity(AllClassifyActivity.class, next(home)).setup().get();
        HDWebView page = sort.findViewById(R.id.hd_webview);
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/ShopSort", shadowOf(page).getLastLoadedUrl());

        // Bridge type 2 with a product payload opens the format chooser. PRODUCT names no chosen
        // format, so confirming straight away must be refused with the 请选择规格 toast.
        js(page, 2, "{\"product\":" + org.json.JSONObject.quote(PRODUCT) + "}");
        TestSupport.waitUntil("the format chooser", () -> popup() != null && popup().isShowing(), 3000);
        View chooser = popup().getContentView();
        tap(chooser.findViewById(R.id.btn_sure));
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());

        // The format row's label is the format followed by its code in parentheses. Picking it
        // fills tv_selected, and the two tv_add taps raise the quantity before confirming.
        tap(HomePageFragmentTest.text(chooser, "圆形 36W(HD103-1)"));
        assertEquals("已选: 圆形 36W", ((TextView) chooser.findViewById(R.id.tv_selected)).getText().toString());
        tap(chooser.findViewById(R.id.tv_add));
        tap(chooser.findViewById(R.id.tv_add));
        tap(chooser.findViewById(R.id.btn_sure));
        TestSupport.waitUntil("added", () -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()), 3000);
        TestSupport.Result<Long> lines = new TestSupport.Result<>();
        // The count is read back through CartService and awaited. A value of 3 after this one add
        // matches what the goods tab test expects after its own single add.
        HDSDK.getService(CartService.class).getCartCount(true, lines);
        assertEquals(Long.valueOf(3), lines.await().data);

        // Bridge type 0 navigates: pathname and query are joined by '?' onto the web app base,
        // e.g. /ShopDetail and goods_=103 give BASE/ShopDetail?goods_=103 in the detail intent.
        js(page, 0, "{\"pathname\":\"/ShopDetail\",\"query\":\"goods_=103\",\"title\":\"商品详情\"}");
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/ShopDetail?goods_=103", next(sort).getStringExtra("url"));
        js(page, 0, "{\"pathname\":\"/ShopList\",\"query\":\"type_ids_=2\"}");
        // A ShopList path starts no screen of its own here. Instead the home view pager must move
        // to index 1, the goods tab.
        TestSupport.waitUntil("the goods tab", () -> ((android.support.v4.view.ViewPager) home.findViewById(R.id.viewpager_main)).getCurrentItem() == 1, 3000);

        // With an empty query the search URL is the bare /ShopSearch with no trailing '?', as the
        // endsWith check requires.
        js(page, 0, "{\"pathname\":\"/ShopSearch\",\"query\":\"\"}");
        Intent toSearch = next(sort);
        GoodsSearchActivity search = Robolectric.buildActivity(GoodsSearchActivity.class, toSearch).setup().get();
        HDWebView searchPage = search.findViewById(R.id.hd_webview);
        assertTrue(shadowOf(searchPage).getLastLoadedUrl().endsWith("/ShopSearch"));
        js(searchPage, 0, "{\"pathname\":\"/ShopDetail\",\"query\":\"goods_=101&product_id_=10102\",\"title\":\"法式水晶吊灯\"}");
        Intent detail = next(search);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/ShopDetail?goods_=101&product_id_=10102", detail.getStringExtra("url"));
        // Bridge type 1 finishes the activity that hosts the page.
        js(searchPage, 1, "{}");
        TestSupport.waitUntil("the search page closes", search::isFinishing, 3000);
    }
}
