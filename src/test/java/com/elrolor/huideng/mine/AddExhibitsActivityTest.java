/*
 * Robolectric tests for the screen where a signed-in shop owner picks goods to show as exhibits,
 * run against a fresh ShopServer. setUp signs in and opens the activity with store id 1. The
 * helpers reach into the SuperRecyclerView's inner RecyclerView to count rows and read row views,
 * waiting for rows that are not laid out yet. One test checks paging of the default tab. The other
 * toggles exhibits, switches tabs, and edits and deletes uploaded goods.
 */
package com.elrolor.huideng.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.goods.entity.ExhibitsGoodsBean;
import com.elrolor.server.ShopServer;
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

@RunWith(RobolectricTestRunner.class)
public class AddExhibitsActivityTest {

    private ShopServer server;
    /**
     * Built fresh in each setUp after sign-in, so the activity loads its lists as that account.
     */
    private AddExhibitsActivity exhibits;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800000002");
        // as my shop's 添加展品 button opens it, with the open store's id
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddExhibitsActivity.class).putExtra("id", 1L);
        exhibits = Robolectric.buildActivity(AddExhibitsActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private RecyclerView list() {
        // SuperRecyclerView wraps a RecyclerView; the adapter and view holders live on the inner
        // one.
        return ((SuperRecyclerView) exhibits.findViewById(R.id.super_recycle_view)).getRecyclerView();
    }

    private int rows() {
        return list().getAdapter().getItemCount();
    }

    private View row(int position) {
        // A row has a view holder only once it is laid out, so this waits up to 3000 ms for one
        // before reading its itemView.
        TestSupport.waitUntil("row " + position, () -> list().findViewHolderForAdapterPosition(position) != null, 3000);
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void tab(int id) {
        exhibits.findViewById(id).performClick();
    }

    @Test
    public void boughtGoodsComeInPagesWithoutRepeats() {
        // The first load brings 10 rows. The next page is expected only after scrolling to the
        // last row, so each check scrolls first. The final count of 12 means the second page adds
        // 2 rows and none of the first 10 again.
        TestSupport.waitUntil("the first page", () -> rows() == 10, 5000);
        TestSupport.waitUntil("the next page", () -> {
            list().scrollToPosition(rows() - 1);
            return rows() > 10;
        }, 5000);
        assertEquals(12, rows());
    }

    @Test
    public void boughtGoodsBecomeExhibitsAndTheOtherTabsListCollectedViewedAndUploadedGoods() {
        TestSupport.waitUntil("the bought goods", () -> rows() == 10, 5000);
        assertEquals("E27 LED灯泡 9W", text(row(0), R.id.tv_goods_name));
        // One button toggles: its label is "加为展品" on a row that is not an exhibit and "取消展品" on
        // one that is, and a tap flips it once the server answers.
        assertEquals("加为展品", text(row(0), R.id.btn_cancel_exhibit));
        assertEquals("取消展品", text(row(1), R.id.btn_cancel_exhibit));
        row(0).findViewById(R.id.btn_cancel_exhibit).performClick();
        TestSupport.waitUntil("shown in the store", () -> "取消展品".equals(text(row(0), R.id.btn_cancel_exhibit)), 5000);
        // the row keeps its state when it is bound again
        list().getAdapter().notifyDataSetChanged();
        assertEquals("取消展品", text(row(0), R.id.btn_cancel_exhibit));
        row(1).findViewById(R.id.btn_cancel_exhibit).performClick();
        TestSupport.waitUntil("no longer shown", () -> "加为展品".equals(text(row(1), R.id.btn_cancel_exhibit)), 5000);

        tab(R.id.rb_collect_exhibits);
        TestSupport.waitUntil("the collected goods", () -> rows() == 2 && list().getAdapter().getItemCount() == 2, 5000);
        assertEquals("E27 LED灯泡 9W", text(row(0), R.id.tv_goods_name));
        assertEquals("取消展品", text(row(0), R.id.btn_cancel_exhibit));
        tab(R.id.rb_gift_bowser_exhibits);
        TestSupport.waitUntil("the viewed goods", () -> rows() == 2, 5000);
        assertEquals("LED超薄吸顶灯 36W", text(row(0), R.id.tv_goods_name));
        assertEquals("加为展品", text(row(0), R.id.btn_cancel_exhibit));

        tab(R.id.rb_mine_upload_goods);
        TestSupport.waitUntil("the uploaded goods", () -> rows() == 2, 5000);
        assertEquals("店内样品 落地灯", text(row(0), R.id.tv_goods_name));
        row(0).findViewById(R.id.btn_edit_exhibit).performClick();
        // Edit opens UploadGoodsActivity with store id 1 under "id" and the whole row as a
        // Gson-serialised ExhibitsGoodsBean under "beanjson".
        Intent edit = shadowOf(exhibits).getNextStartedActivity();
        assertEquals(UploadGoodsActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1L, edit.getLongExtra("id", 0));
        assertEquals("店内样品 落地灯", new Gson().fromJson(edit.getStringExtra("beanjson"), ExhibitsGoodsBean.class).getName_());

        // On an uploaded good the same cancel button deletes instead, and asks first in a dialog
        // whose tv_yun_dialog_right button confirms.
        row(0).findViewById(R.id.btn_cancel_exhibit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定是删除商品吗?", ((TextView) confirm.findViewById(R.id.tv_yun_dialog_message)).getText().toString());
        confirm.findViewById(R.id.tv_yun_dialog_right).performClick();
        // After the delete the list drops from 2 rows to 1 and the remaining good moves up to
        // position 0.
        TestSupport.waitUntil("deleted", () -> rows() == 1, 5000);
        assertEquals("店内样品 水晶壁灯", text(row(0), R.id.tv_goods_name));
    }
}
