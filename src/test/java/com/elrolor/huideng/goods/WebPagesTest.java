/*
 * Robolectric tests of the app's web screens, driven from the page's side. Each test opens a
 * screen with `open`, finds its WebView and the object registered on it as the "huideng"
 * JavaScript interface, and calls that bridge as the page's script would. `call` passes a call
 * type and JSON params to jsCallAppParam, then polls until the screen either finishes or starts
 * another screen, and returns that intent. A ShopServer is started before each test and shut down
 * after it, and TestSupport signs users in against it. The tests check the URL each screen loads,
 * where each call type leads, the cart's format sheet, and the error view with its retry.
 */
package com.elrolor.huideng.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.huideng.R;
import com.elrolor.huideng.WebAppActivity;
import com.elrolor.huideng.auth.LoginActivity;
import com.elrolor.huideng.base.WebActivity;
import com.elrolor.huideng.goods.h5.GroupBuyWebActivity;
import com.elrolor.huideng.goods.h5.GroupSaleWebActivity;
import com.elrolor.huideng.goods.h5.SeckillWebActivity;
import com.elrolor.huideng.goods.h5.SpecialSaleWebActivity;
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
public class WebPagesTest {

    /**
     * Started fresh in setUp for each test and shut down in tearDown.
     */
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * setClass aims the caller's intent at the screen, so callers only supply extras; setup()
     * takes the activity through create, start and resume before it is returned.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static WebView web(Activity a) {
        return a.findViewById(R.id.hd_webview);
    }

    /** the page's bridge, as the page's script reaches it */
    private static JSMethod bridge(Activity a) {
        // The cast needs the registered object to be a JSMethod; tests call its methods directly,
        // as the page's script would.
        return (JSMethod) shadowOf(web(a)).getJavascriptInterface("huideng");
    }

    /** the page calls the app; the bridge answers 20 ms later on the main thread */
    public static Intent call(Activity a, int type, String params) {
        // The bridge is called on the test thread; what the app does in answer is waited for
        // below.
        bridge(a).jsCallAppParam(type, params);
        // A one-element array lets the lambda store the intent it found.
        final Intent[] next = new Intent[1];
        // When the screen is finishing, the check stops before taking an intent, so the result is
        // null; getNextStartedActivity also removes the intent it returns, so each call sees only
        // what its own bridge call started.
        TestSupport.waitUntil("the app's answer", () -> a.isFinishing() || (next[0] = shadowOf(a).getNextStartedActivity()) != null, 2000);
        return next[0];
    }

