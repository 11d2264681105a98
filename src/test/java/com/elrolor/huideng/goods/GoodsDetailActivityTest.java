/*
 * Robolectric tests that open the goods detail screen the way the home page opens it. They drive
 * its web view through GoodsFragmentTest.js, which takes a numbered action and a JSON payload. The
 * tests then check the native format chooser popup, toasts, the cart badge and what the local
 * ShopServer recorded. setUp starts a server, signs a user in, builds the home activity and opens
 * goods 101 with format 10101, so every test begins with page pointing at that detail's HDWebView.
 * State that lives on the server, such as the collect list and the view log, is read back through
 * the SDK's GoodsService, with a TestSupport.Result collecting each callback's answer.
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
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.huideng.R;
import com.elrolor.huideng.mine.BowserHistoryActivity;
import com.elrolor.huideng.mine.MineFragment;
import com.elrolor.huideng.order.OrderCreateActivity;
import com.elrolor.huideng.order.WaitCommentActivityTest;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.goods.entity.PageDataBean;
import com.elrolor.huidenglibrary.webapp.HDWebView;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

    /**
     * Goods 104 has two formats of 1000 in stock each, with specId 10401 and specNum 3. The
     * add-to-cart steps expect the chooser to open on the 10401 format with a count of 3, and the
     * stock line to be built from its 1000 and the goods code HD104.
     */
    private static final String BULB = "{\"id_\":104,\"name_\":\"E27 LED灯泡 9W\",\"code_\":\"HD104\",\"unit_name_\":\"只\",\"price_\":12.9,\"is_light_\":true,"
            + "\"enable_stock_\":2000,\"product_id_\":10401,\"specNum\":3,\"specId\":10401,\"productList\":["
            + "{\"id_\":10401,\"goods_id_\":104,\"format_\":\"暖白 3000K\",\"price_\":12.9,\"enable_stock_\":1000},"
            + "{\"id_\":10402,\"goods_id_\":104,\"format_\":\"正白 6500K\",\"price_\":12.9,\"enable_stock_\":1000}]}";

    private ShopServer server;
    private HomePageActivityNew home;
    private GoodsDetailActivity detail;
    /**
     * The detail's web view; js() sends it page actions and shadowOf(page) shows the URLs it last
     * loaded.
     */
    private HDWebView page;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800000001");
        home = Robolectric.buildActivity(HomePageActivityNew.class).setup().get();
        // The load-URL assertion in the cart test is built from these two ids.
        detail = fromHome(101, 10101);
        page = detail.findViewById(R.id.hd_webview);
    }

    /** a goods' detail opened as the home page's goods rows open it */
    private GoodsDetailActivity fromHome(long goodsId, long specId) {
        // The open goes through each HomePageFragment's own onGoGoodsDetail, and the detail is
        // then built from the intent that next(home) returns, so it gets the extras the home page
        // actually put in.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomePageFragment) ((HomePageFragment) f).onGoGoodsDetail(goodsId, specId);
        }
        return Robolectric.buildActivity(GoodsDetailActivity.class, next(home)).setup().get();
    }

    /** waits until the detail's own call naming its goods (the ask for its link) was answered */
    private void asked(long goodsId) {
        // This polls for up to 3000 ms until the last getGoodsShareUrl request carries this goods
        // id in its Base64-decoded encrypted_ parameter; the history test waits on it after each
        // open before starting the next one.
        TestSupport.waitUntil("the detail's ask for goods " + goodsId, () -> {
            RecordedRequest r = server.lastRequest("/api/v1/common/scene/getGoodsShareUrl/");
            return r != null && new String(Base64.decode(r.getRequestUrl().queryParameter("encrypted_"), 0)).contains("\"id_\":" + goodsId);
        }, 3000);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void tap(View v) {
        v.performClick();
        // A wait whose condition is already true, with a zero timeout, is used after each click
        // only as a pause before the next assertion.
        TestSupport.waitUntil(() -> true, 0);
    }

    private static String product(String json) {
        // The goods JSON goes in as a quoted string, not as a nested object; for example
        // product("{}") gives {"product":"{}"}.
        return "{\"product\":" + org.json.JSONObject.quote(json) + "}";
    }

    private int collected() {
        // Only page 1 of the collect list is counted, which is enough while this user collects at
        // most one goods.
        TestSupport.Result<PageDataBean<GoodsBean>> r = new TestSupport.Result<>();
        HDSDK.getService(GoodsService.class).searchGoodsCollect(1, r);
        return r.await().data.getPdList().size();
    }

    private TextView badge() {
        return detail.findViewById(R.id.tv_cart_count);
    }

    @Test
    public void aSpecialSaleFormatStrikesItsPriceBesideTheSalePrice() {
        // A type 3 format with price_ 459 and act_price_ 399 is expected to show 399 as its price
        // and 459 on the second price line.
        js(page, 2, product("{\"id_\":102,\"name_\":\"北欧木艺吊灯\",\"type_\":3,\"unit_name_\":\"盏\",\"product_id_\":10201,\"specId\":10201,\"productList\":["
                + "{\"id_\":10201,\"goods_id_\":102,\"format_\":\"单头\",\"type_\":3,\"price_\":459.0,\"act_price_\":399.0,\"enable_stock_\":100}]}"));
        TestSupport.waitUntil("the format chooser", () -> popup() != null && popup().isShowing(), 3000);
        View chooser = popup().getContentView();
        // Only the start is compared, so any text that follows ￥399 on that line is allowed.
        assertTrue(((TextView) chooser.findViewById(R.id.tv_price)).getText().toString().startsWith("￥399"));
        assertEquals("￥459", ((TextView) chooser.findViewById(R.id.tv_price_n)).getText().toString());
    }

    @Test
    public void detailCollectsAddsToCartAndBuysTheChosenFormat() {
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/ShopDetail?goods_=101&product_id_=10101", shadowOf(page).getLastLoadedUrl());
        // The badge starts at 2 for this user's server-side cart.
        TestSupport.waitUntil("the cart count", () -> "2".equals(badge().getText().toString()), 3000);

        // 收藏、取消收藏：页面跟着服务器的结果变
        js(page, 13, product("{\"id_\":101,\"is_subscribe_\":false}"));
        TestSupport.waitUntil("collected", () -> shadowOf(page).getLastLoadedUrl().equals("javascript:setFavorite({\"dataType\":0,\"dataString\":\"true\"})"), 3000);
        assertEquals(1, collected());
        js(page, 13, product("{\"id_\":101,\"is_subscribe_\":true}"));
        TestSupport.waitUntil("uncollected", () -> shadowOf(page).getLastLoadedUrl().equals("javascript:setFavorite({\"dataType\":0,\"dataString\":\"false\"})"), 3000);
        assertEquals(0, collected());

        // 加入购物车：页面选好的 暖白 三只，库存与货号，确定后角标 +1 行
        js(page, 2, product(BULB));
        TestSupport.waitUntil("the format chooser", () -> popup() != null && popup().isShowing(), 3000);
        View chooser = popup().getContentView();
        assertEquals("已选: 暖白 3000K", ((TextView) chooser.findViewById(R.id.tv_selected)).getText().toString());
        assertEquals("1000只可售  货号:HD104", ((TextView) chooser.findViewById(R.id.tv_stock)).getText().toString());
        assertEquals("3", ((TextView) chooser.findViewById(R.id.edt_count)).getText().toString());
        // The sure button adds the prefilled 3 units, yet the badge moves only from 2 to 3.
        tap(chooser.findViewById(R.id.btn_sure));
        TestSupport.waitUntil("added", () -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()), 3000);
        TestSupport.waitUntil("the cart count follows", () -> "3".equals(badge().getText().toString()), 3000);

        // 选规格后立即购买：12头 两套进订单确认
        js(page, 6, product(GoodsFragmentTest.PRODUCT));
        TestSupport.waitUntil("the format chooser with buy", () -> popup().isShowing()
                && popup().getContentView().findViewById(R.id.ll_opentype1).getVisibility() == View.VISIBLE, 3000);
        tap(popup().getContentView().findViewById(R.id.btn_buy));
        Intent order = next(detail);
        assertEquals(OrderCreateActivity.class.getName(), order.getComponent().getClassName());
        String data = order.getStringExtra("data");
        // data is the assertion message, so a failure prints the JSON that was sent.
        assertTrue(data, data.contains("\"product_\":10102") && data.contains("\"count_\":2") && data.contains("\"price_\":1899"));
    }

    @Test
    public void openedDetailsAreTheBrowseHistoryNewestFirstOnceEach() throws Exception {
        // Goods 101, then 103, then 101 again with another format; the expected log [101, 103]
        // means a reopened goods moves to the front and keeps a single entry.
        asked(101);
        fromHome(103, 10301);
        asked(103);
        fromHome(101, 10102);
        asked(101);

        // 我的 → 浏览记录: the web page lists what the stand-in kept, as the page asks for it
        TestSupport.newTap();
        // ll_nvg_4 switches the home screen to the MineFragment, whose view the loop below picks
        // out.
        home.findViewById(R.id.ll_nvg_4).performClick();
        TestSupport.waitUntil(() -> true, 0);
        View mine = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) mine = f.getView();
        }
        TestSupport.newTap();
        mine.findViewById(R.id.tv_nn_mine_crounded).performClick();
        // The history screen only loads /ShopBrowse into its web view, so the log itself is read
        // straight from GoodsService.
        HDWebView history = Robolectric.buildActivity(BowserHistoryActivity.class, next(home)).setup().get().findViewById(R.id.hd_webview);
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/ShopBrowse", shadowOf(history).getLastLoadedUrl());
        TestSupport.Result<PageDataBean<GoodsBean>> viewed = new TestSupport.Result<>();
        HDSDK.getService(GoodsService.class).getMyGoodsViewLog(1, viewed);
        List<Long> ids = new ArrayList<>();
        for (GoodsBean g : viewed.await().data.getPdList()) ids.add(g.getId_());
        assertEquals(Arrays.asList(101L, 103L), ids);

        // clearing it answers as the stand-in did, and empties it
        TestSupport.Result<Object> cleared = new TestSupport.Result<>();
        HDSDK.getService(GoodsService.class).deleteMyGoodsViewLog(cleared);
        // A null failedMsg means the delete call succeeded.
        assertEquals(null, cleared.await().failedMsg);
        TestSupport.Result<PageDataBean<GoodsBean>> left = new TestSupport.Result<>();
        HDSDK.getService(GoodsService.class).getMyGoodsViewLog(1, left);
        assertEquals(0, left.await().data.getPdList().size());
    }

    @Test
    public void chooserShowsTheSalePriceAndRefusesNoCountOrNoStock() {
        // 限时特卖的 圆形 36W：特卖价，另有一行划掉的价
        js(page, 2, product("{\"id_\":103,\"name_\":\"LED超薄吸顶灯 36W\",\"code_\":\"HD103\",\"unit_name_\":\"个\",\"type_\":3,\"product_id_\":10301,"
                + "\"specNum\":1,\"specId\":10301,\"productList\":[{\"id_\":10301,\"goods_id_\":103,\"format_\":\"圆形 36W\",\"type_\":3,"
                + "\"price_\":199,\"act_price_\":169,\"enable_stock_\":150}]}"));
        TestSupport.waitUntil("the format chooser", () -> popup() != null && popup().isShowing(), 3000);
        View chooser = popup().getContentView();
        TextView price = chooser.findViewById(R.id.tv_price);
        TextView was = chooser.findViewById(R.id.tv_price_n);
        assertTrue(price.getText().toString(), price.getText().toString().startsWith("￥169"));
        assertEquals(View.VISIBLE, was.getVisibility());
        // The paint flags are a bit set; only the strike-through bit is tested.
        assertTrue((was.getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // With specNum 1 the count starts at 1, so one minus tap leaves 0, and sure must then
        // refuse with a toast.
        tap(chooser.findViewById(R.id.tv_minues));
        tap(chooser.findViewById(R.id.btn_sure));
        assertEquals("请选择商品数量", ShadowToast.getTextOfLatestToast());
        tap(chooser.findViewById(R.id.iv_close));

        // a type 5 format takes one at most, also when it is picked after a format of another type
        js(page, 2, product("{\"id_\":102,\"name_\":\"北欧木艺吊灯\",\"code_\":\"HD102\",\"unit_name_\":\"盏\",\"type_\":3,\"product_id_\":10201,"
                + "\"specNum\":1,\"specId\":10201,\"productList\":[{\"id_\":10201,\"goods_id_\":102,\"format_\":\"单头\",\"code_\":\"NJ-B1\",\"type_\":3,"
                + "\"price_\":459,\"act_price_\":399,\"enable_stock_\":100},{\"id_\":10202,\"goods_id_\":102,\"format_\":\"三头\",\"code_\":\"NJ-B3\",\"type_\":5,"
                + "\"price_\":899,\"act_price_\":799,\"enable_stock_\":50}]}"));
        // Format labels are format_ followed by code_ in brackets, e.g. 三头 and NJ-B3 give
        // 三头(NJ-B3).
        TestSupport.waitUntil("the two formats", () -> popup().isShowing() && WaitCommentActivityTest.findText(popup().getContentView(), "三头(NJ-B3)") != null, 3000);
        tap(WaitCommentActivityTest.findText(popup().getContentView(), "三头(NJ-B3)"));
        tap(popup().getContentView().findViewById(R.id.tv_add));
        // After the type 5 format is picked, the plus tap leaves the count at 1.
        assertEquals("1", ((TextView) popup().getContentView().findViewById(R.id.edt_count)).getText().toString());
        tap(popup().getContentView().findViewById(R.id.iv_close));

        // 页面上已卖完的规格
        String soldOut = "{\"id_\":101,\"name_\":\"法式水晶吊灯 8头\",\"code_\":\"HD101\",\"unit_name_\":\"套\",\"product_id_\":10102,\"specNum\":1,"
                + "\"specId\":10102,\"productList\":[{\"id_\":10102,\"goods_id_\":101,\"format_\":\"12头 暖光\",\"price_\":1899,\"enable_stock_\":0}]}";
        js(page, 2, product(soldOut));
        TestSupport.waitUntil("the chooser again", () -> popup().isShowing()
                && "0套可售  货号:HD101".equals(((TextView) popup().getContentView().findViewById(R.id.tv_stock)).getText().toString()), 3000);
        tap(popup().getContentView().findViewById(R.id.btn_sure));
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());

        // a group started on it is refused the same way, and no group order opens
        tap(popup().getContentView().findViewById(R.id.iv_close));
        // The reset makes sure the next toast check sees only what the group attempt showed.
        ShadowToast.reset();
        // Action 17 carries a groupId next to the same quoted goods JSON.
        js(page, 17, "{\"groupId\":0,\"product\":" + org.json.JSONObject.quote(soldOut) + "}");
        TestSupport.waitUntil("the group's chooser", () -> popup().isShowing(), 3000);
        tap(popup().getContentView().findViewById(R.id.btn_sure));
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        // Every intent the detail started is drained, and each must have no component, so no
        // screen was started by its class.
        for (Intent i; (i = shadowOf(detail).getNextStartedActivity()) != null; ) assertEquals(null, i.getComponent());
    }
}
