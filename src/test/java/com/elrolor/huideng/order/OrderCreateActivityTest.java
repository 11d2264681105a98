/*
 * Tests the order-creation screen end to end, with a fresh local ShopServer per test, by chaining
 * screens by hand. open() starts the activity named by a captured intent, and returnResult() hands
 * a finished screen's result back to the one that asked for it. pickAddress() and buyNow() build
 * the address-picker and buy-now paths from these. One test orders from the cart with a picked
 * address, ship way, message and pay option, then checks the stored order and the emptied cart.
 * Another buys two formats directly, and the third refuses to submit without an address and sends
 * no create request.
 */
package com.elrolor.huideng.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolor.TestSupport;
import android.widget.EditText;
import com.elrolor.huideng.R;
import com.elrolor.huideng.cart.CartFragment;
import com.elrolor.huideng.goods.HomePageActivityNew;
import com.elrolor.huideng.mine.DeliveryAddressActivity;
import com.elrolor.huidenglibrary.goods.format.GoodsFormatBean;
import com.elrolor.huidenglibrary.order.entity.GoodsItemBean;
import com.elrolor.huidenglibrary.order.entity.OrderCreateParamsBean;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.server.ShopServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderCreateActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** starts the screen the intent names, as the phone would, and returns it */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails fast when the captured intent targets another screen, instead of building the
        // wrong activity from it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** hands a finished screen's result back to the one that asked for it */
    static void returnResult(Activity from, Activity to, Intent request) {
        // Robolectric does not route setResult back to the caller, so the finished screen's result
        // code and data are delivered to the requester's onActivityResult for the same request
        // intent.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static OrderItemBean[] orders(ShopServer server, String phone) {
        // Decodes the server's stored orders for the phone with Gson, so assertions check what was
        // actually saved.
        return new Gson().fromJson(server.ordersJson(phone), OrderItemBean[].class);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** opens the order screen as the goods detail's buy-now does, for formats of a goods as the stand-in lists them */
    static OrderCreateActivity buyNow(Activity from, String formatsJson, int count, String name) {
        // The anonymous TypeToken subclass keeps the List<GoodsFormatBean> element type that
        // erasure would otherwise drop.
        List<GoodsFormatBean> formats = new Gson().fromJson(formatsJson, new TypeToken<List<GoodsFormatBean>>() {
        }.getType());
        // Every format gets the same count, so two formats at count 3 make 6 pieces.
        for (GoodsFormatBean f : formats) f.setCount(count);
        OrderCreateActivity.start(from, OrderCreateParamsBean.createFromGoodsFormat(1, formats, name, "", false), false);
        // start() launches from the given activity, and the intent is then taken from the
        // application's queue of started activities.
        OrderCreateActivity order = open(OrderCreateActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Three ship ways plus a balance label mean both background loads have finished, so
        // callers can read prices and submit.
        TestSupport.waitUntil("ship ways and balance", () -> ((ListView) order.findViewById(R.id.lv_ship_way)).getAdapter().getCount() == 3
                && text(order, R.id.tv_wallet_money).startsWith("(余额"), 5000);
        return order;
    }

    /** picks the user's address at a row of their list, as the order screen's address row opens it */
    static void pickAddress(OrderCreateActivity order, int count, int row) {
        order.findViewById(R.id.ll_address).performClick();
        // type 1 is asserted so that a change in how the order screen opens the picker shows up
        // here.
        Intent pick = shadowOf(order).getNextStartedActivity();
        assertEquals(1, pick.getIntExtra("type", 0));
        DeliveryAddressActivity addresses = open(DeliveryAddressActivity.class, pick);
        RecyclerView list = ((SuperRecyclerView) addresses.findViewById(R.id.recv_address_list)).getRecyclerView();
        TestSupport.waitUntil("addresses", () -> list.getAdapter().getItemCount() == count, 5000);
        // The count is waited for first so the row is bound, and the manual layout makes its view
        // holder exist to be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Clicking a row makes the picker set its result, which returnResult then hands to the
        // order screen.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        returnResult(addresses, order, pick);
    }

    @Test
    public void orderFromCartTakesPickedAddressShipWayAndMessageAndEmptiesThoseLines() {
        TestSupport.signIn(server, "13800000001");
        HomePageActivityNew home = Robolectric.buildActivity(HomePageActivityNew.class).setup().get();
        // ll_nvg_3 switches home to the cart tab; the CartFragment is found among the fragments by
        // type.
        home.findViewById(R.id.ll_nvg_3).performClick();
        View cart = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof CartFragment) cart = f.getView();
        }
        final RecyclerView lines = cart.findViewById(R.id.srv_cart_list);
        // The cart holds two lines for this user, and btn_buy starts the order screen, which is
        // captured from home's started activities.
        TestSupport.waitUntil("the cart", () -> lines.getAdapter().getItemCount() == 2, 5000);
        cart.findViewById(R.id.btn_buy).performClick();

        OrderCreateActivity order = open(OrderCreateActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals(2, ((ListView) order.findViewById(R.id.lv_goods_list)).getAdapter().getCount());
        // The cart lines' total; the stored order_total_ must later equal it, 1757.0.
        assertEquals("￥1757.00", text(order, R.id.tv_price));
        TestSupport.waitUntil("default address and ship ways", () -> "王小明  13800000001".equals(text(order, R.id.tv_name_phone))
                && ((ListView) order.findViewById(R.id.lv_ship_way)).getAdapter().getCount() == 3, 5000);

        // pick the other address
        pickAddress(order, 2, 1);
        assertEquals("王小明  13800000001", text(order, R.id.tv_name_phone));
        assertEquals("广东省 中山市 古镇镇 灯都大道 66 号", text(order, R.id.tv_address_detail));

        // ship by express, the second way
        ListView ways = order.findViewById(R.id.lv_ship_way);
        // Index 1 is the express way, which is stored later as the order's shipping name.
        ways.getAdapter().getView(1, null, ways).performClick();

        // write a message
        order.findViewById(R.id.nnvi_write_message).performClick();
        // tv_save sets the message screen's result, which is then handed back the same way as the
        // address.
        Intent write = shadowOf(order).getNextStartedActivity();
        WriteMessageActivity message = open(WriteMessageActivity.class, write);
        ((EditText) message.findViewById(R.id.edt_message)).setText("下午送货，先打电话");
        message.findViewById(R.id.tv_save).performClick();
        returnResult(message, order, write);

        order.findViewById(R.id.ll_pay_with_alipay).performClick();
        order.findViewById(R.id.btn_submit).performClick();
        // The order is stored before payment, and the toast reports the payment step ending
        // unpaid; both must hold before reading it.
        TestSupport.waitUntil("the order", () -> orders(server, "13800000001").length == 1
                && "支付已取消".equals(ShadowToast.getTextOfLatestToast()), 5000);

        OrderItemBean made = orders(server, "13800000001")[0];
        assertEquals(1, made.getStatus_());
        assertEquals("王小明", made.getTaker_name_());
        // taker_address_ keeps only the region part; the street shown in tv_address_detail is not
        // in it.
        assertEquals("广东省 中山市 古镇镇", made.getTaker_address_());
        assertEquals("快递", made.getShipping_name_());
        assertEquals("下午送货，先打电话", made.getMsg_());
        assertEquals(2, made.getPay_way_());
        assertEquals(1757.0, made.getOrder_total_(), 0.001);
        List<GoodsItemBean> items = made.getItemList();
        assertEquals(2, items.size());
        // Items keep the cart's line order, and the second line carries its two pieces.
        assertEquals(10101, items.get(0).getProduct_());
        assertEquals(10302, items.get(1).getProduct_());
        assertEquals(2, items.get(1).getCount_());
        // Alipay answered unpaid: the user goes to the order list; the cart is empty now
        assertEquals(MineOrderActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        TestSupport.waitUntil("badge", () -> home.findViewById(R.id.tv_cart_count).getVisibility() == View.GONE, 5000);
    }

    @Test
    public void buyNowMakesAnOrderOfTheFormatsAndLeavesTheCart() {
        TestSupport.signIn(server, "13800000001");
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        // Two formats of goods 104 at 12.9 each with count 3: 2 × 3 × 12.9 = 77.40.
        OrderCreateActivity order = buyNow(detail, "[{\"id_\": 10401, \"goods_id_\": 104, \"format_\": \"暖白 3000K\", \"price_\": 12.9, \"type_\": 1},"
                + "{\"id_\": 10402, \"goods_id_\": 104, \"format_\": \"正白 6500K\", \"price_\": 12.9, \"type_\": 1}]", 3, "E27 LED灯泡 9W");
        assertEquals("￥77.40", text(order, R.id.tv_price));
        TestSupport.waitUntil("default address", () -> "王小明  13800000001".equals(text(order, R.id.tv_name_phone)), 5000);
        order.findViewById(R.id.ll_pay_with_alipay).performClick();
        order.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitUntil("the order", () -> orders(server, "13800000001").length == 1, 5000);

        OrderItemBean made = orders(server, "13800000001")[0];
        assertEquals(6, made.getCount_());
        // No ship way was tapped, so the screen's default way is stored.
        assertEquals("物流配送", made.getShipping_name_());
        assertEquals("王小明", made.getTaker_name_());
        assertEquals(2, made.getItemList().size());
        // Another user's list stays empty, so the order is filed only under the signed-in user.
        assertEquals(0, orders(server, "13800000002").length);
    }

    @Test
    public void withoutAnAddressTheOrderIsRefusedWithTheCodesMessage() {
        // This user has no saved address, so tv_no_address shows once the default-address request
        // has been answered.
        TestSupport.signIn(server, "13800000003");
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        OrderCreateActivity order = buyNow(detail, "[{\"id_\": 10201, \"goods_id_\": 102, \"format_\": \"单头\", \"price_\": 459.0, \"type_\": 1}]", 1, "北欧木艺吊灯");
        // Waiting for the request itself ensures the missing address came from the server's answer
        // and not from the screen before loading.
        TestSupport.waitUntil("no default address", () -> server.lastRequest("/api/v1/buyer/mine/address/getDefaultAddress") != null
                && order.findViewById(R.id.tv_no_address).getVisibility() == View.VISIBLE, 5000);
        // The address is checked on the device: a toast appears and no createTypeOrder request
        // reaches the server.
        order.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("/api/v1/buyer/mine/order/createTypeOrder"));
        assertEquals(0, orders(server, "13800000003").length);
    }
}