    @Test
    public void activityPagesLoadTheirPageAndOpenWhatTheirScriptsName() {
        Class<?>[] screens = {SeckillWebActivity.class, SpecialSaleWebActivity.class, GroupBuyWebActivity.class, GroupSaleWebActivity.class};
        // Paths pair by index with the screens above: SeckillWebActivity loads "/Seckill" and
        // GroupSaleWebActivity loads "/GroupList".
        String[] pages = {"/Seckill", "/SpecialSaleList", "/TeambuyList", "/GroupList"};
        for (int i = 0; i < screens.length; i++) {
            Activity page = open(screens[i].asSubclass(Activity.class), new Intent());
            // startsWith lets the screen append a query to the path.
            assertTrue(shadowOf(web(page)).getLastLoadedUrl().startsWith(UrlConstants.BASE_WEBAPP_URL + pages[i]));
        }

        SeckillWebActivity seckill = open(SeckillWebActivity.class, new Intent());
        assertEquals("限时秒杀", ((TextView) seckill.findViewById(R.id.tv_title_panel)).getText().toString());
        // Type 0 opens the named page; from this screen it starts GoodsDetailActivity with a url
        // built as base, "/", pathname, "?", query, so "ShopDetail" and "goods_=102" give
        // BASE_WEBAPP_URL + "/ShopDetail?goods_=102".
        Intent detail = call(seckill, 0, "{\"pathname\":\"ShopDetail\",\"query\":\"goods_=102\",\"title\":\"商品详情\"}");
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/ShopDetail?goods_=102", detail.getStringExtra("url"));
        // adding to the cart asks a signed-out user to sign in first
        Intent login = call(seckill, 2, "{\"product\":{\"id_\":102,\"name_\":\"北欧木艺吊灯\"}}");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        TestSupport.signIn(server, "13800000001");
        // The product object is left unclosed so that count can add a field inside it; "}}" then
        // closes the product and the outer object, so with ",\"specNum\":1" the product carries
        // specNum 1.
        String goods = "{\"id_\":102,\"name_\":\"北欧木艺吊灯\",\"product_id_\":10201,"
                + "\"productList\":[{\"id_\":10201,\"goods_id_\":102,\"format_\":\"单头\",\"price_\":459.0,\"enable_stock_\":100}]";
        // the page's format sheet: no count chosen yet is the code's own refusal, then one piece goes in
        for (String count : new String[]{"", ",\"specNum\":1"}) {
            // The popup from before the call is kept so the wait below can tell a newly shown
            // sheet from an earlier one.
            PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            bridge(seckill).jsCallAppParam(2, "{\"product\":" + goods + count + "}}");
            TestSupport.waitUntil("the format sheet", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before, 2000);
            // Confirms the sheet as shown, without picking a format.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_sure).performClick();
            TestSupport.waitUntil("an answer", () -> ShadowToast.getTextOfLatestToast() != null, 5000);
            assertEquals(count.isEmpty() ? "请选择商品数量" : "加入购物车成功", ShadowToast.getTextOfLatestToast());
            // Clears the toast so the next pass waits for its own answer rather than this one.
            ShadowToast.reset();
        }
        // The sheet was confirmed twice, but the first time was refused, so one piece is in the
        // cart.
        assertEquals(1, server.cartPieces("13800000001", 10201));

        // Type 1 closes the screen; call returns null here, since the screen finishes instead of
        // starting anything.
        call(seckill, 1, null);
        assertTrue(seckill.isFinishing());
    }

    @Test
    public void aFailedPageShowsTheErrorViewUntilRetryLoadsIt() {
        SpecialSaleWebActivity page = open(SpecialSaleWebActivity.class, new Intent());
        WebView web = web(page);
        // Null request and response are enough for the screen to switch to its error view.
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, null, null);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_error).getVisibility());

        // The WebView is moved to another URL so the check below can only pass if retry loads the
        // list again.
        web.loadUrl("about:blank");
        page.findViewById(R.id.btn_reset).performClick();
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/SpecialSaleList", shadowOf(web).getLastLoadedUrl());
        // Robolectric loads nothing, so the page's finish is reported by hand; only then does the
        // WebView come back and the error view hide.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.view_error).getVisibility());
    }

    @Test
    public void webAppPagesGiveTheSignedInUserAndOpenEachNextPageAsANewScreen() {
        TestSupport.signIn(server, "13800000002");
        Intent fromHome = new Intent();
        fromHome.putExtra("title", "新品活动").putExtra("url", UrlConstants.BASE_WEBAPP_URL + "/Activity?id=3");
        // WebActivity is opened but held as a WebAppActivity, which this assignment shows it
        // extends.
        WebAppActivity page = open(WebActivity.class, fromHome);
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/Activity?id=3", shadowOf(web(page)).getLastLoadedUrl());
        // loadUser, loadAPI and loadToken are what the page reads: the signed-in user's JSON, the
        // server's address, and a token the server maps back to a user.
        assertTrue(bridge(page).loadUser().contains("\"phone_\":\"13800000002\""));
        assertEquals(server.url(), bridge(page).loadAPI());
        assertTrue(server.userOf(bridge(page).loadToken()) != null);

        // From this screen type 0 starts WebAppActivity; the leading slash in "/ShopList" yields
        // the same URL form as "ShopDetail" did above, and state rides along to the next screen.
        Intent next = call(page, 0, "{\"pathname\":\"/ShopList\",\"query\":\"brand_=2\",\"title\":\"暖居\",\"state\":\"s1\"}");
        assertEquals(WebAppActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/ShopList?brand_=2", next.getStringExtra("url"));
        WebAppActivity second = open(WebAppActivity.class, next);
        // The title and state come from the intent built by the previous call.
        assertEquals("暖居", ((TextView) second.findViewById(R.id.tv_title_panel)).getText().toString());
        assertEquals("s1", bridge(second).loadState());
    }
}
