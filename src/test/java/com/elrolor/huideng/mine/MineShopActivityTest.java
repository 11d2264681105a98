/*
 * Exercises the store owner's page against a local ShopServer in three cases: an open store with
 * its exhibits, recommendations and comments; a user with no store; and a refused application.
 * open builds the activity from an explicit intent, the way the mine tab starts it. The helpers
 * text, count and row read a TextView's text, an adapter's size and a bound row from a view tree.
 * The lists load asynchronously, so every check of list contents first waits on count or row. The
 * helpers are static and package-visible, and ShopOwnerTest and the cart step here share them with
 * other tests.
 */
package com.elrolor.huideng.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.huideng.R;
import com.elrolor.huideng.goods.GoodsDetailActivity;
import com.elrolor.huidenglibrary.goods.entity.ExperienceStoreBean;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineShopActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** as the mine tab's 我的商城 entry opens it */
    static MineShopActivity open() {
        return Robolectric.buildActivity(MineShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineShopActivity.class)).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns -1 while the list has no adapter yet. That way, waits that compare against a real
     * count keep polling instead of failing on a null adapter.
     */
    static int count(View root, int id) {
        RecyclerView list = root.findViewById(id);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    static View row(View root, int list, int position) {
        RecyclerView rv = root.findViewById(list);
        // A row exists only once the RecyclerView has bound it, so this waits up to 3000 ms for
        // the holder before reading its itemView.
        TestSupport.waitUntil("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null, 3000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void anOpenStoreShowsItselfItsExhibitsRecommendationsAndCommentsAndOpensItsScreens() {
        // User 13800000002 owns store 1, which is open and holds three exhibits, two
        // recommendations and two comments.
        TestSupport.signIn(server, "13800000002");
        MineShopActivity shop = open();
        View root = shop.getWindow().getDecorView();
        // The header texts below are read right after this wait, with no wait of their own.
        TestSupport.waitUntil("the exhibits", () -> count(root, R.id.super_recycle_view1) == 3, 5000);
        assertEquals("灯无忧深圳南山体验馆", text(root, R.id.tv_name));
        assertEquals("营业时间：09:00-21:00", text(root, R.id.tv_time));
        assertEquals("展馆电话：0755-26000001", text(root, R.id.tv_phone));
        assertEquals("展馆地址：广东省 深圳市 南山区 科技园南路88号", text(root, R.id.tv_address_detail));
        assertEquals("展品(3)", text(root, R.id.rb_share_address));
        assertEquals(View.GONE, root.findViewById(R.id.ll_no_open).getVisibility());
        // Tapping the first exhibit opens its goods detail, carrying goods id 101.
        row(root, R.id.super_recycle_view1, 0).performClick();
        Intent goods = shadowOf(shop).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(101L, goods.getLongExtra("id", 0));
        // an exhibit goes to the cart after its format is chosen
        row(root, R.id.super_recycle_view1, 2).findViewById(R.id.iv_buy_cart).performClick();
        // The chooser is the latest PopupWindow Robolectric recorded, and withText picks the
        // format by its label. The server then holds one piece of product 10302, which is that
        // format's id.
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        PartnerExamineActivityTest.withText(chooser.getContentView(), "方形 48W").performClick();
        chooser.getContentView().findViewById(R.id.btn_sure).performClick();
        TestSupport.waitUntil("added", () -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(1, server.cartPieces("13800000002", 10302));

        // Switching to the recommendation tab loads its list. A recommended row then opens a web
        // page for goods 2, flagged as experience goods.
        root.findViewById(R.id.rb_shop_recommend).performClick();
        TestSupport.waitUntil("the recommendations", () -> count(root, R.id.super_recycle_view3) == 2, 5000);
        assertEquals("店铺推荐(2)", text(root, R.id.rb_shop_recommend));
        row(root, R.id.super_recycle_view3, 0).performClick();
        Intent uploaded = shadowOf(shop).getNextStartedActivity();
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/ExperienceGoodsDetail?goods_=2", uploaded.getStringExtra("url"));
        assertEquals(true, uploaded.getBooleanExtra("isExperienceGoods", false));
        root.findViewById(R.id.rb_request_success).performClick();
        TestSupport.waitUntil("the comments", () -> count(root, R.id.super_recycle_view2) == 2, 5000);

        // Both buttons pass store id 1 under the "id" extra.
        root.findViewById(R.id.btn_add_exhibits).performClick();
        Intent exhibits = shadowOf(shop).getNextStartedActivity();
        assertEquals(AddExhibitsActivity.class.getName(), exhibits.getComponent().getClassName());
        assertEquals(1L, exhibits.getLongExtra("id", 0));
        root.findViewById(R.id.btn_upload_goods).performClick();
        Intent upload = shadowOf(shop).getNextStartedActivity();
        assertEquals(UploadGoodsActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(1L, upload.getLongExtra("id", 0));
    }

    @Test
    public void withoutAStoreItOffersToApplyAndARefusedApplicationOffersToApplyAgain() {
        // User 13800000001 has no store, so the no-store panel shows and applying starts with no
        // bean.
        TestSupport.signIn(server, "13800000001");
        MineShopActivity none = open();
        TestSupport.waitUntil("the no-store page", () -> none.findViewById(R.id.ll_no_open).getVisibility() == View.VISIBLE, 5000);
        none.findViewById(R.id.thb_apply_open).performClick();
        Intent apply = shadowOf(none).getNextStartedActivity();
        assertEquals(ApplyOpenOffineActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals(null, apply.getParcelableExtra("bean"));

        // Signing in as 13800000003 switches the user. A fresh activity then shows a refused
        // application with one photo, and resubmitting passes the stored application, id 2, as the
        // bean.
        TestSupport.signIn(server, "13800000003");
        MineShopActivity refused = open();
        TestSupport.waitUntil("the application", () -> refused.findViewById(R.id.ll_had_apply).getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.VISIBLE, refused.findViewById(R.id.tv_apply_Failed).getVisibility());
        assertEquals(View.GONE, refused.findViewById(R.id.tv_wait_shenghe).getVisibility());
        assertEquals(1, ((android.view.ViewGroup) refused.findViewById(R.id.ll_add_photo)).getChildCount());
        refused.findViewById(R.id.btn_subimt).performClick();
        Intent again = shadowOf(refused).getNextStartedActivity();
        ExperienceStoreBean bean = again.getParcelableExtra("bean");
        assertNotNull(bean);
        assertEquals(2L, bean.getId_());
        assertEquals("文三路1号", bean.getAddress_());
    }
}
