/*
 * Checks the waybill screen reached from an order's detail, against a local ShopServer started per
 * test with a signed-in user. The first test taps the detail's first waybill and expects the next
 * screen to show the waybill code and a three-entry track. It then checks the detail's own order
 * track and that its photo opens the photo viewer at 1/1. The second test starts the waybill
 * screen directly with a hand-made OrderLogisticsBean that has no track and expects the empty view
 * and a toast instead of the list.
 */
package com.elrolor.huideng.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huidenglibrary.order.entity.OrderLogisticsBean;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogisticInfoActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800000001");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void waybillOfTheOrderShowsItsTrackAndTheOrderTrackItsPhoto() throws Exception {
        Activity detail = OrderDetailActivityTest.open(false, 9003, "待收货");
        ListView waybills = detail.findViewById(R.id.lv_logistics);
        // performItemClick needs a row view, so one is built from the adapter rather than taken
        // from a laid-out list.
        waybills.performItemClick(waybills.getAdapter().getView(0, null, waybills), 0, 0);
        Activity info = TestSupport.nextScreen();
        assertTrue(info instanceof LogisticInfoActivity);
        assertEquals("SF1234567890", ((TextView) info.findViewById(R.id.tv_wuliu_num)).getText().toString());
        ListView track = info.findViewById(R.id.lv_wuliu);
        // ev_null is the empty placeholder; it stays gone once the three track entries have
        // loaded.
        TestSupport.waitUntil("track", () -> track.getAdapter() != null && track.getAdapter().getCount() == 3, 5000);
        assertEquals(View.GONE, info.findViewById(R.id.ev_null).getVisibility());

        // the order's own track (the detail's second page): the shipping log with its photo
        ListView orderTrack = detail.findViewById(R.id.lv_logistics_track);
        assertEquals(1, orderTrack.getAdapter().getCount());
        View row = orderTrack.getAdapter().getView(0, null, orderTrack);
        assertEquals("已交顺丰速运", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        // Tapping the row's remark image starts LookPhotoActivity, whose title 1/1 means the first
        // of one picture.
        row.findViewById(R.id.iv_remark_image).performClick();
        Activity photo = TestSupport.nextScreen();
        assertTrue(photo instanceof LookPhotoActivity);
        assertEquals("1/1", ((TextView) photo.findViewById(R.id.tv_title_panel)).getText().toString());
    }

    @Test
    public void unknownWaybillShowsTheStandInsMessageAndNothingToList() throws Exception {
        // Only these three fields are filled; with these codes the server sends back no track
        // entries.
        OrderLogisticsBean bean = new OrderLogisticsBean();
        bean.shipping_name_ = "顺丰速运";
        bean.shipping_code_ = "SF000";
        bean.logistic_code_ = "XX";
        // as a score order's screen opens it, with a waybill the carrier doesn't know
        LogisticInfoActivity.start((BaseActivity) OrderDetailActivityTest.open(false, 9003, "待收货"), bean);
        Activity info = TestSupport.nextScreen();
        // With no track the screen shows this toast and swaps the list for the ev_null view.
        OrderDetailActivityTest.waitToast("暂无物流信息");
        assertEquals(View.VISIBLE, info.findViewById(R.id.ev_null).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.lv_wuliu).getVisibility());
    }
}
