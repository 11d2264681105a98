/*
 * Tests the goods tab's web list page and the routes that reach it, and holds helpers other tests
 * here import. js calls the page's JavaScript bridge, next waits for the next app screen an
 * activity starts, and popup returns the latest popup window. setUp opens the home screen on the
 * second nav entry so a GoodsFragment exists, and goodsPage finds its web view. In these tests a
 * bridge call gives a type and a JSON payload: 0 navigates, 1 closes, and 2 opens the add-to-cart
 * chooser.
 */
package com.elrolor.huideng.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.webapp.HDWebView;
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
public class GoodsFragmentTest {

    /** 法式水晶吊灯 as the ShopList page hands it over: 12头 chosen, two of them */
    static final String PRODUCT = "{\"id_\":101,\"name_\":\"法式水晶吊灯 8头\",\"code_\":\"HD101\",\"unit_name_\":\"套\",\"price_\":1299,"
            + "\"enable_stock_\":40,\"product_id_\":10102,\"specNum\":2,\"specId\":10102,\"productList\":["
            + "{\"id_\":10101,\"goods_id_\":101,\"format_\":\"8头 暖光\",\"price_\":1299,\"enable_stock_\":20},"
            + "{\"id_\":10102,\"goods_id_\":101,\"format_\":\"12头 暖光\",\"price_\":1899,\"enable_stock_\":20}]}";

    private ShopServer server;
    private HomePageActivityNew home;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800000001");
        home = Robolectric.buildActivity(HomePageActivityNew.class).setup().get();
        // Selects the second nav entry, the goods tab, then settles so GoodsFragment is attached
        // before goodsPage looks for it.
        home.findViewById(R.id.ll_nvg_2).performClick();
        TestSupport.waitUntil(() -> true, 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private HDWebView goodsPage() {
        // Returns the web view of the first GoodsFragment found. It fails with an AssertionError
        // instead of returning null when the tab was never created.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof GoodsFragment) return f.getView().findViewById(R.id.hd_webview);
        }
        throw new AssertionError("no goods tab");
    }

    /** the page calls the app's bridge as the shop's web app does */
    static void js(HDWebView page, int type, String params) {
        ((JSMethod) shadowOf(page).getJavascriptInterface("huideng")).jsCallAppParam(type, params);
    }

    /** the next screen of the app started from an activity (requests to the system skipped) */
    static Intent next(android.app.Activity from) {
        // A one-element array lets the lambda store the intent, since lambdas capture only
        // effectively final locals.
        Intent[] found = new Intent[1];
        TestSupport.waitUntil("a screen started", () -> {
            // Each poll takes one intent off the queue. Intents without a component, such as
            // system requests, are dropped, and polling goes on until an app screen appears or
            // 3000 runs out.
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && i.getComponent() != null) found[0] = i;
            return found[0] != null;
        }, 3000);
        return found[0];
    }

    static PopupWindow popup() {
        // Callers also check isShowing, since the latest popup may already be dismissed.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void shopListPageOpensDetailAndSearchAndAddsToCart() {
        HDWebView page = goodsPage();
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/ShopList", shadowOf(page).getLastLoadedUrl());

        js(page, 0, "{\"pathname\":\"/ShopDetail\",\"query\":\"goods_=102\",\"title\":\"商品详情\"}");
        Intent detail = next(home);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/ShopDetail?goods_=102", detail.getStringExtra("url"));

        // The pathname here has no leading slash, yet the URL must contain exactly one.
        // "ShopSearch" and key=吊灯 give BASE/ShopSearch?key=吊灯.
        js(page, 0, "{\"pathname\":\"ShopSearch\",\"query\":\"key=吊灯\"}");
        Intent search = next(home);
        assertEquals(GoodsSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/ShopSearch?key=吊灯", search.getStringExtra("url"));

        // 加入购物车：选好的 12头 两套，确定后购物车多一行，角标跟着变
        js(page, 2, "{\"product\":" + org.json.JSONObject.quote(PRODUCT) + "}");
        TestSupport.waitUntil("the format chooser", () -> popup() != null && popup().isShowing(), 3000);
        // PRODUCT already names format 10102 and quantity 2, so the chooser opens with 12头 暖光
        // selected and confirming needs nothing more.
        assertEquals("已选: 12头 暖光", ((TextView) popup().getContentView().findViewById(R.id.tv_selected)).getText().toString());
        popup().getContentView().findViewById(R.id.btn_sure).performClick();
        TestSupport.waitUntil("added", () -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()), 3000);
        // The badge on the home screen must follow the cart without another action, reaching 3.
        TestSupport.waitUntil("the cart badge", () -> "3".equals(((TextView) home.findViewById(R.id.tv_cart_count)).getText().toString()), 3000);
    }

    @Test
    public void filtersFromHomeLoadTheShopListAndTheBrandPageHandsItsListBack() {
        // 首页图片广告「包安装」(标签) → 商品页按标签
        HomepageChangeManager.getInstance().goGoodsByTag(2);
        // After settling, the pager must be on index 1 and the goods tab must have loaded ShopList
        // with tag_id_=2.
        TestSupport.waitUntil(() -> true, 0);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager_main)).getCurrentItem());
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/ShopList?tag_id_=2", shadowOf(goodsPage()).getLastLoadedUrl());

        // 品牌 → AlltypeBrandActivity 打开该品牌的列表页
        HomepageChangeManager.getInstance().goGoodsByBrand(1, "明光");
        // A brand does not reload the tab. It starts AlltypeBrandActivity, which loads ShopList
        // with brand_id_ and brand_name_ as the query.
        Intent intent = next(home);
        AlltypeBrandActivity brand = Robolectric.buildActivity(AlltypeBrandActivity.class, intent).setup().get();
        HDWebView brandPage = brand.findViewById(R.id.hd_webview);
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/ShopList?brand_id_=1&brand_name_=明光", shadowOf(brandPage).getLastLoadedUrl());

        js(brandPage, 0, "{\"pathname\":\"/ShopDetail\",\"query\":\"goods_=103\",\"title\":\"LED超薄吸顶灯\"}");
        Intent detail = next(brand);
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/ShopDetail?goods_=103", detail.getStringExtra("url"));
        // The title from the bridge call is passed on as a separate extra.
        assertEquals("LED超薄吸顶灯", detail.getStringExtra("title"));

        // 列表页里换成分类筛选 → 回到首页的商品页加载它
        js(brandPage, 0, "{\"pathname\":\"/ShopList\",\"query\":\"type_ids_=21\"}");
        // A ShopList navigation from the brand page is sent back to the home goods tab, which
        // reloads with type_ids_=21. The check polls because the reload happens on another screen.
        TestSupport.waitUntil("the goods tab loads the list", () -> (UrlConstants.BASE_WEBAPP_URL + "/ShopList?type_ids_=21").equals(shadowOf(goodsPage()).getLastLoadedUrl()), 3000);
    }
}
