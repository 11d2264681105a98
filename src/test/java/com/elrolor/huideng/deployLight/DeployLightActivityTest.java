/*
 * Tests the light-placement screen against a ShopServer, signed in and opened fresh before each
 * test. Pickers show up as popups, and their lists are driven by binding single rows with tapRow
 * and rowText, without laying the popup out. Scene tests filter by area and by style, then check
 * the recently-used record. Lamp tests browse types, place lamps as StickerView children of the
 * content area, and open a lamp's goods detail from its corner. The last test rebuilds the screen
 * from a goods-detail intent and checks the 10-lamp limit.
 */
package com.elrolor.huideng.deployLight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.huideng.deployLight.adapter.ListSceneAdapter;
import com.elrolor.huideng.goods.GoodsDetailActivity;
import com.elrolor.huidenglibrary.ui.StickerView;
import com.elrolor.server.ShopServer;
import com.elrolor.yunshllibrary.view.ElroLorEditText;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.google.gson.Gson;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeployLightActivityTest {

    private ShopServer server;
    /**
     * setUp builds this screen; the last test replaces it with one opened from goods data.
     */
    private DeployLightActivity screen;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800000001");
        // as the home page's menu opens it
        screen = Robolectric.buildActivity(DeployLightActivity.class, new Intent(RuntimeEnvironment.getApplication(), DeployLightActivity.class)).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static View popup() {
        // The latest popup shown in the app; this throws if no popup has been shown yet.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static RecyclerView.Adapter<?> adapter(View popup, int id) {
        View v = popup.findViewById(id);
        // Some lists are SuperRecyclerView wrappers that hold their adapter, others are plain
        // RecyclerViews.
        return v instanceof SuperRecyclerView ? ((SuperRecyclerView) v).getAdapter() : ((RecyclerView) v).getAdapter();
    }

    /** binds row position of the list as the list would and taps it (or its view id) */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View tapRow(RecyclerView.Adapter adapter, int position, int id) {
        // The holder is created with a throwaway FrameLayout parent and bound at the position, so
        // listeners set while binding are attached without laying out the popup. An id of 0 taps
        // the whole row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        View row = id == 0 ? holder.itemView : holder.itemView.findViewById(id);
        row.performClick();
        return holder.itemView;
    }

    private static String rowText(RecyclerView.Adapter<?> adapter, int position, int id) {
        @SuppressWarnings({"unchecked", "rawtypes"})
        RecyclerView.ViewHolder holder = ((RecyclerView.Adapter) adapter).createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        ((RecyclerView.Adapter) adapter).bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private List<StickerView> placed() {
        List<StickerView> list = new ArrayList<>();
        ViewGroup content = screen.findViewById(R.id.rl_content);
        // Only StickerView children count as placed lamps; other children of the content area are
        // skipped.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof StickerView) list.add((StickerView) content.getChildAt(i));
        }
        return list;
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant; the event is built at the given point
        // with no meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void scenesFilterByAreaAndAChosenSceneIsKeptAsRecentlyUsed() {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_guide).getVisibility());
        screen.findViewById(R.id.rl_guide).performClick();
        // The guide overlay shows at first and hides after one tap.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_guide).getVisibility());

        screen.findViewById(R.id.ll_Scenes).performClick();
        View popup = popup();
        RecyclerView.Adapter<?> scenes = adapter(popup, R.id.rlv_sencens);
        // Unfiltered, the scene list holds three scenes.
        TestSupport.waitUntil("all scenes", () -> scenes.getItemCount() == 3, 5000);

        popup.findViewById(R.id.tv_sences_rooms).performClick();
        RecyclerView.Adapter<?> areas = adapter(popup, R.id.ll_rlview);
        TestSupport.waitUntil("the areas", () -> areas.getItemCount() == 2, 5000);
        assertEquals("卧室", rowText(areas, 1, R.id.tv_sences_style));
        tapRow(areas, 1, R.id.ll_tv_sences);
        // Choosing the second area narrows the scenes to one.
        TestSupport.waitUntil("the bedroom's scenes", () -> scenes.getItemCount() == 1, 5000);

        tapRow(scenes, 0, 0);
        // The default image hides once a scene fills the frame, and the server must then record a
        // recently-used request.
        TestSupport.waitUntil("the scene in the frame", () -> screen.findViewById(R.id.iv_default).getVisibility() == View.GONE, 5000);
        TestSupport.waitUntil("kept as recent", () -> server.lastRequest("/api/v1/common/scene/addRecentlyUse") != null, 5000);

        screen.findViewById(R.id.iv_with_light_menu).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_recent).getVisibility());
        screen.findViewById(R.id.ll_recent).performClick();
        View recent = popup();
        recent.findViewById(R.id.tv_sences).performClick();
        RecyclerView.Adapter<?> recentScenes = adapter(recent, R.id.rlv_sencens);
        // The recent popup's scene tab lists the one scene just used.
        TestSupport.waitUntil("the recent scene", () -> recentScenes.getItemCount() == 1, 5000);
    }

    @Test
    public void aStylePickedBeforeTheRoomsLoadedPairsWithTheRoomPickedAfter() {
        screen.findViewById(R.id.ll_Scenes).performClick();
        View popup = popup();
        ListSceneAdapter scenes = (ListSceneAdapter) adapter(popup, R.id.rlv_sencens);
        TestSupport.waitUntil("all scenes", () -> scenes.getItemCount() == 3, 5000);
        popup.findViewById(R.id.tv_sences_style).performClick();
        RecyclerView.Adapter<?> picks = adapter(popup, R.id.ll_rlview);
        TestSupport.waitUntil("the styles", () -> picks.getItemCount() == 2, 5000);
        tapRow(picks, 1, R.id.ll_tv_sences);
        // The second style narrows the scenes to one before any room is picked.
        TestSupport.waitUntil("欧式's scenes", () -> scenes.getItemCount() == 1, 5000);
        popup.findViewById(R.id.tv_sences_rooms).performClick();
        // The rooms tab reuses the same picks adapter, so the wait is for its first row to read
        // 客厅.
        TestSupport.waitUntil("the rooms", () -> "客厅".equals(rowText(picks, 0, R.id.tv_sences_style)), 5000);
        List<?> before = scenes.getDatas();
        tapRow(picks, 0, R.id.ll_tv_sences);
        // A reference comparison: the wait ends only when a new list object is set, not when the
        // old one changes.
        TestSupport.waitUntil("the scenes of 欧式 and 客厅", () -> scenes.getDatas() != before, 5000);
        // The resulting scene matches both the earlier style and this room.
        assertEquals("欧式客厅", scenes.getDatas().get(0).getName_());
    }

    @Test
    public void lampsOfATypeArePlacedAndOneLeadsToItsGoodsToBuy() {
        screen.findViewById(R.id.ll_product).performClick();
        View popup = popup();
        RecyclerView.Adapter<?> types = adapter(popup, R.id.ll_rlview);
        RecyclerView.Adapter<?> goods = adapter(popup, R.id.rlv_sencens);
        // Four types plus at least one goods row must be loaded before any type is tapped.
        TestSupport.waitUntil("types and goods", () -> types.getItemCount() == 4 && goods.getItemCount() > 0, 5000);
        assertEquals("品牌", rowText(types, 3, R.id.tv_sences_style));

        tapRow(types, 0, R.id.ll_tv_sences);
        // Tapping a type swaps in its three child types, so the adapter is fetched again.
        RecyclerView.Adapter<?> children = adapter(popup, R.id.ll_rlview);
        assertEquals(3, children.getItemCount());
        tapRow(children, 1, R.id.ll_tv_sences);
        // 水晶吊灯: the two formats of the one crystal lamp
        TestSupport.waitUntil("crystal lamps", () -> goods.getItemCount() == 2 && "12头 暖光".equals(rowText(goods, 1, R.id.tv_goods_name)), 5000);

        // Each goods tap places one lamp.
        tapRow(goods, 0, 0);
        tapRow(goods, 1, 0);
        TestSupport.waitUntil("two lamps placed", () -> placed().size() == 2, 5000);

        ((ElroLorEditText) popup.findViewById(R.id.edt_search)).setText("不存在的灯");
        popup.findViewById(R.id.tv_search).performClick();
        // A search with no match shows the empty text in tv_null.
        TestSupport.waitUntil("nothing found", () -> ((TextView) popup.findViewById(R.id.tv_null)).getText().toString().equals("暂无产品"), 5000);

        StickerView lamp = placed().get(1);
        // The lamp is laid out and drawn at 400 x 400 so it has a size to hit-test against; the
        // first tap at the centre selects it.
        lamp.layout(0, 0, 400, 400);
        lamp.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        touch(lamp, MotionEvent.ACTION_DOWN, 200, 200);
        touch(lamp, MotionEvent.ACTION_UP, 200, 200);
        // the "i" corner, top right of the 64 px lamp picture in the middle
        touch(lamp, MotionEvent.ACTION_DOWN, 232, 168);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("法式水晶吊灯 8头", ((TextView) detail.findViewById(R.id.tv_goods_name)).getText().toString());
        detail.findViewById(R.id.tv_look_more).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The goods page must get a URL containing the goods id and extras containing the placed
        // lamp's product id.
        assertTrue(next.getStringExtra("url").contains("goods_=101"));
        assertTrue(next.getExtras().toString().contains(String.valueOf(lamp.getPdListBean().getProduct_id_())));
    }

    @Test
    public void goodsFromTheirDetailArePlacedAsRecentGoodsAndTenLampsAreTheMost() {
        GoodsBean chosen = new GoodsBean();
        chosen.setId_(103);
        chosen.setProduct_id_(10301);
        chosen.setProduct_img_(server.url() + "/img/goods/103-1.png");
        // The goods bean is passed as JSON under "data"; the screen built from it places the lamp
        // on its own.
        Intent fromDetail = new Intent(RuntimeEnvironment.getApplication(), DeployLightActivity.class).putExtra("data", new Gson().toJson(chosen));
        screen = Robolectric.buildActivity(DeployLightActivity.class, fromDetail).setup().get();
        TestSupport.waitUntil("the lamp placed", () -> placed().size() == 1, 5000);

        screen.findViewById(R.id.ll_recent).performClick();
        RecyclerView.Adapter<?> recentGoods = adapter(popup(), R.id.rlv_sencens);
        TestSupport.waitUntil("the lamp among recent goods", () -> recentGoods.getItemCount() == 1, 5000);
        // The recent-goods row shows the lamp's format.
        assertEquals("圆形 36W", rowText(recentGoods, 0, R.id.tv_goods_name));

        // With one lamp already placed, 9 taps reach 10 and the tenth tap is refused with the
        // limit toast.
        for (int i = 0; i < 10; i++) tapRow(recentGoods, 0, 0);
        TestSupport.waitUntil("the limit", () -> "最多添加10个".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(10, placed().size());
        // one more tap on a full scene: refused, and its loading is closed again
        ShadowToast.reset();
        tapRow(recentGoods, 0, 0);
        TestSupport.waitUntil("the limit again", () -> "最多添加10个".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The latest dialog, the loading one for the refused tap, must be closed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
