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
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
        return holder.itemView;
    }

    private static String opened(android.app.Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next.getComponent().getClassName() + " " + next.getStringExtra("url");
    }

    @Test
    public void seckillShowsTheRunningOneCountingDownAndTheOnesToCome() {
        SecKillActivity seckill = Robolectric.buildActivity(SecKillActivity.class).setup().get();
        RecyclerView now = seckill.findViewById(R.id.super_recycle_view_now);
        TestSupport.waitUntil("the activities", () -> now.getAdapter().getItemCount() == 2, 5000);
        TextView running = seckill.findViewById(R.id.rb_seckill_now);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        String text = running.getText().toString();
        assertTrue(text, text.startsWith("正在秒杀\n距结束 0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(!text.equals(running.getText().toString()));
        assertEquals(View.VISIBLE, seckill.findViewById(R.id.iv_more).getVisibility());

        tapRow(now.getAdapter(), 1);
        assertEquals(GoodsDetailActivity.class.getName() + " " + UrlConstants.BASE_WEBAPP_URL + "/ShopDetail?goods_=103", opened(seckill));

        seckill.findViewById(R.id.rb_seckill_next).performClick();
        RecyclerView next = seckill.findViewById(R.id.super_recycle_view_next);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(1, next.getAdapter().getItemCount());

        seckill.findViewById(R.id.iv_more).performClick();
        SuperRecyclerView more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.super_recycle_view);
        assertEquals(1, more.getAdapter().getItemCount());
        tapRow(more.getAdapter(), 0);
        assertEquals(2, next.getAdapter().getItemCount());
    }

    @Test
    public void specialSaleListsRunningSalesAndSubjectItsGoods() {
        SpecialSaleActivity sale = Robolectric.buildActivity(SpecialSaleActivity.class).setup().get();
        SuperRecyclerView list = sale.findViewById(R.id.super_recycle_view);
        // a header and the two goods whose sales still run
        TestSupport.waitUntil("the sales", () -> list.getAdapter().getItemCount() == 3, 5000);
        tapRow(list.getAdapter(), 1);
        assertTrue(opened(sale).endsWith("/ShopDetail?goods_=102"));

        Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), SubjectActivity.class).putExtra("id", 2L);
        SubjectActivity subject = Robolectric.buildActivity(SubjectActivity.class, fromHome).setup().get();
        RecyclerView goods = subject.findViewById(R.id.recv_subject);
        TestSupport.waitUntil("the subject's goods", () -> goods.getAdapter().getItemCount() >= 3, 5000);
        assertEquals("吊灯专区", ((TextView) subject.findViewById(R.id.tv_title_panel)).getText().toString());

        Robolectric.buildActivity(SubjectActivity.class, new Intent(fromHome).putExtra("id", 9L)).setup();
        TestSupport.waitUntil("the refusal", () -> "专题不存在或已下架".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void specialSaleFirstAsksForPageOne() {
        String path = "/api/v1/buyer/onsale/searchOnsaleGoodsList";
        Robolectric.buildActivity(SpecialSaleActivity.class).setup();
        TestSupport.waitUntil("the first page asked", () -> server.lastRequest(path) != null, 5000);
        String asked = new String(android.util.Base64.decode(server.lastRequest(path).getRequestUrl().queryParameter("encrypted_"), 0));
        assertTrue(asked, asked.contains("\"currentPage\":1"));
    }

    @Test
    public void homeSeckillFloorShowsTheRunningGoodsAndEachTabItsOwn() {
        HomePageActivityNew home = Robolectric.buildActivity(HomePageActivityNew.class).setup().get();
        SuperRecyclerView floors = home.findViewById(R.id.srv_homepage_content);
        TestSupport.waitUntil("the floors", () -> floors.getAdapter() != null && floors.getAdapter().getItemCount() > 5, 5000);
        RecyclerView.Adapter adapter = floors.getAdapter();
        int row = 0;
        while (adapter.getItemViewType(row) != 13) row++;
        RecyclerView.ViewHolder holder = adapter.createViewHolder(floors.getRecyclerView(), 13);
        adapter.bindViewHolder(holder, row);
        ViewGroup tabs = holder.itemView.findViewById(R.id.ll_seckill_header);
        assertEquals(3, tabs.getChildCount());
        ViewPager pager = holder.itemView.findViewById(R.id.viewpager);

        View running = (View) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals("已售40%", ((TextView) running.findViewById(R.id.tv_left_count_1)).getText().toString());
        running.findViewById(R.id.ll_area_1).performClick();
        assertTrue(opened(home).endsWith("/ShopDetail?goods_=102"));

        tabs.getChildAt(1).performClick();
        assertTrue(tabs.getChildAt(1).findViewById(R.id.tv_seckill_now).isSelected());
        ((View) pager.getAdapter().instantiateItem(pager, 0)).findViewById(R.id.ll_area_1).performClick();
        assertTrue(opened(home).endsWith("/ShopDetail?goods_=101"));
    }
}
