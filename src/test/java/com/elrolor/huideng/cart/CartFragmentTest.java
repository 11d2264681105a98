/*
 * Checks the cart tab of HomePageActivityNew against a ShopServer with carts set per phone. It
 * covers selection and totals, edit-mode count changes and deletion, and adding from the
 * recommendations an empty cart shows. It also covers changing a line's format and moving lines to
 * the collections. openCart signs a user in, opens the tab and waits until the list has the
 * expected rows and no app request is running. Rows are read through row, which lays the list out
 * first.
 */
package com.elrolor.huideng.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.retrofit.Network;
import com.elrolor.huideng.R;
import com.elrolor.huideng.goods.HomePageActivityNew;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.goods.entity.PageDataBean;
import com.elrolor.server.ShopServer;

import java.lang.reflect.Method;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartFragmentTest {

    private ShopServer server;
    /**
     * home, cart and list are set by openCart and read by every helper, so each test calls
     * openCart first.
     */
    private HomePageActivityNew home;
    private View cart;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    /** the signed-in user opens the cart tab; it shows as many rows as given */
    private void openCart(String phone, int rows) {
        TestSupport.signIn(server, phone);
        home = Robolectric.buildActivity(HomePageActivityNew.class).setup().get();
        home.findViewById(R.id.ll_nvg_3).performClick();
        // Keeps the view of the CartFragment among the home page's fragments; if there is none,
        // cart stays null and the next line fails.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof CartFragment) cart = f.getView();
        }
        list = cart.findViewById(R.id.srv_cart_list);
        // the tab loads the cart twice (as it starts and as it shows): both answers are in before the test acts
        TestSupport.waitUntil("the cart", () -> list.getAdapter().getItemCount() == rows && nothingInFlight(), 5000);
        // Then waits a further 100 ms of wall-clock time, polling a condition that only time makes
        // true.
        long settled = System.currentTimeMillis() + 100;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > settled, 1000);
    }

    /** no request of the app's is running (its OkHttp client's dispatcher is idle) */
    private static boolean nothingInFlight() {
        try {
            // getRetrofit is found with getDeclaredMethod, made accessible and invoked with a null
            // receiver as a static method. Its call factory is cast to OkHttpClient to read the
            // dispatcher's running-call count.
            Method retrofit = Network.class.getDeclaredMethod("getRetrofit");
            retrofit.setAccessible(true);
            return ((OkHttpClient) ((Retrofit) retrofit.invoke(null)).callFactory()).dispatcher().runningCallsCount() == 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String text(int id) {
        return ((TextView) cart.findViewById(id)).getText().toString();
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition only finds laid-out holders, so the list is measured
        // and laid out at 1080 by 1920 first; a row outside that area would come back null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowText(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private String badge() {
        TextView badge = home.findViewById(R.id.tv_cart_count);
        // The badge counts only while visible; when hidden it reads as an empty string, so it
        // never matches a count.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    @Test
    public void cartListsLinesSelectionFollowsTotalCountsChangeAndEditModeDeletes() {
        openCart("13800000001", 2);
        assertEquals("购物车(2)", text(R.id.tv_title_panel));
        assertEquals("法式水晶吊灯 8头", rowText(0, R.id.tv_goods_name));
        assertEquals("规格: 8头 暖光", rowText(0, R.id.tv_format));
        assertEquals("LED超薄吸顶灯 36W", rowText(1, R.id.tv_goods_name));
        assertEquals("x2", rowText(1, R.id.tv_count));
        assertEquals("2", badge());
        // lines come selected: 1299 + 229 (special sale) x 2, once the tab's own reload is in too
        TestSupport.waitUntil("the selected total", () -> "￥1757.00".equals(text(R.id.tv_all_price)), 5000);
        assertEquals("结算 (2)", text(R.id.btn_buy));
        assertTrue(cart.findViewById(R.id.iv_all_check).isSelected());

        row(0).findViewById(R.id.rl_selected).performClick();
        // Unselecting row 0 leaves 229 x 2 = 458.00 and one line to check out, and clears the
        // select-all box.
        assertEquals("￥458.00", text(R.id.tv_all_price));
        assertEquals("结算 (1)", text(R.id.btn_buy));
        assertFalse(cart.findViewById(R.id.iv_all_check).isSelected());

        // Select-all toggles: the first tap selects both lines again (1757.00), the second clears
        // them, leaving 0.00 and a disabled checkout button.
        cart.findViewById(R.id.iv_all_check).performClick();
        assertEquals("￥1757.00", text(R.id.tv_all_price));
        cart.findViewById(R.id.iv_all_check).performClick();
        assertEquals("￥0.00", text(R.id.tv_all_price));
        assertFalse(cart.findViewById(R.id.btn_buy).isEnabled());

        // edit mode: counts change through AddMinuesView, the stand-in keeps them
        cart.findViewById(R.id.tv_toolbar_right).performClick();
        // The toolbar's right button enters edit mode, now labelled 完成, and shows cl_edit.
        assertEquals("完成", text(R.id.tv_toolbar_right));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.cl_edit).getVisibility());
        // tv_add raises row 0 from 1 to 2. The wait checks that the update reached the server, and
        // that the refreshed line shows 2 and comes back selected.
        row(0).findViewById(R.id.tv_add).performClick();
        // saved: the stand-in's copy of the line replaces it, selected as new lines are
        TestSupport.waitUntil("count saved", () -> server.lastRequest("/api/v1/buyer/mine/cart/updateCartItemNum") != null
                && "2".equals(((EditText) row(0).findViewById(R.id.edt_count)).getText().toString())
                && row(0).findViewById(R.id.iv_checked).isSelected(), 5000);
        // Row 0 is unselected and row 1 selected, so delete acts on the ceiling lamp alone; the
        // confirm dialog names 1 item, and its right button confirms.
        row(0).findViewById(R.id.rl_selected).performClick();
        row(1).findViewById(R.id.rl_selected).performClick();
        cart.findViewById(R.id.btn_delete).performClick();
        assertEquals("确定要删除这1项吗", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_yun_dialog_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yun_dialog_right).performClick();
        TestSupport.waitUntil("line deleted", () -> list.getAdapter().getItemCount() == 1 && "1".equals(badge()), 5000);
        assertEquals("购物车(1)", text(R.id.tv_title_panel));

        // Leaving edit mode, the chandelier keeps its count of 2; selecting all gives 1299 x 2 =
        // 2598.00.
        cart.findViewById(R.id.tv_toolbar_right).performClick();
        assertEquals("x2", rowText(0, R.id.tv_count));
        cart.findViewById(R.id.iv_all_check).performClick();
        assertEquals("￥2598.00", text(R.id.tv_all_price));
    }

    @Test
    public void countStaysWithinOneAndTheStockTheStandInAllows() {
        openCart("13800000001", 2);
        cart.findViewById(R.id.tv_toolbar_right).performClick();
        // At count 1 the minus button sends no update, so a count never goes below 1.
        row(0).findViewById(R.id.tv_minues).performClick();
        TestSupport.waitUntil(() -> true, 0);
        assertNull(server.lastRequest("/api/v1/buyer/mine/cart/updateCartItemNum"));

        // 8头 暖光 has 20 for sale: 21 is refused and the line rolls back to its count
        ((EditText) row(0).findViewById(R.id.edt_count)).setText("21");
        // Typing 21 sends an update that the server refuses, since that format has 20 for sale;
        // the field then returns to the saved count of 1.
        TestSupport.waitUntil("refused", () -> server.lastRequest("/api/v1/buyer/mine/cart/updateCartItemNum") != null
                && "1".equals(((EditText) row(0).findViewById(R.id.edt_count)).getText().toString()), 5000);
        ((EditText) row(0).findViewById(R.id.edt_count)).setText("20");
        TestSupport.waitUntil("saved", () -> "x20".equals(rowText(0, R.id.tv_count)), 5000);
        cart.findViewById(R.id.tv_toolbar_right).performClick();
        cart.findViewById(R.id.iv_all_check).performClick();
        cart.findViewById(R.id.iv_all_check).performClick();
        // With both lines selected, 20 x 1299 + 2 x 229 = 25980 + 458 = 26438.00.
        assertEquals("￥26438.00", text(R.id.tv_all_price));
    }

    @Test
    public void emptyCartRecommendsGoodsAndAddsOneThroughTheFormatPicker() {
        // an empty line, the recommendation header and the 4 goods on sale, best selling first
        openCart("13800000003", 6);
        assertEquals("购物车", text(R.id.tv_title_panel));
        // The recommended goods start at row 2, after the empty-cart line and the header.
        assertEquals("E27 LED灯泡 9W", rowText(2, R.id.tv_goods_name));
        row(2).findViewById(R.id.iv_buy_cart).performClick();

        // The format picker opens as a popup window; its content view holds the format chips and
        // the count buttons.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("已选: 请选择规格", ((TextView) picker.findViewById(R.id.tv_selected)).getText().toString());
        // Picking a chip updates the selected label; the two tv_add taps below then raise the
        // count from 1 to 3 before confirming.
        tapChip(picker.findViewById(R.id.gfv), "正白 6500K");
        assertEquals("已选: 正白 6500K", ((TextView) picker.findViewById(R.id.tv_selected)).getText().toString());
        picker.findViewById(R.id.tv_add).performClick();
        picker.findViewById(R.id.tv_add).performClick();
        picker.findViewById(R.id.btn_sure).performClick();
        // Confirming adds the line, and the cart reloads with that single line and a badge of 1.
        TestSupport.waitUntil("added", () -> list.getAdapter().getItemCount() == 1 && "1".equals(badge()), 5000);
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        assertEquals("规格: 正白 6500K", rowText(0, R.id.tv_format));
        assertEquals("x3", rowText(0, R.id.tv_count));
        assertEquals("￥38.70", text(R.id.tv_all_price));
    }

    @Test
    public void aLineTakesAnotherFormatAndSelectedLinesMoveToTheCollections() {
        openCart("13800000001", 2);
        cart.findViewById(R.id.tv_toolbar_right).performClick();
        row(0).findViewById(R.id.ll_format).performClick();
        // The sheet may open later, so the test polls until a popup window exists.
        TestSupport.waitUntil("the format sheet", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 5000);
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tapChip(picker.findViewById(R.id.gfv), "12头 暖光");
        picker.findViewById(R.id.btn_sure).performClick();
        TestSupport.waitUntil("the line's new format", () -> "12头 暖光".equals(rowText(0, R.id.tv_fromat2)), 5000);
        // On the server, the line's one piece moves from format 10101 to 10102, and none stay
        // under the old format.
        assertEquals(1, server.cartPieces("13800000001", 10102));
        assertEquals(0, server.cartPieces("13800000001", 10101));

        // the ceiling lamp's line goes to the collections
        row(0).findViewById(R.id.rl_selected).performClick();
        // Collecting removes the selected ceiling-lamp line (format 10302) from the cart, and
        // goods 103 becomes the first entry on page 1 of the collections.
        cart.findViewById(R.id.btn_collect).performClick();
        TestSupport.waitUntil("moved", () -> list.getAdapter().getItemCount() == 1 && "1".equals(badge()), 5000);
        assertEquals(0, server.cartPieces("13800000001", 10302));
        TestSupport.Result<PageDataBean<GoodsBean>> collected = new TestSupport.Result<>();
        HDSDK.getService(GoodsService.class).searchGoodsCollect(1, collected);
        assertEquals(103, collected.await().data.getPdList().get(0).getId_());
    }

    /**
     * Searches the view tree depth-first and clicks every TextView whose text starts with name, so
     * a chip with extra text after the format name still matches.
     */
    private static void tapChip(View view, String name) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(name)) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) tapChip(((ViewGroup) view).getChildAt(i), name);
        }
    }
}
