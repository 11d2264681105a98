/*
 * Covers the promotion screens. These are the seckill screen with its running countdown, its
 * upcoming list and its "more" popup, and the special-sale list and subject screens. They also
 * include the home page's subject, special-sale and seckill floors. tapRow and homeFloor create
 * and bind view holders straight from an adapter, so a row can be tested without scrolling the
 * list to it. opened folds the last started intent into "class url" for one-string checks. Each
 * test starts its own server.
 */
package com.elrolor.huideng.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.huideng.R;
import com.elrolor.server.ShopServer;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PromotionScreensTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** binds a row as the list would and taps it */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View tapRow(RecyclerView.Adapter adapter, int position) {
        // A throwaway FrameLayout is the parent for creating the holder. The view type comes from
        // the position, so multi-type adapters create the right row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
        return holder.itemView;
    }

    /** the home page's first floor of a view type, bound as the list would */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View homeFloor(HomePageActivityNew home, int type) {
        SuperRecyclerView floors = home.findViewById(R.id.srv_homepage_content);
        TestSupport.waitUntil("the floors", () -> floors.getAdapter() != null && floors.getAdapter().getItemCount() > 5, 5000);
        RecyclerView.Adapter adapter = floors.getAdapter();
        int row = 0;
        while (adapter.getItemViewType(row) != type) row++;
        // The holder is created with the real RecyclerView as parent, as the list would do for
        // that row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(floors.getRecyclerView(), type);
        adapter.bindViewHolder(holder, row);
        return holder.itemView;
    }

    private static String opened(android.app.Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // A missing url extra shows up as the text "null" after the class name.
        return next.getComponent().getClassName() + " " + next.getStringExtra("url");
    }

    @Test
    public void seckillShowsTheRunningOneCountingDownAndTheOnesToCome() {
        SecKillActivity seckill = Robolectric.buildActivity(SecKillActivity.class).setup().get();
        RecyclerView now = seckill.findViewById(R.id.super_recycle_view_now);
        // Waits for the two running items before reading the countdown.
        TestSupport.waitUntil("the activities", () -> now.getAdapter().getItemCount() == 2, 5000);
        TextView running = seckill.findViewById(R.id.rb_seckill_now);
        // Moves Robolectric's clock on 300 ms so the countdown has rendered. The text must start
        // with the remaining time counting from 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        String text = running.getText().toString();
        assertTrue(text, text.startsWith("正在秒杀\n距结束 0"));
        // Another second on the clock must change the text, which shows the timer keeps ticking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(!text.equals(running.getText().toString()));
        assertEquals(View.VISIBLE, seckill.findViewById(R.id.iv_more).getVisibility());

        tapRow(now.getAdapter(), 1);
        // Row 1 must open the detail screen with the web-app address for goods 103, built from
        // UrlConstants.BASE_WEBAPP_URL.
        assertEquals(GoodsDetailActivity.class.getName() + " " + UrlConstants.BASE_WEBAPP_URL + "/ShopDetail?goods_=103", opened(seckill));

        seckill.findViewById(R.id.rb_seckill_next).performClick();
        RecyclerView next = seckill.findViewById(R.id.super_recycle_view_next);
        // Selecting the next tab shows the upcoming list, holding one item.
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(1, next.getAdapter().getItemCount());

        seckill.findViewById(R.id.iv_more).performClick();
        SuperRecyclerView more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.super_recycle_view);
        assertEquals(1, more.getAdapter().getItemCount());
        // Tapping the popup's only entry must add it to the upcoming list, taking it from 1 to 2
        // items.
        tapRow(more.getAdapter(), 0);
        assertEquals(2, next.getAdapter().getItemCount());
    }

    @Test
    public void specialSaleListsRunningSalesAndSubjectItsGoods() {
        SpecialSaleActivity sale = Robolectric.buildActivity(SpecialSaleActivity.class).setup().get();
        SuperRecyclerView list = sale.findViewById(R.id.super_recycle_view);
        // a header and the three goods whose sales still run
        TestSupport.waitUntil("the sales", () -> list.getAdapter().getItemCount() == 4, 5000);
        tapRow(list.getAdapter(), 1);
        assertTrue(opened(sale).endsWith("/ShopDetail?goods_=102"));

        // The id goes in as a long. The refusal case below copies this intent and changes only the
        // id.
        Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), SubjectActivity.class).putExtra("id", 2L);
        SubjectActivity subject = Robolectric.buildActivity(SubjectActivity.class, fromHome).setup().get();
        RecyclerView goods = subject.findViewById(R.id.recv_subject);
        // At least 3 goods, as the subject may list more.
        TestSupport.waitUntil("the subject's goods", () -> goods.getAdapter().getItemCount() >= 3, 5000);
        assertEquals("吊灯专区", ((TextView) subject.findViewById(R.id.tv_title_panel)).getText().toString());

        Robolectric.buildActivity(SubjectActivity.class, new Intent(fromHome).putExtra("id", 9L)).setup();
        // Id 9 has no subject, so the screen must show the refusal toast.
        TestSupport.waitUntil("the refusal", () -> "专题不存在或已下架".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void subjectFromTheHomePageOffersItsFormatOnSaleAtTheSalePrice() {
        TestSupport.signIn(server, "13800000001");
        HomePageActivityNew home = Robolectric.buildActivity(HomePageActivityNew.class).setup().get();
        // The more link on the first type-6 floor starts the subject screen. next passes that
        // exact intent on.
        homeFloor(home, 6).findViewById(R.id.tv_more).performClick();
        SubjectActivity subject = Robolectric.buildActivity(SubjectActivity.class, GoodsFragmentTest.next(home)).setup().get();
        RecyclerView goods = subject.findViewById(R.id.recv_subject);
        TestSupport.waitUntil("the subject's goods", () -> goods.getAdapter().getItemCount() == 5, 5000);

        // 热销推荐's first goods: LED超薄吸顶灯 圆形 36W, 199 on sale at 169
        RecyclerView.ViewHolder first = goods.getAdapter().createViewHolder(goods, goods.getAdapter().getItemViewType(1));
        goods.getAdapter().bindViewHolder(first, 1);
        first.itemView.findViewById(R.id.iv_buy_cart).performClick();
        // The format chooser is a popup that opens after the goods' data arrives, so the test
        // waits for it.
        TestSupport.waitUntil("the format chooser", () -> GoodsFragmentTest.popup() != null && GoodsFragmentTest.popup().isShowing(), 3000);
        View chooser = GoodsFragmentTest.popup().getContentView();
        assertEquals("已选: 圆形 36W", ((TextView) chooser.findViewById(R.id.tv_selected)).getText().toString());
        String price = ((TextView) chooser.findViewById(R.id.tv_price)).getText().toString();
        // The trailing space shows that more text follows the sale price.
        assertTrue(price, price.startsWith("￥169 "));
        assertEquals("￥199", ((TextView) chooser.findViewById(R.id.tv_price_n)).getText().toString());
    }

    @Test
    public void homeSpecialSaleFloorShowsWhatTheFormatOnSaleSaves() {
        // Type 7 is the special-sale floor, whose pages come from the floor's ViewPager adapter.
        ViewPager pager = homeFloor(Robolectric.buildActivity(HomePageActivityNew.class).setup().get(), 7).findViewById(R.id.viewpager);
        // ending first: 北欧木艺吊灯 459 at 399; 法式水晶吊灯 only its dearer 12头 (1899) at 1340
        View first = (View) pager.getAdapter().instantiateItem(pager, 0);
        // 459 − 399 = 60 for the first goods. The second shows its 1340 sale price with two
        // decimals and "起", and saves 1899 − 1340 = 559.
        assertEquals("省60元", ((TextView) first.findViewById(R.id.tv_save_money_1)).getText().toString());
        assertEquals("￥1340.00 起", ((TextView) first.findViewById(R.id.tv_price_2)).getText().toString());
        assertEquals("省559元", ((TextView) first.findViewById(R.id.tv_save_money_2)).getText().toString());
        // LED超薄吸顶灯: both formats on sale, the lowest (169) is 圆形 36W's (199)
        View second = (View) pager.getAdapter().instantiateItem(pager, 1);
        // 199 − 169 = 30, so the saving is taken from the format whose sale price is lowest.
        assertEquals("省30元", ((TextView) second.findViewById(R.id.tv_save_money_1)).getText().toString());
    }

    @Test
    public void specialSaleFirstAsksForPageOne() {
        String path = "/api/v1/buyer/onsale/searchOnsaleGoodsList";
        Robolectric.buildActivity(SpecialSaleActivity.class).setup();
        TestSupport.waitUntil("the first page asked", () -> server.lastRequest(path) != null, 5000);
        // The request's parameters are Base64-encoded text in encrypted_, decoded here to find
        // which page was asked for.
        String asked = new String(android.util.Base64.decode(server.lastRequest(path).getRequestUrl().queryParameter("encrypted_"), 0));
        assertTrue(asked, asked.contains("\"currentPage\":1"));
    }

    @Test
    public void homeSeckillFloorShowsTheRunningGoodsAndEachTabItsOwn() {
        HomePageActivityNew home = Robolectric.buildActivity(HomePageActivityNew.class).setup().get();
        View floor = homeFloor(home, 13);
        ViewGroup tabs = floor.findViewById(R.id.ll_seckill_header);
        // The seckill floor's header must hold three tabs.
        assertEquals(3, tabs.getChildCount());
        ViewPager pager = floor.findViewById(R.id.viewpager);

        View running = (View) pager.getAdapter().instantiateItem(pager, 0);
        // Page 0 first shows the running tab's goods, and its first area opens goods 102.
        assertEquals("已售40%", ((TextView) running.findViewById(R.id.tv_left_count_1)).getText().toString());
        running.findViewById(R.id.ll_area_1).performClick();
        assertTrue(opened(home).endsWith("/ShopDetail?goods_=102"));

        // Selecting the second tab marks it selected. Re-creating page 0 then yields that tab's
        // goods, so the same area opens goods 101.
        tabs.getChildAt(1).performClick();
        assertTrue(tabs.getChildAt(1).findViewById(R.id.tv_seckill_now).isSelected());
        ((View) pager.getAdapter().instantiateItem(pager, 0)).findViewById(R.id.ll_area_1).performClick();
        assertTrue(opened(home).endsWith("/ShopDetail?goods_=101"));
    }
}
