/*
 * Checks the home page's section list for a signed-in user. The rows' view types must come in a
 * fixed order, and taps on navigation entries, a goods row and the current banner page must start
 * the expected screens with the expected extras. The server must count banner, menu and navigation
 * clicks, and scrolling to the end must ask for page 2 without changing the list when that page is
 * empty. setUp waits for the adapter to hold more than 8 rows and then idles the main looper, so
 * each test starts from a loaded, bound list. text is also called by other test classes in this
 * package.
 */
package com.elrolor.huideng.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.banner.BannerView;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.HomePageLocalBean;
import com.elrolor.server.ShopServer;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {

    private ShopServer server;
    private HomePageActivityNew home;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800000001");
        home = Robolectric.buildActivity(HomePageActivityNew.class).setup().get();
        list = ((SuperRecyclerView) home.findViewById(R.id.srv_homepage_content)).getRecyclerView();
        // More than 8 rows means the sections have arrived. The full first page, as asserted
        // later, is 15 rows.
        TestSupport.waitUntil("the home page's sections", () -> list.getAdapter().getItemCount() > 8, 5000);
        // Runs the work the load posted to the main thread, such as binding, before any row is
        // looked up.
        shadowOf(home.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Walks the view tree depth-first and lists the root before its children, so get(0) at 248 is
     * the first matching view in tree order. It returns an empty list when nothing matches.
     */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /**
     * Matches the whole text exactly and returns the first such TextView in tree order, or null if
     * there is none.
     */
    static TextView text(View root, String text) {
        for (TextView t : find(root, TextView.class)) {
            if (text.equals(t.getText().toString())) return t;
        }
        return null;
    }

    /** the row at an adapter position, scrolled into view */
    private View row(int position) {
        // Scrolling alone does not create the row's holder. Measuring and laying out the list at
        // its current size does, so findViewHolderForAdapterPosition can return it.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent tapped(View v) {
        v.performClick();
        TestSupport.waitUntil(() -> true, 0);
        // getNextStartedActivity takes the most recent started intent off Robolectric's queue, so
        // each call here sees only what its own tap started.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void sectionsComeFromTheStandInAndTapsOpenTheirScreens() {
        List<Integer> types = new ArrayList<>();
        // Records the view type at every adapter position, one entry per row.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) types.add(list.getAdapter().getItemViewType(i));
        // 轮播、导航、图片广告、特卖标题与特卖、热销推荐(标题 + 4 件两列)、吊灯专区(标题 + 3 件一列)
        assertEquals(java.util.Arrays.asList(1, 2, 3, 8, 7, 6, 5, 5, 5, 5, 6, 4, 4, 4, 13), types);
        assertNotNull(text(row(5), "热销推荐"));

        // 导航：全部分类 → 全部分类页；品牌馆 → 全部分类页的品牌
        Intent all = tapped((View) text(row(1), "全部分类").getParent());
        assertEquals(AllClassifyActivity.class.getName(), all.getComponent().getClassName());
        Intent brands = tapped((View) text(row(1), "品牌馆").getParent());
        // The default of 0 makes a missing "type" extra fail; the brand entry must send 1.
        assertEquals(1, brands.getIntExtra("type", 0));
        // 导航：吊灯(分类) → 该分类的商品列表
        Intent type = tapped((View) text(row(1), "吊灯").getParent());
        assertEquals(AlltypeBrandActivity.class.getName(), type.getComponent().getClassName());
        // The URL is passed as the assert message, so a failure shows the address that was
        // actually built.
        assertTrue(type.getStringExtra("url"), type.getStringExtra("url").endsWith("/ShopList?type_ids_=1&type_name_=吊灯"));

        // 商品：LED超薄吸顶灯 → 商品详情
        Intent goods = tapped(row(6));
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(103, goods.getLongExtra("id", 0));

        // 轮播：当前一页是第一个广告(新品吊灯) → 其商品详情
        BannerView banner = find(row(0), BannerView.class).get(0);
        ViewPager pager = find(banner, ViewPager.class).get(0);
        // Switching without animation lets the pager's scroll offset settle once the looper is
        // idled.
        pager.setCurrentItem(1, false);
        shadowOf(home.getMainLooper()).idle();
        View page = null;
        // The page on screen is the child whose left edge equals the pager's scroll offset; only
        // that page is tapped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        Intent bannerTarget = tapped(page);
        assertEquals(GoodsDetailActivity.class.getName(), bannerTarget.getComponent().getClassName());
        assertEquals(102, bannerTarget.getLongExtra("id", 0));
        // The click reaches the server after the screen has opened, so the count is polled until
        // key 7 shows exactly one click.
        TestSupport.waitUntil("the click counted", () -> server.bannerClicks(7) == 1, 3000);
    }

    @Test
    public void menuTapsAreCountedOnTheEntryTapped() {
        // 右上角菜单的 吊灯 → 该分类的商品列表
        home.findViewById(R.id.iv_menu).performClick();
        // The menu's list is read from the latest popup window the application has shown.
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_menu);
        // The menu's entries load asynchronously, so the test waits until all 8 are present before
        // tapping.
        TestSupport.waitUntil("the menu's entries", () -> menu.getAdapter().getCount() == 8, 3000);
        // Builds the row view for position 0 and passes it to performItemClick, which fires the
        // list's item listener as a real tap would.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        TestSupport.waitUntil(() -> true, 0);
        assertEquals(AlltypeBrandActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // 导航楼层的 吊灯、全部分类
        tapped((View) text(row(1), "吊灯").getParent());
        tapped((View) text(row(1), "全部分类").getParent());
        // Three taps are expected to give two clicks on key 1, one on key 5 and none on key 2. The
        // menu tap and the floor tap on the same name are therefore counted on one key.
        TestSupport.waitUntil("the clicks counted", () -> server.navigationClicks(1) == 2 && server.navigationClicks(5) == 1, 3000);
        assertEquals(0, server.navigationClicks(2));
    }

    @Test
    public void loadingMoreFollowsTheCountTheStandInReturnedForThePage() {
        TestSupport.Result<List<HomePageLocalBean>> page1 = new TestSupport.Result<>();
        // Calls the service directly with a fresh Result, apart from the list's own load, to see
        // the raw first page.
        HDSDK.getService(GoodsService.class).getHomePageData(1, page1);
        // 启用的 7 个楼层展开成 15 行；服务器这页给了 7 条
        assertEquals(15, page1.await().data.size());
        assertEquals(7, page1.data.get(0).getServerSize());

        // 滑到底：要第 2 页；空页不改列表
        row(list.getAdapter().getItemCount() - 1);
        TestSupport.waitUntil("page 2 asked", () -> {
            okhttp3.mockwebserver.RecordedRequest r = server.lastRequest("/api/v1/buyer/home/getHomeInfo");
            // The request's parameters travel as Base64-encoded text in the encrypted_ query
            // parameter. That text is decoded and searched for page 2.
            return r != null && new String(android.util.Base64.decode(r.getRequestUrl().queryParameter("encrypted_"), 0)).contains("\"currentPage\":2");
        }, 3000);
        TestSupport.waitUntil(() -> true, 0);
        // Page 2 adds nothing, so the list stays at the 15 rows of page 1.
        assertEquals(15, list.getAdapter().getItemCount());
    }
}
