/*
 * Robolectric tests for the form that applies to open an offline experience store: a refused
 * application changed and resubmitted, and a new one filled field by field. Each test runs against
 * a fresh ShopServer and points ImageUploadManager.upHost at it, so picture uploads go to that
 * server; tearDown clears the host again. myStore reads the signed-in account's store back through
 * GoodsService so the tests can check what the form sent. submit waits out the button's one-second
 * guard before every tap.
 */
package com.elrolor.huideng.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.photovideo.ImageUploadManager;
import com.elrolor.huideng.R;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.ExperienceStoreBean;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ApplyOpenOffineActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        ImageUploadManager.upHost = server.url().replace("http://", "");
    }

    @After
    public void tearDown() throws Exception {
        ImageUploadManager.upHost = null;
        server.shutdown();
    }

    private static ExperienceStoreBean myStore() {
        // The service call answers into a TestSupport.Result; await gives that answer, and its
        // data is the store bean, null for an account without one, as the second test asserts.
        TestSupport.Result<ExperienceStoreBean> r = new TestSupport.Result<>();
        HDSDK.getService(GoodsService.class).getByExperienceId(r);
        return r.await().data;
    }

    private static NormalNameValueItem item(ApplyOpenOffineActivity a, int id) {
        return a.findViewById(id);
    }

    /** the submit button takes one tap a second */
    private static void submit(ApplyOpenOffineActivity a) {
        // Moving the main looper forward a second first puts each tap outside the guard window of
        // the one before, so none is passed over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(R.id.btn_subimt).performClick();
    }

    @Test
    public void aRefusedApplicationIsChangedAndSentForReviewAgain() {
        TestSupport.signIn(server, "13800000003");
        // as my shop's 重新提交 button opens it, with the application it showed
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyOpenOffineActivity.class).putExtra("bean", myStore());
        ApplyOpenOffineActivity apply = Robolectric.buildActivity(ApplyOpenOffineActivity.class, intent).setup().get();
        assertEquals("浙江省-杭州市-西湖区", item(apply, R.id.nnvi_account_area).getContent());
        assertEquals("10:00-20:00", item(apply, R.id.nnvi_time).getContent());
        assertEquals(1, ((android.view.ViewGroup) apply.findViewById(R.id.ll_add_photo)).getChildCount());

        item(apply, R.id.nnvi_account_phone).setContent("0571-88000099");
        submit(apply);
        TestSupport.waitUntil("the success dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null, 5000);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("申请成功，请等待管理员审核", ((TextView) done.findViewById(R.id.tv_content)).getText().toString());
        done.findViewById(R.id.tv_yun_dialog_right).performClick();
        assertTrue(apply.isFinishing());

        ExperienceStoreBean sent = myStore();
        // Resubmission keeps store id 2 and sets status 1, with the changed phone and the stored
        // image kept as a one-URL JSON array on the test server.
        assertEquals(2L, sent.getId_());
        assertEquals(1, sent.getStatus_());
        assertEquals("0571-88000099", sent.getPhone_());
        assertEquals("[\"" + server.url() + "/img/shop/2-1.png\"]", sent.getImgs_());
    }

    @Test
    public void aNewApplicationChecksItsFieldsInOrderAndGoesWithItsUploadedPhoto() throws Exception {
        TestSupport.signIn(server, "13800000001");
        // as my shop's 申请开通 button opens it
        ApplyOpenOffineActivity apply = Robolectric.buildActivity(ApplyOpenOffineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApplyOpenOffineActivity.class)).setup().get();
        // With nothing filled, each tap reports only the first failing check, and the checks run
        // in a fixed order: region, address, hours, phone, photo.
        submit(apply);
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());

        item(apply, R.id.nnvi_account_area).performClick();
        Dialog region = ShadowDialog.getLatestDialog();
        // The region dialog fills from the server, so the district list is awaited before
        // confirming without a pick, which is expected to give "广东省 深圳市 南山区".
        TestSupport.waitUntil("the regions", () -> ((ListView) region.findViewById(R.id.lv_region_district)).getCount() > 0, 5000);
        region.findViewById(R.id.tv_region_ok).performClick();
        assertEquals("广东省 深圳市 南山区", item(apply, R.id.nnvi_account_area).getContent());
        submit(apply);
        assertEquals("请输入地区", ShadowToast.getTextOfLatestToast());
        item(apply, R.id.nnvi_account_address).setContent("科技园北路1号");
        submit(apply);
        assertEquals("请选择营业时间", ShadowToast.getTextOfLatestToast());
        item(apply, R.id.nnvi_time).performClick();
        // Confirming the time dialog unchanged is expected to give "09:00-18:00", whose start is
        // later sent as start_time_.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_tv_time_ok).performClick();
        assertEquals("09:00-18:00", item(apply, R.id.nnvi_time).getContent());
        submit(apply);
        assertEquals("请输入展馆电话", ShadowToast.getTextOfLatestToast());
        item(apply, R.id.nnvi_account_phone).setContent("0755-26001234");
        submit(apply);
        assertEquals("请添加店铺图片", ShadowToast.getTextOfLatestToast());
        // Every failed check stops before anything is sent, so the account still has no store.
        assertEquals(null, myStore());

        apply.findViewById(R.id.iv_add_photo).performClick();
        // The photo goes through MyInfomationActivityTest's shared pick-and-clip helper.
        MyInfomationActivityTest.pickAndClip(apply, MyInfomationActivityTest.photo("shop-front.png", Color.GREEN));
        assertEquals(1, ((android.view.ViewGroup) apply.findViewById(R.id.ll_add_photo)).getChildCount());
        submit(apply);
        TestSupport.waitUntil("the success dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null, 10000);
        ExperienceStoreBean sent = myStore();
        assertEquals(1, sent.getStatus_());
        assertEquals("广东省", sent.getProvince_name_());
        assertEquals("09:00", sent.getStart_time_());
        // The uploaded photo comes back as a URL under the server's /files/ path, stored as the
        // first element of a JSON array string.
        assertTrue(sent.getImgs_().startsWith("[\"" + server.url() + "/files/"));
    }
}
