/*
 * Robolectric tests for the delivery-address list and the add/edit form it opens, signed in on a
 * fresh ShopServer. Without a "type" extra the list manages addresses through a long-press menu.
 * With type 1 it picks one and returns it under "result", marking the address passed under "data"
 * as selected. Form activities are built from the intents the list starts. After a form finishes,
 * the test pauses and resumes the list's controller and expects the list to show the change. The
 * helpers wait for a row count, force a layout so view holders exist, and pick menu entries by
 * their text.
 */
package com.elrolor.huideng.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.huideng.order.OrderCreateActivity;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.huidenglibrary.userinfo.bean.AddressBean;
import com.elrolor.server.ShopServer;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeliveryAddressActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Every test signs in the same account; its two seeded addresses are what the counts, ids
        // and texts below assume.
        TestSupport.signIn(server, "13800000001");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static RecyclerView rows(Activity a) {
        return ((SuperRecyclerView) a.findViewById(R.id.recv_address_list)).getRecyclerView();
    }

    private static List<AddressBean> shown(Activity a, int count) {
        // Waits for the adapter count, then measures and lays out the list at 480 by 2000 so rows
        // at the asked positions have view holders. It returns the data the adapter holds.
        TestSupport.waitUntil(count + " addresses", () -> rows(a).getAdapter().getItemCount() == count, 5000);
        rows(a).measure(0, 0);
        rows(a).layout(0, 0, 480, 2000);
        return ((com.elrolor.huideng.mine.adapter.DeliveryAddressAdapter) rows(a).getAdapter()).getDatas();
    }

    private static String rowText(Activity a, int position, int id) {
        return ((TextView) rows(a).findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** long-presses a row and picks an entry of the menu it offers */
    private static void menu(Activity a, int position, String entry) {
        // The long-press opens a dialog with the ListView lv_yun_select. Each entry is compared by
        // its String.valueOf text, and the first exact match is clicked with position and id both
        // set to its index.
        rows(a).findViewHolderForAdapterPosition(position).itemView.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv_yun_select);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when no entry matches, so a missing or renamed entry fails the test here
        // instead of doing nothing.
        throw new AssertionError("no menu entry " + entry);
    }

    /** taps save; the button passes over a tap within a second of the one before */
    private static void save(Activity a) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        a.findViewById(R.id.btn_subimt_feedback).performClick();
    }

    private static void fill(Activity a, int id, String text) {
        ((NormalNameValueItem) a.findViewById(id)).setContent(text);
    }

    @Test
    public void manageModeAddsWithRegionDialogThenSetsDefaultEditsAndDeletes() {
        ActivityController<DeliveryAddressActivity> controller = Robolectric.buildActivity(DeliveryAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeliveryAddressActivity.class)).setup();
        DeliveryAddressActivity list = controller.get();
        // The first seeded address is the default, and its row shows name and phone joined by
        // three spaces.
        List<AddressBean> seeded = shown(list, 2);
        assertEquals("科技园南路 18 号 5 栋 1201", seeded.get(0).getDetail_());
        assertTrue(seeded.get(0).getIs_default_());
        assertEquals("王小明   13800000001", rowText(list, 0, R.id.tv_name_phone));

        list.findViewById(R.id.tv_add_address).performClick();
        // The add button starts the form for result, and the form is built from that very intent,
        // so it opens in manage mode with the "保存" label.
        NewsAddressActivity add = Robolectric.buildActivity(NewsAddressActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("保存", ((TextView) add.findViewById(R.id.btn_subimt_feedback)).getText().toString());
        fill(add, R.id.nnvi_account_name, "王大明");
        fill(add, R.id.nnvi_account_phone, "13912345678");
        fill(add, R.id.nnvi_account_address, "江南大道 100 号");
        add.findViewById(R.id.nnvi_account_area).performClick();
        Dialog region = ShadowDialog.getLatestDialog();
        ListView provinces = region.findViewById(R.id.lv_region_province);
        TestSupport.waitUntil("the regions", () -> provinces.getAdapter() != null, 5000);
        // Position 1 in the province list and position 1 in the district list are picked with the
        // city left as given, which is expected to yield "浙江省 杭州市 滨江区".
        provinces.performItemClick(null, 1, 1);
        ((ListView) region.findViewById(R.id.lv_region_district)).performItemClick(null, 1, 1);
        region.findViewById(R.id.tv_region_ok).performClick();
        assertEquals("浙江省 杭州市 滨江区", ((NormalNameValueItem) add.findViewById(R.id.nnvi_account_area)).getContent());
        save(add);
        TestSupport.waitUntil("the address saved", add::isFinishing, 5000);
        // The form returns the saved address as a Parcelable under "result", carrying district id
        // 330108 and name 滨江区 from the dialog pick.
        AddressBean saved = shadowOf(add).getResultIntent().getParcelableExtra("result");
        assertEquals(330108, saved.getDistrict_id_());
        assertEquals("滨江区", saved.getTaker_district_());

        // After a pause and resume the list is expected to hold 3 addresses, with the new one at
        // position 1 behind the default.
        controller.pause().resume();
        List<AddressBean> three = shown(list, 3);
        assertEquals(saved.getId_(), three.get(1).getId_());

        // Setting the new address as default moves it to position 0 with its flag set, and the old
        // default loses its flag.
        menu(list, 1, "设为默认");
        TestSupport.waitUntil("the new default", () -> ((com.elrolor.huideng.mine.adapter.DeliveryAddressAdapter) rows(list).getAdapter()).getDatas().get(0).getId_() == saved.getId_(), 5000);
        List<AddressBean> now = shown(list, 3);
        assertTrue(now.get(0).getIs_default_());
        assertFalse(now.get(1).getIs_default_());

        menu(list, 0, "编辑");
        // Edit is started without a result request, so the list picks up the change only after the
        // pause and resume below.
        Intent editIntent = shadowOf(list).getNextStartedActivity();
        NewsAddressActivity edit = Robolectric.buildActivity(NewsAddressActivity.class, editIntent).setup().get();
        assertEquals("江南大道 100 号", ((NormalNameValueItem) edit.findViewById(R.id.nnvi_account_address)).getContent());
        fill(edit, R.id.nnvi_account_address, "江南大道 200 号");
        save(edit);
        TestSupport.waitUntil("the edit saved", edit::isFinishing, 5000);
        controller.pause().resume();
        TestSupport.waitUntil("the edited row", () -> "江南大道 200 号".equals(((com.elrolor.huideng.mine.adapter.DeliveryAddressAdapter) rows(list).getAdapter()).getDatas().get(0).getDetail_()), 5000);

        shown(list, 3);
        // Deleting at position 2 leaves two rows with the new default still first, and a further
        // pause and resume keeps the count at 2, so the deletion persists.
        menu(list, 2, "删除");
        List<AddressBean> two = shown(list, 2);
        assertEquals(saved.getId_(), two.get(0).getId_());
        controller.pause().resume();
        assertEquals(2, shown(list, 2).size());
    }

    @Test
    public void afterADeleteTheMenuActsOnTheRowShown() {
        DeliveryAddressActivity list = Robolectric.buildActivity(DeliveryAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeliveryAddressActivity.class)).setup().get();
        shown(list, 2);
        // Deleting row 0 of the two seeded addresses leaves one. The edit menu on the new row 0
        // must then open the remaining address, passed under "data", not the deleted one.
        menu(list, 0, "删除");
        shown(list, 1);
        menu(list, 0, "编辑");
        AddressBean opened = shadowOf(list).getNextStartedActivity().getParcelableExtra("data");
        assertEquals("灯都大道 66 号", opened.getDetail_());
    }

    @Test
    public void anEditKeepsTheProvinceAndCityIds() {
        DeliveryAddressActivity list = Robolectric.buildActivity(DeliveryAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeliveryAddressActivity.class)).setup().get();
        shown(list, 2);
        menu(list, 1, "编辑");
        // Saving the second seeded address unchanged must carry its province, city and district
        // ids into the result: 440000, 442000 and 442001.
        NewsAddressActivity edit = Robolectric.buildActivity(NewsAddressActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        save(edit);
        TestSupport.waitUntil("the edit saved", edit::isFinishing, 5000);
        AddressBean saved = shadowOf(edit).getResultIntent().getParcelableExtra("result");
        assertEquals(440000, saved.getProvince_id_());
        assertEquals(442000, saved.getCity_id_());
        assertEquals(442001, saved.getDistrict_id_());
    }

    @Test
    public void pickModeFromOrderMarksTheCurrentAddressAndReturnsTheTappedOne() {
        AddressBean current = new AddressBean();
        current.setId_(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliveryAddressActivity.class);
        intent.putExtra("type", 1);
        // Type 1 selects pick mode. The AddressBean under "data" needs only its id, 2 here, for
        // the matching row to be marked selected.
        intent.putExtra("data", current);
        DeliveryAddressActivity pick = Robolectric.buildActivity(DeliveryAddressActivity.class, intent).setup().get();
        List<AddressBean> list = shown(pick, 2);
        assertFalse(list.get(0).isSelected());
        assertTrue(list.get(1).isSelected());

        // Tapping a row in pick mode finishes with RESULT_OK and returns that row's address, id 1,
        // under "result".
        rows(pick).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        AddressBean result = shadowOf(pick).getResultIntent().getParcelableExtra("result");
        assertEquals(1, result.getId_());
    }

    @Test
    public void addingFromPickModeReturnsTheNewAddressAndWrongInputGetsTheCodesMessages() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliveryAddressActivity.class);
        intent.putExtra("type", 1);
        DeliveryAddressActivity pick = Robolectric.buildActivity(DeliveryAddressActivity.class, intent).setup().get();
        shown(pick, 2);
        pick.findViewById(R.id.tv_add_address).performClick();
        Intent addIntent = shadowOf(pick).getNextStartedActivityForResult().intent;
        NewsAddressActivity add = Robolectric.buildActivity(NewsAddressActivity.class, addIntent).setup().get();
        // From pick mode the form's button reads "保存并使用" instead of "保存".
        assertEquals("保存并使用", ((TextView) add.findViewById(R.id.btn_subimt_feedback)).getText().toString());

        save(add);
        // Validation runs in order: an empty name is reported first, and once names are filled a
        // seven-digit phone fails the mobile-number check.
        assertEquals("请输入真实名字", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        fill(add, R.id.nnvi_account_name, "王大明");
        fill(add, R.id.nnvi_account_phone, "1391234");
        // The area is set as text directly here, without going through the region dialog.
        fill(add, R.id.nnvi_account_area, "广东省 深圳市 南山区");
        fill(add, R.id.nnvi_account_address, "后海大道 1 号");
        save(add);
        assertEquals("请输入有效的手机号码", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        fill(add, R.id.nnvi_account_phone, "13912345678");
        save(add);
        TestSupport.waitUntil("the address saved", add::isFinishing, 5000);

        // The form's result is handed back to the list by hand. In pick mode the list then
        // finishes at once, passing the new address on with the id 4 the server gave it.
        shadowOf(pick).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertTrue(pick.isFinishing());
        AddressBean result = shadowOf(pick).getResultIntent().getParcelableExtra("result");
        assertEquals("后海大道 1 号", result.getDetail_());
        assertEquals(4, result.getId_());
    }
}
