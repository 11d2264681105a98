/*
 * Tests buying bulbs for a lamp bought from its detail page, against a ShopServer, signed in
 * before each test. A script call hands the lamp's JSON to the detail page; buying from its format
 * chooser opens the order. The order then asks for light sources and opens AddLightSourceActivity.
 * There a bulb is added to the cart, chosen there to meet the E27 need, and returned with the lamp
 * to the order. Robolectric starts neither screen nor passes results back, so the test opens each
 * started intent and delivers the result itself.
 */
package com.elrolor.huideng.goods;

import static com.elrolor.huideng.goods.GoodsFragmentTest.js;
import static com.elrolor.huideng.goods.GoodsFragmentTest.next;
import static com.elrolor.huideng.goods.GoodsFragmentTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.huideng.order.OrderCreateActivity;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddLightSourceActivityTest {

    /** 北欧木艺吊灯 as the detail page hands it over: two single-head lamps, each needing one E27 bulb */
    private static final String LAMP = "{\"id_\":102,\"name_\":\"北欧木艺吊灯\",\"code_\":\"HD102\",\"unit_name_\":\"个\",\"price_\":459,"
            + "\"product_id_\":10201,\"specNum\":2,\"specId\":10201,\"productList\":[{\"id_\":10201,\"goods_id_\":102,\"format_\":\"单头\","
            + "\"price_\":459,\"enable_stock_\":100,\"light_type_\":\"E27\",\"light_num_\":1,\"is_light_source_\":false}]}";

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
     * The list is laid out 1080 wide and at most 1920 high, so only rows that fit have holders.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the first need row as type, current count and needed count, for example "E27 0/2".
     */
    private static String need(Activity a) {
        ViewGroup rows = a.findViewById(R.id.ll_need_light_source);
        View r = rows.getChildAt(0);
        return ((TextView) r.findViewById(R.id.tv_type)).getText() + " " + ((TextView) r.findViewById(R.id.tv_current_count)).getText()
                + "/" + ((TextView) r.findViewById(R.id.tv_need_count)).getText();
    }

    @Test
    public void lampBoughtNowGetsItsBulbsFromTheSourceListIntoTheCartAndTheOrder() {
        GoodsDetailActivity detail = LookBigPictureActivityTest.detail(102);
        // The lamp JSON is quoted with JSONObject.quote because it is sent as a string value
        // inside the product field.
        js(detail.findViewById(R.id.hd_webview), 6, "{\"product\":" + org.json.JSONObject.quote(LAMP) + "}");
        TestSupport.waitUntil("the format chooser", () -> popup() != null && popup().isShowing(), 3000);
        popup().getContentView().findViewById(R.id.btn_buy).performClick();
        OrderCreateActivity order = Robolectric.buildActivity(OrderCreateActivity.class, next(detail)).setup().get();
        View buySource = order.findViewById(R.id.ll_buy_lightsource);
        assertEquals(View.VISIBLE, buySource.getVisibility());
        buySource.performClick();
        Intent intent = next(order);
        AddLightSourceActivity sources = Robolectric.buildActivity(AddLightSourceActivity.class, intent).setup().get();
        // Two lamps needing one E27 bulb each: 0 of 2 are covered at the start.
        assertEquals("E27 0/2", need(sources));

        // 光源列表：只有灯泡；加入购物车后购物车光源一行
        RecyclerView list = sources.findViewById(R.id.recv_server_source);
        RecyclerView cart = sources.findViewById(R.id.recv_cart_source);
        // The source list holds one entry, and the cart section starts empty.
        TestSupport.waitUntil("the light sources", () -> list.getAdapter().getItemCount() == 1, 3000);
        assertEquals(0, cart.getAdapter().getItemCount());
        assertEquals("E27 LED灯泡 9W", ((TextView) row(list, 0).findViewById(R.id.tv_goods_name)).getText().toString());
        row(list, 0).findViewById(R.id.iv_buy_cart).performClick();
        // Waits for a shown popup whose ll_opentype1 is not visible.
        TestSupport.waitUntil("the format chooser", () -> popup().isShowing() && popup().getContentView().findViewById(R.id.ll_opentype1).getVisibility() != View.VISIBLE, 3000);
        View chooser = popup().getContentView();
        // Add is tapped once before and once after picking the 正白 6500K format; the need reads 2/2
        // once that cart row is chosen.
        chooser.findViewById(R.id.tv_add).performClick();
        // Taps every TextView in the chooser whose text starts with the format.
        for (TextView t : HomePageFragmentTest.find(chooser, TextView.class)) {
            if (t.getText().toString().startsWith("正白 6500K")) t.performClick();
        }
        chooser.findViewById(R.id.tv_add).performClick();
        chooser.findViewById(R.id.btn_sure).performClick();
        TestSupport.waitUntil("the cart's bulbs", () -> cart.getAdapter().getItemCount() > 0, 3000);
        assertEquals(View.VISIBLE, sources.findViewById(R.id.tv_cart_source).getVisibility());

        // 勾选购物车里的灯泡：所需光源够了，确定后带回订单
        View bulbs = null;
        // The cart may hold other rows, so the bulb row is found by its format; if none matches,
        // bulbs stays null and the click below throws.
        for (int i = 0; i < cart.getAdapter().getItemCount(); i++) {
            View r = row(cart, i);
            if ("正白 6500K".equals(((TextView) r.findViewById(R.id.tv_format)).getText().toString())) bulbs = r;
        }
        bulbs.performClick();
        assertEquals("E27 2/2", need(sources));
        sources.findViewById(R.id.btn_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(sources).getResultCode());
        String result = shadowOf(sources).getResultIntent().getStringExtra("result");
        // The result JSON must hold both the bulb's product 10402 and the lamp's product 10201.
        assertTrue(result, result.contains("\"product_\":10402") && result.contains("\"product_\":10201"));

        // back on the order, the total takes the bulbs in and no more sources are asked for
        String lampOnly = ((TextView) order.findViewById(R.id.tv_price)).getText().toString();
        // The result is delivered to the order with the intent that opened the source screen.
        shadowOf(order).receiveResult(intent, Activity.RESULT_OK, shadowOf(sources).getResultIntent());
        assertEquals(View.GONE, buySource.getVisibility());
        assertNotEquals(lampOnly, ((TextView) order.findViewById(R.id.tv_price)).getText().toString());
    }
}
