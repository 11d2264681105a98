/*
 * Checks the goods rules below the screens by calling GoodsService directly for a signed-in user
 * on the local server. Service calls report into a TestSupport.Result that is awaited, and
 * failedMsg holds the refusal text, null on success. Where home entries lead is checked by feeding
 * NevigationBean and BannerBean objects parsed with Gson to ClickProcessManager. The screen those
 * calls act on is a dynamic proxy that only records each method name and its arguments, so no UI
 * is built.
 */
package com.elrolor.huideng.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrolor.TestSupport;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.banner.BannerBean;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.FormatParamsBean;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.goods.entity.NevigationBean;
import com.elrolor.huidenglibrary.goods.entity.PageDataBean;
import com.elrolor.huidenglibrary.goods.function.ClickProcessManager;
import com.elrolor.huidenglibrary.goods.function.OnFunctionClickListenerNew;
import com.elrolor.server.ShopServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** the rules the goods screens rest on: adding to the cart, collecting, searching by image, where entries lead */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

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

    /**
     * Adds to the cart with 1 as the first argument. An empty format list is passed as null, not
     * as an empty list, and the return is the refusal message or null when the add went through.
     */
    private static String addToCart(long goods, FormatParamsBean... formats) {
        TestSupport.Result<Object> r = new TestSupport.Result<>();
        HDSDK.getService(GoodsService.class).addToCart(1, goods, formats.length == 0 ? null : Arrays.asList(formats), r);
        return r.await().failedMsg;
    }

    @Test
    public void cartTakesOnlyFormatsOnSaleWithinStockAndCollectingIsOncePerGoods() {
        // Each refusal is a message: goods 105 is off sale, 101 without a format needs one chosen,
        // and format 10201 is not a format of goods 101.
        assertEquals("商品已下架", addToCart(105, new FormatParamsBean(10501, 1, 899)));
        assertEquals("请选择规格", addToCart(101));
        assertEquals("规格不存在", addToCart(101, new FormatParamsBean(10201, 1, 459)));
        // 购物车里已有 8头 一套，库存 20：再加 20 套超出
        assertEquals("8头 暖光库存不足", addToCart(101, new FormatParamsBean(10101, 20, 1299)));
        // One set of 10101 is already in the cart and stock is 20. Adding 19 reaches 20 exactly
        // and is accepted while 20 was refused, so stock is checked against cart plus request.
        assertNull(addToCart(101, new FormatParamsBean(10101, 19, 1299)));

        TestSupport.Result<Object> notCollected = new TestSupport.Result<>();
        // Removing a favourite that was never set is refused with a message rather than ignored.
        HDSDK.getService(GoodsService.class).deleteGoodsFavorite(102, notCollected);
        assertEquals("您没有收藏该商品", notCollected.await().failedMsg);
        // Collecting 102 twice succeeds both times, yet the list below holds it once, so
        // collecting counts once per goods.
        for (int i = 0; i < 2; i++) {
            TestSupport.Result<Object> collect = new TestSupport.Result<>();
            HDSDK.getService(GoodsService.class).favoriteGoods(102, collect);
            assertNull(collect.await().failedMsg);
        }
        TestSupport.Result<PageDataBean<GoodsBean>> collected = new TestSupport.Result<>();
        // Page 1 of the collected list must hold only 102, flagged as subscribed.
        HDSDK.getService(GoodsService.class).searchGoodsCollect(1, collected);
        assertEquals(1, collected.await().data.getPdList().size());
        assertEquals(102, collected.data.getPdList().get(0).getId_());
        assertTrue(collected.data.getPdList().get(0).is_subscribe_());
    }

    @Test
    public void searchByImageRefusesWhatIsNoPicture() {
        TestSupport.Result<List<GoodsBean>> noPicture = new TestSupport.Result<>();
        // The encoded argument is not a picture, and the search is refused with 图片无法识别 instead of
        // returning an empty list.
        HDSDK.getService(GoodsService.class).searchListByImage("bm90IGEgcGljdHVyZQ==", 1, noPicture);
        assertEquals("图片无法识别", noPicture.await().failedMsg);
    }

    /** what a home entry asks of the screen it is on, as "method arg, arg" */
    private static List<String> targets(Object... entries) {
        // Each proxy call is recorded as the method name, plus a space and Arrays.toString of the
        // arguments when there are any, e.g. "onGoGoodsDetail [101, 10101]". Every method returns
        // null, so only void methods fit.
        List<String> calls = new ArrayList<>();
        OnFunctionClickListenerNew screen = (OnFunctionClickListenerNew) Proxy.newProxyInstance(GoodsTest.class.getClassLoader(),
                new Class<?>[]{OnFunctionClickListenerNew.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                    return null;
                });
        for (Object e : entries) {
            // Anything that is not a NevigationBean is cast to BannerBean, so any other object
            // throws ClassCastException.
            if (e instanceof NevigationBean) ClickProcessManager.onNevigationClickNew((NevigationBean) e, screen);
            else ClickProcessManager.onBannerClickNew((BannerBean) e, screen);
        }
        return calls;
    }

    private static NevigationBean nav(String json) {
        // Gson fills the bean by field name from JSON keys such as type_ and op_id_.
        return new Gson().fromJson(json, NevigationBean.class);
    }

    private static BannerBean banner(String json) {
        return new Gson().fromJson(json, BannerBean.class);
    }

    @Test
    public void homeEntriesLeadWhereTheirTypeSays() {
        // type_ picks the action. 2 lists by classify with op_id_ and type_name_, and 4 by brand
        // with op_id_ and brand_name_. 1 opens the goods list, or detail of op_id_ and product_id_
        // when the latter is present. 18 is image search and 11 all classify.
        assertEquals(Arrays.asList("onGoGoodsListByClassify [2, 吸顶灯]", "onGoGoodsListByBrand [1, 明光]", "onGoGoodsList",
                        "onGoGoodsDetail [101, 10101]", "onFindByImageClick", "onGoAllClassify"),
                targets(nav("{\"id_\":2,\"type_\":2,\"op_id_\":2,\"type_name_\":\"吸顶灯\"}"),
                        nav("{\"id_\":4,\"type_\":4,\"op_id_\":1,\"brand_name_\":\"明光\"}"),
                        nav("{\"id_\":9,\"type_\":1,\"op_id_\":101}"),
                        nav("{\"id_\":9,\"type_\":1,\"op_id_\":101,\"product_id_\":10101}"),
                        nav("{\"id_\":9,\"type_\":18}"),
                        nav("{\"id_\":5,\"type_\":11}")));
        // For banners, type_ 3 lists by tag op_id_, 6 opens the web page with title_ and url_, and
        // 19 goes to group buy.
        assertEquals(Arrays.asList("onGoGoodsListByTag [2]", "onGoWebUrl [装修攻略, http://h5.stand-in/guide]", "onGroupBuyClick"),
                targets(banner("{\"id_\":11,\"type_\":3,\"op_id_\":2}"),
                        banner("{\"id_\":9,\"type_\":6,\"title_\":\"装修攻略\",\"url_\":\"http://h5.stand-in/guide\"}"),
                        banner("{\"id_\":12,\"type_\":19}")));
        // A navigation entry of type_ 13 calls nothing on the screen.
        assertEquals(Collections.emptyList(), targets(nav("{\"id_\":9,\"type_\":13}")));
    }
}
