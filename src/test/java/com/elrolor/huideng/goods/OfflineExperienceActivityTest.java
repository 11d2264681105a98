/*
 * Drives the offline stores list. The first page shows 10 stores, and reaching the end loads one
 * more. The province and city drop-downs then narrow the list, and tapping a row starts the detail
 * screen with that store under "bean". A second test points the app at an address that gives no
 * regions, so the province tap shows a failure toast and opens no drop-down. popup, pick and
 * withText find the latest popup window and tap its entries by exact text.
 */
package com.elrolor.huideng.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.goods.entity.ExperienceStoreBean;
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

@RunWith(RobolectricTestRunner.class)
public class OfflineExperienceActivityTest {

    private ShopServer server;
    private OfflineExperienceActivity stores;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // as the home page's 线下体验店 entry opens it
        stores = Robolectric.buildActivity(OfflineExperienceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OfflineExperienceActivity.class)).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Looks up the inner RecyclerView on every call, so helpers always read the current adapter.
     */
    private RecyclerView list() {
        return ((SuperRecyclerView) stores.findViewById(R.id.super_recycle_view)).getRecyclerView();
    }

    private int rows() {
        return list().getAdapter().getItemCount();
    }

    /**
     * Scrolls, then polls until the holder at that position exists, because layout happens only
     * when the looper runs. It then reads that row's tv_name.
     */
    private String name(int position) {
        list().scrollToPosition(position);
        TestSupport.waitUntil("row " + position, () -> list().findViewHolderForAdapterPosition(position) != null, 3000);
        return ((TextView) list().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** taps the drop-down's entry with that name */
    private static void pick(String text) {
        // Waits until the latest popup is showing and holds the entry, since the drop-down's
        // entries arrive after it opens.
        TestSupport.waitUntil("the drop-down", () -> popup() != null && popup().isShowing() && withText(popup().getContentView(), text) != null, 3000);
        withText(popup().getContentView(), text).performClick();
    }

    /**
     * Depth-first search that returns the first view in tree order whose whole text equals the
     * given one, or null.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void openStoresComePagedAndFilteredByProvinceAndCityAndOpenTheirDetail() {
        TestSupport.waitUntil("the first page", () -> rows() == 10, 5000);
        assertEquals("灯无忧深圳南山体验馆", name(0));
        // the end of the list asks for the next page
        TestSupport.waitUntil("the next page", () -> {
            list().scrollToPosition(rows() - 1);
            return rows() == 11;
        }, 5000);
        assertEquals("古镇灯饰12号店", name(10));

        // Without a province chosen, the city tap only shows a toast.
        stores.findViewById(R.id.ll_city).performClick();
        assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());
        stores.findViewById(R.id.ll_province).performClick();
        pick("广东省");
        // Choosing the province reloads the list with 9 stores, and the city then narrows it to 2.
        TestSupport.waitUntil("广东省's stores", () -> rows() == 9, 5000);
        assertEquals("广东省", ((TextView) stores.findViewById(R.id.tv_province)).getText().toString());
        stores.findViewById(R.id.ll_city).performClick();
        pick("深圳市");
        TestSupport.waitUntil("深圳市's stores", () -> rows() == 2, 5000);
        assertEquals("宝安灯饰城", name(1));

        // Row 0 of the city-filtered list must open the first store, the same name as at 570.
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(stores).getNextStartedActivity();
        assertEquals(OffineExperienceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("灯无忧深圳南山体验馆", ((ExperienceStoreBean) detail.getParcelableExtra("bean")).getName());
    }

    @Test
    public void withoutTheRegionsTheProvincePickerStaysShut() throws Exception {
        // Points the app at a local port where the region request fails. That is why this activity
        // is built after the call.
        TestSupport.pointAppAt("http://127.0.0.1:1");
        OfflineExperienceActivity offline = Robolectric.buildActivity(OfflineExperienceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OfflineExperienceActivity.class)).setup().get();
        offline.findViewById(R.id.ll_province).performClick();
        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
        // popup() is null only when the application never showed a popup window, so no drop-down
        // opened.
        assertEquals(null, popup());
    }
}
